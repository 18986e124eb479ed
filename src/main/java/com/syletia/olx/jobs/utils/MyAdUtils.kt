package com.syletia.olx.jobs.utils

import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.managers.UserNameManager

object MyAdUtils {
    /** Whether the signed-in user placed the ad. */
    @JvmStatic
    fun isAdOwnByUser(ad: Ad?): Boolean =
        ad != null && UserNameManager.isLoggedIn() && UserNameManager.getUserId() == ad.user.id
}
