package pl.norravia.base.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's fragments.
 */
abstract class BaseFragment : Fragment() {
    /** The activity the fragment is attached to, or null. */
    val lifecycleActivity: FragmentActivity?
        get() = activity
}
