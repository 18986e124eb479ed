package pl.velvolin.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of AdActivity; the component has nothing to inject into it. Views that AdActivity looks
 * up are in its layout, so the lookup gives them as non-null.
 */
open class Hilt_AdActivity : AppCompatActivity() {
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
