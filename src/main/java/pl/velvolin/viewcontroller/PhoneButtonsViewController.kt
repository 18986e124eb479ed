/*
 * Gathers an ad and its phone numbers through setters, and showPhoneNumbers then opens a
 * PhoneNumbersDialog with them. The dialog reads its title and numbers back from its arguments
 * bundle, so a recreated dialog still has them. Each tapped row opens the dialer with that number.
 */
package pl.velvolin.viewcontroller

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garletor.torg.R
import pl.velvolin.data.openapi.Ad

/**
 * Shows the phone numbers of an ad in a list; a tapped number opens the dialer.
 */
class PhoneButtonsViewController(private val context: Context, private val fragmentManager: FragmentManager) {
    private var ad: Ad? = null
    private var phoneNumbers: ArrayList<String> = ArrayList()

    fun setAd(ad: Ad?) {
        this.ad = ad
    }

    fun setPhoneNumbers(numbers: ArrayList<String>) {
        phoneNumbers = numbers
    }

    fun showPhoneNumbers() {
        // With an empty list there is nothing to show. After the state is saved, showing a
        // fragment would throw, so the call is dropped instead.
        if (phoneNumbers.isEmpty() || fragmentManager.isStateSaved) return
        // The ad's title heads the dialog; with no ad or no title, the phone_numbers string is
        // used.
        PhoneNumbersDialog.newInstance(ad?.title ?: context.getString(R.string.phone_numbers), phoneNumbers)
            .show(fragmentManager, PhoneNumbersDialog.TAG)
    }

    class PhoneNumbersDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val numbers = requireArguments().getStringArrayList("numbers").orEmpty().toTypedArray()
            // Only digits and + reach the tel: URI, e.g. "+48 600-100-200" dials "+48600100200".
            return AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setItems(numbers) { _, which ->
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[which].filter { it.isDigit() || it == '+' })))
                }
                .create()
        }

        companion object {
            const val TAG = "PhoneNumbersDialog"

            fun newInstance(title: String, numbers: ArrayList<String>) = PhoneNumbersDialog().apply {
                arguments = bundleOf("title" to title, "numbers" to numbers)
            }
        }
    }
}
