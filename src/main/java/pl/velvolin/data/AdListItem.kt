package pl.velvolin.data

/**
 * An item of an ad list.
 */
interface AdListItem
