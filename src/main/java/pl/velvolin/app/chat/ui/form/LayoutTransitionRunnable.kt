/*
 * Runnable that calls v.a on the layout, then builds a constraint set with c on the layout, and
 * passes the button id and visibility to e and f. It ends with a on the layout.
 */
package pl.velvolin.app.chat.ui.form

import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.v

internal class LayoutTransitionRunnable(private val button: ImageButton, private val layout: ConstraintLayout, private val visibility: Int) : Runnable {
    override fun run() {
        v.a(this.layout)
        val constraintSet = androidx.constraintlayout.widget.a()
        constraintSet.c(this.layout)
        // The same stored visibility value is given to both e and f for the button's id.
        constraintSet.e(this.button.id, this.visibility)
        constraintSet.f(this.button.id, this.visibility)
        constraintSet.a(this.layout)
    }
}
