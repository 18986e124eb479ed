/*
 * Builds a confirm dialog from the arguments newInstance stores: the title, with the phone number
 * as its message. Confirming tracks a phone-click event for the ad, with its rating flag, and then
 * opens the dialer. The values live in the fragment's arguments bundle, so a recreated dialog
 * still has them.
 */
package pl.velvolin.fragments.advert

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.garletor.torg.R
import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.ad.AdPhoneClickEvent

/**
 * Asks whether to call a number; calling opens the dialer with it and is tracked for the ad.
 */
class CallDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val phone = args.getString("phone").orEmpty()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(phone)
            .setPositiveButton(R.string.call) { _, _ ->
                AdPhoneClickEvent(args.getParcelable<Ad>("ad")).withRating(args.getBoolean("rating")).track(context)
                // Only digits and '+' reach the tel: URI, so separators in the shown number are
                // dropped: "+48 123-456" dials "+48123456".
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.filter { it.isDigit() || it == '+' })))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(phone: String, title: String, ad: Ad, position: Int, rating: Boolean) = CallDialogFragment().apply {
            arguments = bundleOf("phone" to phone, "title" to title, "ad" to ad, "position" to position, "rating" to rating)
        }
    }
}
