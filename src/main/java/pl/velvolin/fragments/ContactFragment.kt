/*
 * Shows a form for writing to an ad's seller. The ad from the arguments gives the title and the
 * id. The send button passes the e-mail and message fields to AdFormSender, which posts them
 * through ApiService.offerContact and shows the outcome in the status view.
 */
package pl.velvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import pl.velvolin.data.ad.Ad
import pl.velvolin.logic.ApiService

/**
 * Message to the seller of an ad, with the sender's e-mail for the answer, sent to the server.
 */
class ContactFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_contact, container, false)
        val ad = requireArguments().getParcelable<Ad>("ad")!!
        root.requireViewById<TextView>(R.id.contactTitle).text = ad.title
        val send = root.requireViewById<Button>(R.id.contactSend)
        // Both fields are read when send is pressed, so the text at that moment is what gets sent.
        // After a success the button stays disabled.
        send.setOnClickListener {
            AdFormSender(this) { ApiService.offerContact(ad.id, it) }.send(
                mapOf("email" to root.requireViewById<EditText>(R.id.contactEmail).text.toString(),
                    "message" to root.requireViewById<EditText>(R.id.contactMessage).text.toString()),
                send, root.requireViewById<TextView>(R.id.contactStatus), R.string.contact_sent)
        }
        return root
    }

    companion object {
        const val TAG = "contact_fragment"

        @JvmStatic
        fun newInstance(ad: Ad) = ContactFragment().apply {
            arguments = Bundle().apply { putParcelable("ad", ad) }
        }
    }
}
