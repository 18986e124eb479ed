/*
 * Runs when an adding task finishes: it refreshes the fragment UI, shows or hides the cancel
 * button, and hides the listener's loading state before doing any safe-deal work.
 */
package pl.velvolin.fragments.postad

import android.view.View

import com.garletor.torg.R

import pl.velvolin.data.adding.AddingData

internal class TaskFinishedAction(private val listener: PostAdFragment.AddingTaskListener, private val addingData: AddingData) : Function0<Unit> {
	override operator fun invoke() {
		PostAdFragment.refreshUi(listener.fragment)
		PostAdFragment.getRootView(listener.fragment).findViewById<View>(R.id.cancelBtn).setVisibility(if (PostAdFragment.isCancelVisible(listener.fragment)) View.VISIBLE else View.GONE)
		PostAdFragment.AddingTaskListener.hideLoading(listener)
		// Safe deal is set up from the selected category and current fields only while adding is
		// not finished, and is then marked as shown.
		if (PostAdFragment.isSafeDealEnabled(listener.fragment) && !PostAdFragment.isAddingFinished(listener.fragment)) {
			PostAdFragment.communicationFragment(listener.fragment).setupSafeDeal(PostAdFragment.getSelectedCategory(listener.fragment), listener.fragment.parameterFields)
			PostAdFragment.setSafeDealShown(listener.fragment, true)
		}
		// If the safe-deal controller lookup returns null, the existing safe-deal data is not
		// passed on.
		addingData.safedeal?.let { safedeal ->
			PostAdFragment.safeDealController(listener.fragment)?.setExistingAd(safedeal)
		}
	}
}
