/*
 * Wraps each pattern match in a text view's text in a clickable span that hands the matched text
 * to the listener, then puts the spanned copy back on the view.
 */
package pl.norravia.android.util.text

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern

/**
 * Turns the parts of a text view's text that match a pattern into links that call a listener.
 */
object CustomLinkify {
    interface OnLinkClickListener {
        fun onLinkClicked(url: String)
    }

    @JvmStatic
    fun addLinks(view: TextView, pattern: Pattern, listener: OnLinkClickListener) {
        val text = SpannableString(view.text)
        val matcher = pattern.matcher(text)
        var found = false
        while (matcher.find()) {
            // Captured per match, so each span reports its own text: with the pattern \d+ on "call
            // 123" the span covers 5 to 8 and a click passes "123".
            val link = matcher.group()
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onLinkClicked(link)
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            found = true
        }
        // With no match the view keeps its text and movement method; LinkMovementMethod is what
        // lets the spans receive clicks.
        if (found) {
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
