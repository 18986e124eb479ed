/*
 * Loads the action definitions for an ad through MyAdLoader and renders them as buttons into
 * contactBtnsContainer through MyAdActionsRenderer. On success the buttons are rendered and the
 * container is shown. onActionsUpdated then fires at once, and onDelayedRefresh fires 50 ms later.
 * Load errors are ignored, so nothing changes and no callback is called.
 */
package com.syletia.olx.jobs.details

import android.content.Context
import android.widget.LinearLayout
import pl.norravia.android.util.ViewUtils
import pl.norravia.data.myads.model.MyAdModel
import pl.velvolin.data.openapi.Ad
import pl.velvolin.fragments.LoaderManagerProvider
import pl.velvolin.fragments.advert.MyAdActionsRenderer
import pl.velvolin.fragments.advert.MyAdLoader
import pl.velvolin.logic.myad.MyAdActionsController

class MyAdActionsHandler(
    private val ad: Ad,
    private val loaderManagerProvider: LoaderManagerProvider,
    private val myAdActionsCallback: MyAdActionsCallback,
    val contactBtnsContainer: LinearLayout,
    private val actionsController: MyAdActionsController
) {

    companion object

    fun loadMyAdActions(context: Context) {
        MyAdLoader(
            context,
            loaderManagerProvider,
            object : MyAdLoader.Callback {
                override fun onLoaded(response: MyAdModel) {
                    // Buttons are rendered before the container is made visible.
                    showActions(context, response.getActions())
                    ViewUtils.show(contactBtnsContainer)
                    notifyCallbackDelayed()
                    // This runs synchronously, so it always reaches the callback before
                    // onDelayedRefresh.
                    myAdActionsCallback.onActionsUpdated()
                }

                override fun onError(e: Exception) {
                }
            }
        ).load(ad.id.toInt());
    }

    private fun showActions(
        context: Context,
        list: List<MyAdModel.ActionDefinition>
    ) {
        MyAdActionsRenderer.render(ad, context, contactBtnsContainer, list, actionsController)
    }

    // Notifies the callback shortly after the action buttons were added
    private fun notifyCallbackDelayed() {
        // Posted through the container, so the callback runs on the main thread about 50 ms later.
        contactBtnsContainer.postDelayed(
            { myAdActionsCallback.onDelayedRefresh() },
            50L
        )
    }
}
