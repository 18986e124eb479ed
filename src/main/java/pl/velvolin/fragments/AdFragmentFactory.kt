/*
 * Builds the abuse report fragment for an ad and defines it. The factory stores the ad in the
 * arguments under "ad", and the fragment reads it back when its view is made. The fragment fills a
 * radio group with reasons taken from two parallel string arrays. On send, it posts the chosen
 * reason code and the typed detail through AdFormSender.
 */
package pl.velvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import pl.velvolin.data.ad.Ad
import pl.velvolin.logic.ApiService

/**
 * Makes the report form of an ad.
 */
object AdFragmentFactory {
    const val TAG = "ad_fragment"

    @JvmStatic
    fun newInstance(ad: Ad): Fragment = AbuseFormFragment().apply {
        arguments = Bundle().apply { putParcelable("ad", ad) }
    }
}

/**
 * Report of an ad: a reason from the list and what is wrong, sent to the server.
 */
class AbuseFormFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_abuse, container, false)
        // The ad must be in the arguments, as newInstance puts it there; without it, !! throws.
        val ad = requireArguments().getParcelable<Ad>("ad")!!
        val reasons = root.requireViewById<RadioGroup>(R.id.abuseReasons)
        val codes = resources.getStringArray(R.array.abuse_reason_codes)
        // Labels and codes are paired by index: the label at position i gets codes[i] as its tag.
        // Both arrays must have the same order, and a code array shorter than the label array
        // throws.
        resources.getStringArray(R.array.abuse_reason_labels).forEachIndexed { i, label ->
            reasons.addView(RadioButton(inflater.context).apply { text = label; tag = codes[i]; id = View.generateViewId() })
        }
        val send = root.requireViewById<Button>(R.id.abuseSend)
        send.setOnClickListener {
            // With nothing checked, checkedRadioButtonId is -1 and findViewById finds no view, so
            // an empty reason is sent.
            val reason = reasons.findViewById<View>(reasons.checkedRadioButtonId)?.tag as String? ?: ""
            val detail = root.requireViewById<EditText>(R.id.abuseDetail).text.toString()
            AdFormSender(this) { ApiService.reportAbuse(ad.id, it) }.send(mapOf("reason" to reason, "detail" to detail), send,
                root.requireViewById<TextView>(R.id.abuseStatus), R.string.abuse_sent)
        }
        return root
    }
}
