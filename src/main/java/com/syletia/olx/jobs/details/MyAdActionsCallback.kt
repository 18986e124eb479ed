/*
 * Notified by MyAdActionsHandler once ad actions are rendered.
 */
package com.syletia.olx.jobs.details

interface MyAdActionsCallback {
    fun onDelayedRefresh()
    fun onActionsUpdated()
}
