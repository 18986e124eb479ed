/*
 * An interface nested in AdActions hears each stage of an action on own ads: started, performed
 * with its type and list, cancelled, refresh finished, list changed.
 */
package pl.velvolin.fragments

import pl.norravia.data.myads.model.ActionType
import pl.norravia.data.myads.model.MyAdListType

/**
 * Actions on the user's own ads.
 */
interface AdActions {
    interface Listener {
        fun onActionStarted()
        fun onActionPerformed(actionType: ActionType, adType: MyAdListType?)
        fun onActionCancelled()
        fun onRefreshFinished()
        fun onListChanged()
    }
}
