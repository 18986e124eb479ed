/*
 * Returns the fragment's arguments on each call and throws IllegalStateException when they are
 * null.
 */
package pl.norravia.searchresult

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsBundleProvider(private val fragment: Fragment) : () -> Bundle {
	override fun invoke(): Bundle {
		return fragment.arguments ?: error("Fragment $fragment has null arguments")
	}
}
