package pl.norravia.data.myads.model

/**
 * The list of the user's ads an ad belongs to.
 */
enum class MyAdListType {
    Active,
    Waiting,
    Archive
}
