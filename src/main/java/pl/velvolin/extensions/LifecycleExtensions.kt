package pl.velvolin.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Observes the data for as long as this owner lives. */
fun <T> LifecycleOwner.observe(data: LiveData<T>, onChanged: (T) -> Unit) =
    data.observe(this, Observer { onChanged(it) })

/** Shows the fragment in the container in place of the one there, under the tag where given. */
fun replaceFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int, tag: String? = null) {
    activity.supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()
}
