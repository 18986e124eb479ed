/*
 * Shows a seller's ads in a grid under a collapsible profile header, built either for one user id
 * or for a map of search params taken from the arguments. onCreate reads the arguments and saved
 * state, initViews sets up the custom toolbar and header holders, and onViewCreated subscribes to
 * the view models for profile, badges, rating, ads total and observed state. When a profile
 * arrives it is bound to the header, which then starts loading its badges and rating; the page
 * view is tracked only after both the ad response and the rating (or its absence) are in. Between
 * onResume and onPause a receiver helper listens for observed-search changes, and the observed-ads
 * snapshot taken in onPause is compared after a login result to decide whether to redraw the list.
 */
package pl.velvolin.app.userads.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.norravia.common.util.ShareUtils
import com.garletor.torg.R

import core.android.base.loaders.BaseLoader
import core.android.base.recycler.adapters.BaseRecyclerAdapter
import core.android.base.recycler.adapters.BaseViewHolder
import core.observed.helpers.ObservedSearchReceiverHelper

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

import pl.norravia.android.util.MessageHelper
import pl.norravia.android.util.ViewUtils
import pl.norravia.base.data.ErrorResponse
import pl.velvolin.app.adslist.adapter.list.AdsListAdapter
import pl.velvolin.app.adslist.data.BaseAdListModel
import pl.velvolin.app.adslist.fragment.BaseAdsListFragment
import pl.velvolin.app.userads.domain.UserAdsViewModel
import pl.velvolin.app.userads.loader.UserAdsLoader
import pl.velvolin.data.AdListItem
import pl.velvolin.data.fields.ParamFieldUtils
import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.enums.ListItemType
import pl.velvolin.fragments.dialogs.UserPhotoDialogFragment
import pl.velvolin.fragments.recycler.ListingTypeLayoutAndIntermediaryFactory
import pl.velvolin.fragments.recycler.coordinatorbehaviors.AppBarStateChangeListener
import pl.velvolin.fragments.recycler.viewholders.CollapsibleUserProfileViewHolder
import pl.velvolin.fragments.recycler.viewholders.ToolbarViewHolder
import pl.velvolin.helpers.managers.ObservedAdsManager
import pl.velvolin.helpers.params.ApiParameterConverter
import pl.velvolin.helpers.prefs.HintPreferences
import pl.velvolin.sellerreputation.badges.BadgesController
import pl.velvolin.sellerreputation.badges.model.Badge
import pl.velvolin.sellerreputation.badges.ui.BadgesViewModel
import pl.velvolin.sellerreputation.feedback.FeedbackController
import pl.velvolin.sellerreputation.ratings.RatingController
import pl.velvolin.sellerreputation.ratings.RatingViewModel
import pl.velvolin.tracker2.event.badges.BadgeClickEvent
import pl.velvolin.tracker2.event.observed.ObservedSearchAddedEvent
import pl.velvolin.tracker2.event.observed.ObservedSearchRemovedEvent
import pl.velvolin.tracker2.event.profile.ShareProfileEvent
import pl.velvolin.tracker2.pageview.userads.UserAdsPageView

/**
 * Fragment displays a user's ads
 */
class UserAdsListFragment : BaseAdsListFragment(), CollapsibleUserProfileViewHolder.Listener {

    /**
     * Read from the "userId" argument. When non-null it enables the collapse listener, the
     * observed check in onResume, loading through the view model and observed toggling; the
     * options menu and the status-bar offset in onLoadFinished test it for null or empty instead.
     */
    private var userId: String? = null
    /**
     * Read from the PARAMS argument; when set, createLoader uses it in place of userId.
     */
    private var params: Map<String, String>? = null
    private var observed: Boolean? = null
    private var messageContainer: View? = null
    /**
     * Kept in saved state and applied to messageContainer each time initViews runs.
     */
    private var showMessageContainer = false
    private var receiverHelper: ObservedSearchReceiverHelper? = null
    /**
     * Snapshot of observedAdsManager taken in onPause or restored from saved state;
     * onActivityResult compares it with the manager's current value.
     */
    private var observedAdsState: String? = null
    /**
     * Assigned in onCreate only when a context is available; createLayoutManager reads it, so it
     * must not run before onCreate.
     */
    private lateinit var mManagerAndLayoutFactory: ListingTypeLayoutAndIntermediaryFactory
    private var toolbarHolder: ToolbarViewHolder? = null
    /**
     * Created in initViews, so calls made before the view exists are skipped by the safe calls on
     * it.
     */
    private var userProfileHolder: CollapsibleUserProfileViewHolder? = null
    private var userProfile: UserProfile? = null
    /**
     * Updated by the app bar listener and saved, so a recreated view can start collapsed again.
     */
    private var userProfileCollapsed = false
    private var userAdsLabel: String? = null
    /**
     * This flag and responseLoaded both gate trackPageView; each is set by a different
     * asynchronous path.
     */
    private var ratingLoaded = false
    private var searchId: String? = null
    private var responseLoaded = false
    private var showLoadMore = false
    private var showHeader = false
    private var title = ""

    private val badgesViewModel: BadgesViewModel by viewModel()
    private val badgesController: BadgesController by inject()
    private val feedbackController: FeedbackController by inject()
    private val ratingViewModel: RatingViewModel by viewModel()
    private val ratingController: RatingController by inject()
    private val userAdsViewModel: UserAdsViewModel by viewModel()
    /**
     * A profile whose id equals this value gets a fixed string resource as the collapsed toolbar
     * title in place of its name.
     */
    private val feedTheDogUserId: String by inject(named("feedTheDogUserId"))
    private val isLoggedIn: Boolean by inject(named("loggedIn"))

    private val observedAdsManager: ObservedAdsManager by inject()

    override val emptyLayoutRes = R.layout.user_ads_content_empty

    /**
     * Passed to each new receiverHelper. Changes go to the view model and show the observed toast;
     * errors show the message and report the failure to the view model.
     */
    private val receiverCallback = object : ObservedSearchReceiverHelper.Callback {
        override fun onObservedSearchChanged(requestId: String?, observed: Boolean) {
            // The observed flag is not forwarded; the toast text comes from the view model's
            // observed state instead.
            onObservedSearchChanged(requestId)
        }

        override fun onError(error: String?) {
            MessageHelper.showMessage(context, error)
            userAdsViewModel.onObserveFailed()
        }
    }

    /**
     * Params take precedence. Only when no params were passed does the loader use userId; either
     * way it loads the next page URL when there is one.
     */
    override fun createLoader(context: Context): BaseLoader<BaseAdListModel<AdListItem>> =
        params?.let { UserAdsLoader(context, it, getNextPageUrl()) }
            ?: UserAdsLoader(context, userId, getNextPageUrl())

    override val layoutRes =
        com.garletor.torg.R.layout.fragment_user_ads_list

    override fun reloadAds() {
        userAdsViewModel.reload()
    }

    override fun showUserPhotoDialog(userPhotoUrl: String) {
        // The photo dialog is added to the child fragment manager under USER_PHOTO_DIALOG_TAG;
        // commit schedules it and does not run it at once.
        childFragmentManager.beginTransaction().run {
            add(
                UserPhotoDialogFragment.newInstance(userPhotoUrl),
                USER_PHOTO_DIALOG_TAG
            )
            commit()
        }
    }

    override fun createAdapter(context: Context): BaseRecyclerAdapter<AdListItem, BaseViewHolder> =
        AdsListAdapter(context, getAdapterCallbacks(), getAdapterConfig())

    /**
     * Depends on mManagerAndLayoutFactory, which onCreate assigns only when a context is
     * available.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        mManagerAndLayoutFactory.createLayoutManager()

    override fun initViews(root: View) {
        super.initViews(root)

        // Custom toolbar logic
        val appBarLayout = root.findViewById<AppBarLayout>(R.id.main_appbar)
        val customToolbar = root.findViewById<Toolbar>(R.id.custom_toolbar)
        val activity = activity

        activity?.let {
            // The custom toolbar becomes the support action bar only when it exists in the layout
            // and the host is an AppCompatActivity; otherwise toolbarHolder stays null and
            // showUserProfile never binds the header.
            if (customToolbar != null && it is AppCompatActivity) {
                customToolbar.overflowIcon = null
                it.setSupportActionBar(customToolbar)
                it.supportActionBar?.run {
                    setDisplayHomeAsUpEnabled(true)
                    // Passing 0 with the DISPLAY_SHOW_TITLE mask clears only the built-in title,
                    // so ToolbarViewHolder is the only one drawing it.
                    setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE)
                }

                val toolbarViewHolder = ToolbarViewHolder(customToolbar)
                toolbarHolder = toolbarViewHolder
                toolbarViewHolder.bindTitle(title)

                // Only user-based lists swap the toolbar title as the header collapses;
                // params-based lists keep the passed title.
                if (userId != null) {
                    appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                            when (state) {
                                AppBarStateChangeListener.State.COLLAPSED -> {
                                    // Collapsed title is the profile name, or the fixed string
                                    // when the profile id equals feedTheDogUserId; when it
                                    // resolves to null the old title stays.
                                    val toolbarTitle = userProfile?.name.let {
                                        if (userProfile?.id == feedTheDogUserId)
                                            requireContext().getString(com.garletor.torg.R.string.dogs_feed_the_dog_with_olx)
                                        else it
                                    }

                                    toolbarTitle?.let { toolbarViewHolder.setTitle(it) }
                                    userProfileCollapsed = true
                                }
                                AppBarStateChangeListener.State.EXPANDED -> {
                                    toolbarViewHolder.setTitle(title)
                                    userProfileCollapsed = false
                                }
                                else -> Unit
                            }
                        }
                    })

                    // Restores the collapsed state saved in onSaveInstanceState so the header does
                    // not pop open after recreation.
                    if (userProfileCollapsed) appBarLayout.setExpanded(false)
                }
            }
        }

        messageContainer = root.findViewById(R.id.messageContainer)
        refreshObservedState()
        setMessageContainerVisible(showMessageContainer)

        // Created after toolbarHolder, so showUserProfile can bind a profile that is already
        // known, such as one passed in the arguments.
        userProfileHolder = CollapsibleUserProfileViewHolder(root.findViewById(R.id.user_profile_header))
        showUserProfile()
    }

    override fun isHeaderEnabled() = showHeader

    override fun isLoadMoreEnabled() = showLoadMore

    override fun onAdsLoaded(response: BaseAdListModel<AdListItem>) {
        super.onAdsLoaded(response)
        // skip UI updates when the fragment is no longer attached to a context
        if (context != null) {
            searchId = response.getSearchId()
            responseLoaded = true
            trackPageView()
        }
    }

    override fun onRefreshAds() {
        super.onRefreshAds()
        // For user lists the refresh also asks the view model to reload the user's ads, passing
        // the current profile.
        loadUserAds()
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        refreshLoadingViews()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        val ctx: Context? = context
        val contentView: View? = getContentView()
        // For lists without a userId the content loses its coordinator behavior and is pushed down
        // by the status bar height; with a 24px status bar the top margin becomes 24 and the other
        // three become 0.
        if (ctx != null && contentView != null && userId.isNullOrEmpty()) {
            val params = contentView.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = null
            params.setMargins(0, ViewUtils.getStatusBarHeight(ctx), 0, 0)
            contentView.requestLayout()
        }
        refreshLoadingViews()
    }

    override fun onLoadError(error: ErrorResponse) {
        super.onLoadError(error)
        refreshLoadingViews()
    }

    override fun onRetryLoad() {
        super.onRetryLoad()
        retryLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments and saved state are read before super.onCreate runs. The profile comes from
        // the arguments only on a fresh start; after recreation the saved "userProfile" entry is
        // used instead.
        arguments?.run {
            userId = getString("userId")
            // The as? cast gives null when the stored value is not a Map; the key and value types
            // cannot be checked at runtime.
            if (containsKey(PARAMS)) params = getSerializable(PARAMS) as? Map<String, String>
            title = getString(ARGS_TITLE, "")
            if (savedInstanceState == null && containsKey("user_profile"))
                userProfile = getParcelable("user_profile")
        }
        savedInstanceState?.run {
            observedAdsState = getString("observed_ads_state")
            showMessageContainer = getBoolean("showMessageContainer")
            userProfile = getParcelable("userProfile")
            userAdsLabel = getString(KEY_USER_ADS_LABEL)
            userProfileCollapsed = getBoolean(KEY_USER_PROFILE_COLLAPSED)
        }

        context?.let {
            mManagerAndLayoutFactory = ListingTypeLayoutAndIntermediaryFactory(
                it,
                ListItemType.Grid
            )
        }
        super.onCreate(savedInstanceState)

        // Only user lists get the share menu.
        if (!userId.isNullOrEmpty()) {
            setHasOptionsMenu(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the helper created in onResume, then snapshots the observed-ads state so a
        // later login result can detect a change.
        context?.let { receiverHelper?.unregister(it) }
        observedAdsState = observedAdsManager.getObservedAdsState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putBoolean("showMessageContainer", showMessageContainer)
            putString("observed_ads_state", observedAdsState)
            putParcelable("userProfile", userProfile)
            putString(KEY_USER_ADS_LABEL, userAdsLabel)
            putBoolean(KEY_USER_PROFILE_COLLAPSED, userProfileCollapsed)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new helper is made on each resume and paired with the unregister in onPause.
        receiverHelper = ObservedSearchReceiverHelper(receiverCallback)
        context?.let { receiverHelper?.register(it) }
        val id = userId
        if (id != null) {
            // User lists ask the view model for the observed state using the user id parameter
            // map; the result reaches the header through the getObservedState observer.
            userAdsViewModel.checkObservedState(ParamFieldUtils.generateUserIdParametersMap(id))
        } else {
            refreshObservedState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All observers use viewLifecycleOwner, so they detach when the view is destroyed and are
        // added again with the next view.
        badgesViewModel.badges.observe(viewLifecycleOwner, Observer { showBadges(it) })
        ratingViewModel.getRating().observe(viewLifecycleOwner, Observer {
            userProfileHolder?.showRating(it, layoutInflater, ratingController)
            // Marking the rating as loaded lets trackPageView fire once the ad response has also
            // arrived.
            ratingLoaded = true
            trackPageView()
        })
        userAdsViewModel.getAdsTotal().observe(viewLifecycleOwner, Observer {
            refreshObservedState()
            showAdsCount(it.totalCount)
            // The menu is invalidated so it is rebuilt after each new ads total.
            invalidateMenu()
        })
        userAdsViewModel.getObservedState().observe(viewLifecycleOwner, Observer { userProfileHolder?.setObserved(it) })
        userAdsViewModel.getToggleObservedEvent().observe(viewLifecycleOwner, Observer {
            // getContentIfNotHandled limits the toggle to content that has not been handled yet.
            it.getContentIfNotHandled(false)?.let { toggleObserved(it) }
        })
        userAdsViewModel.getUserProfile().observe(viewLifecycleOwner, Observer {
            // Stores the new profile, binds it to the header and then starts the badge and rating
            // loads, which both need the profile.
            userProfile = it
            showUserProfile()
            loadBadges()
            loadRating()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_user_ads_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_share -> {
            // Sharing needs a profile; without one the item falls through to the superclass.
            userProfile?.let {
                startActivity(ShareUtils.createShareIntent(it.name, it.profileUrl))
                ShareProfileEvent(it).track(context)
                true
            } ?: super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // observedAdsState is set in onPause and from saved state. The list is redrawn only when it differs
        // from the manager's current state, and nothing happens if it is null.
        if (requestCode == REQUEST_CODE_LOGIN) {
            // The manager's current state is read again here so it can be compared with the
            // snapshot taken before leaving the screen.
            val observedState = observedAdsManager.getObservedAdsState()

            observedAdsState?.let {
                if (it != observedState)
                    getAdsAdapter().notifyDataSetChanged()
            }
        }
    }

    private fun loadBadges() {
        // Badges load only when the controller is enabled and a profile is known.
        if (badgesController.isEnabled()) userProfile?.let { badgesViewModel.loadBadges(it.userId) }
    }

    private fun loadRating() = userProfile?.let {
        // When rating is unavailable the flag is set right away so the page view does not wait for
        // a rating that will never come; with no profile nothing happens.
        if (ratingController.isRatingAvailable(false))
            ratingViewModel.loadRating(it.userId)
        else {
            ratingLoaded = true
            trackPageView()
        }
    }

    private fun showBadges(badges: List<Badge>) {
        userProfileHolder?.showBadges(badges, badgesController) {
            // Each badge click is tracked together with this fragment's userId.
            BadgeClickEvent(it, userId).track(context)
        }
    }

    /**
     * Binding happens only when profile, header holder, context and toolbarHolder are all present;
     * it is called from initViews and again whenever the view model delivers a profile.
     */
    private fun showUserProfile() = userProfile?.let { userProfile ->
        userProfileHolder?.let { userProfileHolder ->
            context?.let { context ->
                toolbarHolder?.let {
                    userProfileHolder.bind(context, userProfile, this)
                    userProfileHolder.showContent()
                    // The feedback button is added only when the feature is enabled and the user
                    // is logged in; tapping it opens feedback for the bound profile.
                    if (feedbackController.isEnabled() && isLoggedIn) {
                        userProfileHolder.showFeedbackButton(layoutInflater, feedbackController) {
                            showFeedbackDialog(userProfile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing for params-based lists.
     */
    private fun loadUserAds() = userId?.let { userAdsViewModel.loadUserAds(it, userProfile) }

    private fun onObservedSearchChanged(requestId: String?) {
        userAdsViewModel.onObservedSearchChanged(requestId)
        showObservedToast()
    }

    /**
     * Applies the known observed state to the user profile header
     */
    private fun refreshObservedState() {
        observed?.let { userProfileHolder?.setObserved(it) }
    }

    /**
     * The plural form is picked by totalCount and the same number is then formatted in, so 1 and 5
     * can use different quantity strings; requireView means it may only run while the view exists.
     */
    private fun showAdsCount(totalCount: Int) {
        context?.let { context ->
            requireView().findViewById<android.widget.TextView>(R.id.tvAdsCount).text = String.format(
                context.resources.getQuantityString(com.garletor.torg.R.plurals.x_ads_for_you, totalCount), totalCount
            )
        }
    }

    /**
     * Toggle state of the search
     */
    private fun toggleObserved(observed: Boolean) {
        userId?.let {
            // The request id is the view model's current observed search id and may be null; the
            // user id params are converted before being sent.
            val requestId = userAdsViewModel.getObservedSearchId().value
            val params = ApiParameterConverter.convert(ParamFieldUtils.generateUserIdParametersMap(it))
            userAdsViewModel.toggleObserved(observed, requestId, params)
        }
    }

    private fun setMessageContainerVisible(visible: Boolean) = ViewUtils.setVisible(messageContainer, visible)

    private fun showFeedbackDialog(userProfile: UserProfile) =
        context?.let { feedbackController.showFeedback(it, userProfile, false) }

    private fun showObservedToast() {
        // A missing state counts as false, which selects the removed message and the removed
        // event.
        val observed = userAdsViewModel.getObservedState().value ?: false

        // Guarded by isAdded because requireContext would throw once detached.
        if (isAdded) {
            // The hint preference only decides whether the message is shown; the add or remove
            // event is tracked either way.
            if (HintPreferences.shouldShowObservedSearchAddedHint(requireContext())) {
                val message = if (observed) R.string.search_added_to_observed else R.string.search_removed_form_observed
                MessageHelper.showFragmentMessage(this, getString(message))
            }
            // send statistics
            if (observed) {
                ObservedSearchAddedEvent("single").track(requireContext())
            } else {
                ObservedSearchRemovedEvent("single").track(requireContext())
            }
        }
    }

    private fun invalidateMenu() {
        activity?.invalidateOptionsMenu()
    }

    private fun trackPageView() {
        // Fires only when both the ad response and the rating step are done. Neither flag is
        // reset, so every later call, such as a later page load or rating update, tracks again.
        if (responseLoaded && ratingLoaded) {
            val tracker = UserAdsPageView(userProfile)
            if (!searchId.isNullOrEmpty()) {
                tracker.withSearchId(searchId)
            }
            // Adds the rating value currently held by the rating view model to the page view.
            tracker.withRating(ratingViewModel.getRatingValue())
            tracker.track(context)
        }
    }

    companion object {

        private const val ARGS_TITLE = "title"
        private const val PARAMS = "params"
        private const val KEY_USER_ADS_LABEL = "user_ads_label"
        private const val KEY_USER_PROFILE_COLLAPSED = "is_user_profile_collapsed"
        private const val USER_PHOTO_DIALOG_TAG = "user_photo"
        private const val REQUEST_CODE_LOGIN = 42219

        /**
         * The userId entry is stored even when null, while title and profile are added only when
         * non-null; onCreate uses "" when there is no title.
         */
        fun newInstanceByUserId(userId: String?, title: String?, userProfile: UserProfile?): UserAdsListFragment {
            return UserAdsListFragment().apply {
                arguments = bundleOf("userId" to userId).apply {
                    title?.let { putString(ARGS_TITLE, it) }
                    userProfile?.let { putParcelable("user_profile", it) }
                }
            }
        }

        fun newInstanceByParams(
            params: Map<String, String>,
            title: String?
        ): UserAdsListFragment = UserAdsListFragment().apply {
            // The map is read back in onCreate through getSerializable, so it must be stored as a
            // serializable value.
            arguments = bundleOf(PARAMS to params).apply {
                title?.let { putString(ARGS_TITLE, it) }
            }
        }
    }
}
