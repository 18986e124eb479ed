package pl.velvolin.helpers.managers

/**
 * Keeps the signed-in user's name.
 */
object UserNameManager
