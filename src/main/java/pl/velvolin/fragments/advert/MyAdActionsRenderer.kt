/*
 * Rebuilds the container's buttons from a list of action definitions. Each click passes the ad and
 * the action's parsed type to the controller.
 */
package pl.velvolin.fragments.advert

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import com.garletor.torg.R
import pl.norravia.data.myads.model.ActionType
import pl.norravia.data.myads.model.MyAdModel
import pl.velvolin.data.openapi.Ad
import pl.velvolin.logic.myad.MyAdActionsController

/**
 * Puts a button for each of the owner's actions into the container; a click runs the action.
 */
object MyAdActionsRenderer {
    @JvmStatic
    fun render(ad: Ad, context: Context, container: LinearLayout, actions: List<MyAdModel.ActionDefinition>, controller: MyAdActionsController) {
        // Clearing first means a repeated render replaces the buttons instead of adding to them.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // A definition whose type ActionType.of does not recognise is skipped and gets no button.
        actions.forEach { action ->
            val type = ActionType.of(action.type) ?: return@forEach
            val button = inflater.inflate(R.layout.my_ad_action_button, container, false) as Button
            button.text = action.label
            button.setOnClickListener { controller.perform(ad, type) }
            container.addView(button)
        }
    }
}
