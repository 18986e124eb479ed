package pl.velvolin.app.newhomepage

/**
 * A list item that may open up.
 */
interface ExpandableItem {
    fun isExpandable(): Boolean
}
