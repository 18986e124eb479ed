package pl.norravia.data.myads.model

/**
 * The actions an owner takes on an own ad, by the server's action type.
 */
enum class ActionType(val key: String) {
    EDIT("edit"),
    EXTEND("extend"),
    PROMOTE("promote"),
    ACTIVATE("activate"),
    DEACTIVATE("deactivate"),
    REMOVE("remove");

    companion object {
        @JvmStatic
        fun of(key: String): ActionType? = values().firstOrNull { it.key == key }
    }
}
