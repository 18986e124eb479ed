/*
 * Declares one interface of getters through which the ads module receives shared app objects:
 * observed-ad storage, push, user names, tracking, analytics and storage helpers, plus a staging
 * flag. The getters carry no annotations here, so this interface decides nothing about how the
 * objects are built.
 */
package pl.velvolin.di.hilt

import com.norravia.common.analytics.AnalyticsLogger
import com.norravia.common.util.ClientInfoProvider
import com.norravia.common.util.Tracker
import pl.norravia.data.observed.ObservedRepository
import pl.norravia.data.observed.ObservedDatabase
import pl.velvolin.helpers.managers.ObservedAdsManager
import pl.velvolin.helpers.managers.UserNameManager

/**
 * Hilt dependencies of the ads module.
 */
object AdsModuleBridge {
    interface Dependencies {
        fun getObservedRepository(): ObservedRepository
        fun getObservedDatabase(): ObservedDatabase
        fun getObservedAdsManager(): ObservedAdsManager
        fun getClientInfoProvider(): ClientInfoProvider
        fun getChannel(): j.d.a.PushChannel
        fun getUserNameManager(): UserNameManager
        fun getPlushFactory(): j.d.a.i.PlushFactory
        fun getTracker(): Tracker
        fun getAnalyticsLogger(): AnalyticsLogger
        fun getStorageHelper(): n.b.f.StorageHelper
        fun isStaging(): Boolean
    }
}
