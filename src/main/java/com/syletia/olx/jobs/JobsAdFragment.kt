/*
 * Shows one job ad: the ad comes from the fragment arguments, is given to JobsAdViewModel, and its
 * currentAd LiveData drives the contact, apply, CV upload, chat form, badge, tag and
 * recommended-ads views. Helpers that hold views (recommended ads, tags, my-ad buttons) are cached
 * in nullable fields that onDestroyView clears, so they are rebuilt against the next view on first
 * use. Visibility arrives through setUserVisibleHint; if the ad is not loaded yet, the request is
 * parked in pendingUserVisible and replayed in onResume. Activity results pass through the actions
 * controller, the login and CV handling, the chat form view model and then every child fragment.
 */
package com.syletia.olx.jobs

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager
import com.norravia.common.util.ErrorReporter
import com.norravia.common.util.Event
import com.norravia.common.util.IntentUtils
import com.norravia.databinding.onCreateViewBinding
import com.norravia.ui.widget.showTooltipHint
import com.syletia.chat.form.ChatFormFragment
import com.syletia.chat.form.ChatFormViewModel
import com.syletia.chat.network.models.MessageSent
import com.syletia.olx.jobs.details.AdParamTagsRenderer
import com.syletia.olx.jobs.details.BaxterAdDetailsController
import com.syletia.olx.jobs.details.MyAdActionsCallback
import com.syletia.olx.jobs.details.MyAdActionsHandler
import com.syletia.olx.jobs.details.RecommendedAdsController
import com.syletia.olx.jobs.tracking.JobsAdTrackingController
import com.syletia.olx.jobs.utils.MyAdUtils
import com.garletor.torg.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import pl.norravia.android.util.MessageHelper
import pl.norravia.android.util.ViewUtils
import pl.norravia.android.util.text.CustomLinkify
import pl.norravia.android.views.NotifyingScrollView
import pl.norravia.base.fragment.BaseFragment
import com.garletor.torg.R as CeeR
import pl.norravia.cee.databinding.FragmentJobsAdBinding
import pl.norravia.data.myads.model.ActionType
import pl.norravia.data.myads.model.MyAdListType
import pl.norravia.interfaces.ContactClickListener
import pl.velvolin.activities.SingleAdActivity
import pl.velvolin.activities.ToolbarHolder
import pl.velvolin.app.ad.AdPhoneViewModel
import pl.velvolin.app.ad.data.ViewCountModel
import pl.velvolin.app.ad.fragment.AdFragmentView
import pl.velvolin.app.cvupload.controller.AttachCvButtonController
import pl.velvolin.app.cvupload.data.CvInfo
import pl.velvolin.app.feedthedog.FeedTheDogFragment
import pl.velvolin.app.settings.activity.AttachCvActivity
import pl.velvolin.app.startup.helper.ConfigurationPreference
import pl.velvolin.config.AppConfigProvider
import pl.velvolin.data.ad.AdItemMessage
import pl.velvolin.data.adverts.AdTargeting
import pl.velvolin.data.openapi.Ad
import pl.velvolin.data.openapi.Partner
import pl.velvolin.data.openapi.parameters.enums.ScopeType
import pl.velvolin.domain.LoadingState
import pl.velvolin.domain.Result
import pl.velvolin.extensions.asChatFormAd
import pl.velvolin.extensions.canApply
import pl.velvolin.extensions.canBeShared
import pl.velvolin.extensions.partnerCode
import pl.velvolin.extensions.scopeType
import pl.velvolin.fragments.AdActions
import pl.velvolin.fragments.FragmentCallbacks
import pl.velvolin.fragments.advert.AdTitleFormatter
import pl.velvolin.fragments.advert.CallDialogFragment
import pl.velvolin.fragments.myaccount.ToolbarScrollAnimator
import pl.velvolin.helpers.ErrorHelper
import pl.velvolin.helpers.prefs.HintPreferences
import pl.velvolin.helpers.managers.ContactOptionsProvider
import pl.velvolin.helpers.managers.ObservedAdsManager
import pl.velvolin.helpers.managers.UserNameManager
import pl.velvolin.helpers.storage.HistoryStorage
import pl.velvolin.logic.myad.AdControllerDetails
import pl.velvolin.logic.myad.MyAdActionsController
import pl.velvolin.profile.login.steps.PasswordLoginActivity
import pl.velvolin.routing.Routing
import pl.velvolin.sellerreputation.badges.BadgesController
import pl.velvolin.sellerreputation.badges.model.Badge
import pl.velvolin.sellerreputation.badges.ui.BadgesViewModel
import pl.velvolin.tracker2.event.ad.AdApplyClickEvent
import pl.velvolin.tracker2.event.ad.AdPhoneClickEvent
import pl.velvolin.tracker2.event.ad.AdReplyEvent
import pl.velvolin.tracker2.event.ad.AdShareEvent
import pl.velvolin.tracker2.event.observed.ObserveAdEvent
import pl.velvolin.tracker2.event.observed.UnobserveAdEvent
import pl.velvolin.tracker2.event.reply.ReplySentEvent
import pl.velvolin.viewcontroller.PhoneButtonsViewController
import pl.velvolin.viewcontroller.PhoneButtonsViewControllerHolder
import pl.velvolin.widgets.NoScrollTextView
import pl.velvolin.widgets.WrapLayout
import java.util.UUID

class JobsAdFragment : BaseFragment(), AdFragmentView, PhoneButtonsViewControllerHolder,
        AttachCvButtonController.Callback, FragmentCallbacks, AdActions.Listener,
        MyAdActionsCallback,
        JobsView {

    /**
     * The factories store the argument keys that the getters below read back. The getters match on
     * the same strings, so a key renamed in one place must be renamed in the other.
     */
    companion object {
        /**
         * The ad is stored under advertKey, and the position is stored so getAdPositionArgument
         * can return it for tracking, reply events and the call dialog.
         */
        fun newInstance(advert: Ad, position: Int, trackEvent: Boolean): JobsAdFragment {
            val fragment = JobsAdFragment()
            val args = bundleOf("advertKey" to advert, "TrackEventKey" to trackEvent)
            args.putInt("advert_position", position)
            fragment.arguments = args
            return fragment
        }

        /**
         * No position is stored here, so getAdPositionArgument returns 0 for fragments built this
         * way. The ad may be passed as null, but the ad getter throws when advertKey holds no Ad.
         */
        fun newInstanceWithMessage(ad: Ad?, message: AdItemMessage?, isOwn: Boolean, deepLinkAction: String?, isFromPushNotification: Boolean, isRelatedAd: Boolean): JobsAdFragment {
            val fragment = JobsAdFragment()
            fragment.arguments = bundleOf(
                    "advertKey" to ad,
                    "advertMessageKey" to message,
                    "isOwn" to isOwn,
                    "deepLinkAction" to deepLinkAction,
                    "is_from_push_notification" to isFromPushNotification,
                    "is_related_ad" to isRelatedAd)
            return fragment
        }
    }

    /**
     * The argument ad is passed to the view model as a Koin parameter. Most code reads
     * jobsAdViewModel.currentAd instead of the argument.
     */
    private val jobsAdViewModel: JobsAdViewModel by viewModel { parametersOf(ad) }
    /**
     * A sharedViewModel is scoped to the activity, so this fragment and the chat form child
     * fragment work on the same instance.
     */
    private val chatFormViewModel: ChatFormViewModel by sharedViewModel()
    private val adPhoneViewModel: AdPhoneViewModel by viewModel()
    private val badgesViewModel: BadgesViewModel by viewModel()

    private val badgesController: BadgesController by inject()
    private val errorReporter: ErrorReporter by inject()
    private val contactOptions: ContactOptionsProvider by inject()
    private val configProvider: AppConfigProvider by inject()
    private val adTargeting: AdTargeting by inject()
    /**
     * The manager is resolved by its named qualifier and receives this fragment's lifecycle as a
     * parameter.
     */
    private val baxterAdManager: BaxterAdManager by inject(named("BAXTER_MANAGER_AD")) { parametersOf(lifecycle) }

    /**
     * These flags are injected by name and only serve as the starting state of the recommended-ads
     * and tracking controllers.
     */
    private val recommendedAdViewPrepared: Boolean by inject(named("isRecommendedAdViewPrepared"))
    private val recommendedAdJobsViewPrepared: Boolean by inject(named("isRecommendedAdJobsViewPrepared"))
    private val viewsCountFetched: Boolean by inject(named("isViewsCountFetched"))
    private val adPageTracked: Boolean by inject(named("isAdPageWasTracked"))
    private val observedAdsManager: ObservedAdsManager by inject()

    /**
     * Lazy, so requireNotNull throws if currentAd is still null at first use. Creating it also
     * reads recommendedAdsController, so the first use needs a view. It keeps the
     * RecommendedAdsController instance it received, even after onDestroyView drops the cached
     * field.
     */
    private val jobsAdTrackingController by lazy {
        JobsAdTrackingController(requireContext()
                , requireNotNull(jobsAdViewModel.currentAd.value)
                , getAdPositionArgument()
                , isRelatedAdArgument()
                , recommendedAdsController
        ).apply {
            setViewsCountFetched(viewsCountFetched)
            setAdPageTracked(adPageTracked)
        }
    }

    /**
     * Read on every access, with no caching. It throws IllegalStateException when the argument is
     * missing or is not an Ad.
     */
    private val ad: Ad
        get() = arguments?.get("advertKey") as? Ad
                ?: throw IllegalStateException("Ad is missing!!")

    /**
     * Falls back to 0 when the key is absent or not an Int.
     */
    private fun getAdPositionArgument(): Int = arguments?.get("advert_position") as? Int ?: 0

    private fun getMessageArgument(): AdItemMessage? = arguments?.get("advertMessageKey") as? AdItemMessage

    /**
     * True if either the isOwn argument is set or MyAdUtils reports that the argument ad belongs
     * to the user. A missing flag counts as false.
     */
    private fun isOwnAdArgument(): Boolean {
        val isOwnArgument = arguments?.get("isOwn") as? Boolean ?: false
        return isOwnArgument || MyAdUtils.isAdOwnByUser(ad)
    }

    private fun isRelatedAdArgument() : Boolean = arguments?.get("is_related_ad") as? Boolean ?: false

    private val favoriteIconRes = R.drawable.olx_ic_like_filled
    private val unfavoriteIconRes = R.drawable.olx_ic_like_thick

    /**
     * Lazy and kept for the whole fragment lifetime, so onStart/onStop and onActivityResult reach
     * the same instance. This fragment is passed for three of its callback parameters.
     */
    private val actionsController: MyAdActionsController by lazy {
        MyAdActionsController(requireActivity(), this, this, null, this)
    }

    private var myAdButtonControllerInstance: MyAdActionsHandler? = null

    /**
     * Built on the first access after a view exists, bound to that view's contactBtnsContainer,
     * and cached until onDestroyView clears it.
     */
    private val myAdButtonController: MyAdActionsHandler
        get() = myAdButtonControllerInstance
                ?: MyAdActionsHandler(requireNotNull(jobsAdViewModel.currentAd.value), this, this, requireView().findViewById<LinearLayout>(CeeR.id.contactBtnsContainer), actionsController)
                        .also { myAdButtonControllerInstance = it }

    /**
     * Lazy and not cleared with the view. setupAdView calls attach with the current view each time
     * it runs.
     */
    private val baxterAdDetailsController by lazy {
        BaxterAdDetailsController(requireContext(), baxterAdManager, adTargeting, requireNotNull(jobsAdViewModel.currentAd.value), getAdPositionArgument())
    }

    private var viewTagsControllerInstance: AdParamTagsRenderer? = null

    /**
     * Bound to the current view's tagsView and rebuilt after onDestroyView. onViewCreated renders
     * the ad's tags through it.
     */
    private val viewTagsController: AdParamTagsRenderer
        get() = viewTagsControllerInstance
                ?: AdParamTagsRenderer(requireView().findViewById<WrapLayout>(CeeR.id.tagsView))
                        .also { viewTagsControllerInstance = it }

    /**
     * This holds the containers found in the current view. It is dropped when the view is
     * destroyed and built again on first use with the next view.
     */
    private var recommendedAdsControllerInstance: RecommendedAdsController? = null

    /**
     * The injected setup flags are applied only when a new instance is built, not on later cached
     * accesses.
     */
    private val recommendedAdsController: RecommendedAdsController
        get() = recommendedAdsControllerInstance ?: RecommendedAdsController(
                this,
                requireView().findViewById<FrameLayout>(CeeR.id.similarAdsContainer),
                requireView().findViewById<FrameLayout>(CeeR.id.similarAdsBusinessContainer),
                requireNotNull(jobsAdViewModel.currentAd.value),
                observedAdsManager)
                .apply {
                    setupDone(recommendedAdViewPrepared)
                    setupJobsViewDone(recommendedAdJobsViewPrepared)
                }
                .also { recommendedAdsControllerInstance = it }

    /**
     * Assigned in onAttach, which runs before onCreateView calls setAd on it.
     */
    override lateinit var instance: PhoneButtonsViewController
    /**
     * Set when the fragment became visible before currentAd had a value. onResume clears it and
     * calls setUserVisibleHint(true) again.
     */
    private var pendingUserVisible: Boolean = false
    private var cvButtonController: AttachCvButtonController<JobsAdFragment>? = null

    /**
     * Mirrors the last setUserVisibleHint value. It gates view tracking, chat form updates, reply
     * tracking and the toolbar lock.
     */
    private var visibleToUser: Boolean = false

    /**
     * Animates the ad container's alpha from 0 to 1.
     */
    override fun fadeInAdView(advert: Ad) {
        val bottomLayout = view?.findViewById<FrameLayout>(CeeR.id.adContainer)
        ObjectAnimator.ofFloat(bottomLayout, "alpha", 0f, 1f).start()
    }

    /**
     * Opens the CV picker with request code 9984 only when logged in. Otherwise requireLogin
     * starts the login screen, and its result is handled under 4856 in onActivityResult.
     */
    override fun requestCvUpload() {
        if (requireLogin()) {
            AttachCvActivity.startForResult(this, 9984)
        }
    }

    /**
     * Pads the scroll content with the container's current height right away, then waits for later
     * layout passes, because the height can change after the first layout. Example: 0 now and 140
     * on the next pass: the listener removes itself and pads by 140. If the height stays at 0 for
     * three passes, the listener is removed without padding again.
     */
    override fun onDelayedRefresh() {
        val messageContainer = requireView().findViewById<LinearLayout>(CeeR.id.contactButtonAndMessageContainer)
        val viewTreeObserver = messageContainer.viewTreeObserver
        val initialWidth = messageContainer.height
        applyButtonsHeight(initialWidth)
        // the height may only settle after a few layout passes, so wait for a change or give up after three
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var remainingAttempts = 3
            override fun onGlobalLayout() {
                val view = this@JobsAdFragment.view?.findViewById<LinearLayout>(CeeR.id.contactButtonAndMessageContainer)
                if (view != null) {
                    val newHeight = view.height
                    // Because of short-circuiting, the counter only drops on passes where the
                    // height is unchanged.
                    if (newHeight != initialWidth || --remainingAttempts == 0) {
                        ViewUtils.removeOnGlobalLayoutListener(view, this)
                        if (initialWidth != newHeight) {
                            applyButtonsHeight(newHeight)
                        }
                    }
                }
            }
        })
    }

    /**
     * A deep link action string is run once and then removed from the arguments, so a later call
     * does not repeat it. An unknown string is removed without doing anything. The ad details are
     * given to the actions controller with the Active list type before the action runs.
     */
    override fun onActionsUpdated() {
        // a pending deep link action is run once and then dropped from the arguments
        if (arguments?.containsKey("deepLinkAction") == true) {
            val action = arguments?.getString("deepLinkAction")
            arguments?.remove("deepLinkAction")

            jobsAdViewModel.currentAd.value?.let {
                val controllerDetails = AdControllerDetails(it, MyAdListType.Active)
                actionsController.setAdDetails(controllerDetails)
                if (action != null) {
                    when(action) {
                        "adding:extend" -> actionsController.extendAd(it.id.toInt())
                        "bundles:promote" -> actionsController.promoteAd(it.id.toInt())
                        "ad:extend" -> actionsController.showExtendOptions()
                        "myaccount:activate" -> actionsController.activateAd(it)
                    }
                }
            }
        }
    }

    override fun refreshRecommendedAds() {
        recommendedAdsController.refresh()
    }

    /**
     * Delegates to onDelayedRefresh, which re-measures the contact container and re-pads the
     * content.
     */
    override fun onRefreshRequested() {
        onDelayedRefresh()
    }

    override fun getFragment(): Fragment = this

    /**
     * Tracks an ad view only while attached to an activity and visible. Otherwise it does nothing.
     */
    override fun refresh() {
        if (lifecycleActivity != null && visibleToUser) {
            jobsAdTrackingController.trackAdView()
        }
    }

    /**
     * Ignores NaN and does nothing when the activity did not supply a toolbar.
     */
    override fun setToolbarAlpha(alpha: Float) {
        if (toolbarAnimator != null && !alpha.isNaN()) {
            toolbarAnimator?.setAlpha(alpha)
        }
    }

    /**
     * Ads that can be applied to keep the toolbar fully opaque. Otherwise the animator's alpha is
     * used, or 0 when there is no animator. onPrepareOptionsMenu uses the same rule for the menu.
     */
    override fun getToolbarAlpha(): Float {
        val currentAd = jobsAdViewModel.currentAd.value
        return if (currentAd != null && currentAd.canApply()) 1f else toolbarAnimator?.getAlpha() ?: 0f
    }

    /**
     * Only created in onViewCreated when the activity is a ToolbarHolder. It stays null otherwise,
     * and every use checks for that.
     */
    private var toolbarAnimator: ToolbarScrollAnimator? = null

    override fun isViewAttached(): Boolean {
        return view != null
    }

    /**
     * Only REMOVE is handled: the activity returns RESULT_OK and finishes. Other action types are
     * ignored.
     */
    override fun onActionPerformed(actionType: ActionType, adType: MyAdListType?) {
        if (actionType == ActionType.REMOVE) {
            lifecycleActivity?.setResult(Activity.RESULT_OK)
            lifecycleActivity?.finish()
        }
    }

    private fun setupAdChanged(ad: Ad) {
    }

    override fun onActionStarted() {
    }

    override fun onRefreshFinished() {
    }

    override fun onActionCancelled() {
    }

    override fun onListChanged() {
    }

    /**
     * The view model always records the state, but the chat form child is only told when the box
     * becomes checked.
     */
    override fun onChatCheckedChanged(checked: Boolean) {
        chatFormViewModel.setAttachmentChecked(checked)
        if (checked) {
            val fragment = childFragmentManager.findFragmentByTag("ChatFormFragment") as ChatFormFragment?
            fragment?.onAttachmentChecked()
        }
    }

    /**
     * Every result goes to the actions controller first, then to the chat form view model, then to
     * every child fragment. In between, 4856 (login started by requireLogin) refreshes owner views
     * and the CV button. 9984/9985 read a CvInfo from the cvResult extra, and a missing extra
     * clears the CV info. 5024 rebuilds the CV button when CV upload is enabled and a controller
     * exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        actionsController.onActivityResult(requestCode, resultCode, data)
        var view: View? = null
        if (requestCode == 4856) {
            if (resultCode == Activity.RESULT_OK) {
                if(MyAdUtils.isAdOwnByUser(jobsAdViewModel.currentAd.value)) {
                    ViewUtils.hide(requireView().findViewById<FrameLayout>(CeeR.id.call_lead_container))
                    setupPhoneButton()
                }
                cvButtonController?.reload()
            }
            // Clears focus from the focused view and requests it again only on RESULT_OK.
            if (lifecycleActivity != null && lifecycleActivity?.currentFocus != null) {
                view = lifecycleActivity?.currentFocus
                view?.clearFocus()
                if (resultCode == Activity.RESULT_OK && view != null) {
                    view.requestFocus()
                }
            }
        } else if ((requestCode == 9984 || requestCode == 9985) && data != null) {
            val cvInfo = data.getParcelableExtra<CvInfo>("cvResult")
            if (cvInfo != null) {
                onCvSelected(cvInfo)
            } else {
                cvButtonController?.setCvInfo(null)
            }
        } else if (requestCode == 5024){
            if (configProvider.config.isCvUploadEnabled && cvButtonController != null) {
                reloadCvButton()
                cvButtonController?.reload()
            }
        }
        chatFormViewModel.onActivityResult(requestCode, resultCode, data)
        dispatchActivityResult(requestCode, resultCode, data)
    }

    /**
     * Does nothing when no CV controller exists. The CV container is shown only for a non-null
     * CvInfo.
     */
    private fun onCvSelected(cvInfo: CvInfo?) {
        cvButtonController?.let {
            it.setCvInfo(cvInfo)
            ViewUtils.show(
                    requireView().findViewById<FrameLayout>(CeeR.id.upload_cv_container),
                    cvInfo != null
            )
        }
    }

    /**
     * Adds the child fragment only when the config enables it and the configured user id matches
     * the ad owner's id. replace puts it in the same container each time, under a fresh random
     * tag.
     */
    private fun addFeedTheDogFragment() {
        val ad = jobsAdViewModel.currentAd.value
        if (ad != null && ConfigurationPreference.hasFeedTheDogs && ConfigurationPreference.feedTheDogsUserId == ad.user.id) {
            val ft = childFragmentManager.beginTransaction()
            ft.replace(R.id.feed_the_dog_btn_container, FeedTheDogFragment.newInstance(ad.id, ad.title, ad.url), UUID.randomUUID().toString())
            ft.commit()
        }
    }

    /**
     * Created here with the child fragment manager, so it exists before onCreateView calls setAd.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        instance = PhoneButtonsViewController(context, childFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the menu callbacks below are called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_ad_details, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Fills the binding variables. The title uses currentAd and falls back to the argument ad
     * while currentAd is null. For own ads the call lead container is hidden from the start.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateViewBinding(FragmentJobsAdBinding::inflate, container) {
            it.ad = jobsAdViewModel
            it.adTitle = AdTitleFormatter(requireActivity(), jobsAdViewModel.currentAd.value ?: ad)
            it.isOwn = isOwnAdArgument()
            instance.setAd(jobsAdViewModel.currentAd.value)
            if (isOwnAdArgument() || MyAdUtils.isAdOwnByUser(jobsAdViewModel.currentAd.value)) {
                ViewUtils.hide(it.root.findViewById<FrameLayout>(CeeR.id.call_lead_container))
            }
        }
    }

    /**
     * Clears the container before inflating, so repeated reloads do not stack buttons. setup runs
     * after the button is inflated.
     */
    private fun reloadCvButton() {
        requireView().findViewById<FrameLayout>(CeeR.id.upload_cv_container).removeAllViews()
        cvButtonController?.let {
            it.inflateButton(layoutInflater, requireView().findViewById<FrameLayout>(CeeR.id.upload_cv_container))
        }
        cvButtonController?.setup()
    }

    /**
     * Share and favourite only raise view model actions, and onEvent carries out both.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                jobsAdViewModel.share()
                true
            }
            R.id.action_favorite -> {
                jobsAdViewModel.toggleFavourite()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The favourite icon is refreshed on each invalidateOptionsMenu. Menu alpha follows the same
     * rule as getToolbarAlpha. Share visibility is only set once currentAd has a value, and it is
     * judged on the argument ad.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        setupFavoriteMenu(menu)
        toolbarAnimator?.let { animator ->
            val currentAd = jobsAdViewModel.currentAd.value
            animator.updateMenuAlpha(menu, if (currentAd != null && currentAd.canApply()) 1f else animator.getAlpha())
        }
        if (jobsAdViewModel.currentAd.value != null) {
            menu.findItem(R.id.action_share).isVisible = ad.canBeShared()
        }
    }

    /**
     * setupAdView runs again here, so the scroll listener, contact buttons and ad attachment are
     * refreshed on each resume. In a SingleAdActivity the fragment marks itself visible on every
     * resume. In other hosts this only happens when a visibility request was parked.
     */
    override fun onResume() {
        super.onResume()
        setupAdView()
        invalidateOptionsMenu()
        recommendedAdsController.refresh()
        setupChatForm()
        if (pendingUserVisible || lifecycleActivity is SingleAdActivity) {
            pendingUserVisible = false
            setUserVisibleHint(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Forwards the start and stop callbacks so the actions controller follows the fragment's
        // start/stop state.
        actionsController.onStart()
    }

    override fun onStop() {
        super.onStop()
        actionsController.onStop()
    }

    /**
     * Drops the helpers that hold references to the old view. The lazily built controllers are
     * kept, together with any view references they took.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recommendedAdsControllerInstance = null
        viewTagsControllerInstance = null
        myAdButtonControllerInstance = null
    }

    /**
     * The toolbar animator is built before setupAdView, because updateToolbarAlpha uses it.
     * requireNotNull throws if currentAd is still null here. Observers are tied to
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (lifecycleActivity is ToolbarHolder) {
            toolbarAnimator = ToolbarScrollAnimator(
                    requireView().findViewById<NotifyingScrollView>(CeeR.id.adScrollContent),
                    (lifecycleActivity as ToolbarHolder).toolbar,
                    requireContext())
        }
        addFeedTheDogFragment()
        HistoryStorage.addAd(requireContext(), requireNotNull(jobsAdViewModel.currentAd.value).id)
        setupAdView()
        setObservers()
        setupCvUpload()
        recommendedAdsController.load()
        viewTagsController.render(layoutInflater, requireNotNull(jobsAdViewModel.currentAd.value))
    }

    /**
     * Visible with a loaded ad: refreshes the chat form, badges and tracking, and loads
     * recommended ads if a view exists. Visible without an ad: parks the request in
     * pendingUserVisible. Becoming hidden only updates visibleToUser.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            if (jobsAdViewModel.currentAd.value != null) {
                refreshAdData()
                if (view != null) {
                    recommendedAdsController.load()
                }
            } else {
                pendingUserVisible = true
            }
        }
    }

    /**
     * If view count data is already present, the view is tracked now. Otherwise the view model is
     * asked to fetch the user profile, and setupViewCount tracks the view once view count data is
     * observed.
     */
    private fun refreshAdData() {
        updateChatForm()
        fetchBadges()

        if (jobsAdViewModel.hasViewCount()) {
            if (lifecycleActivity != null) {
                jobsAdTrackingController.trackAdView()
            }
        } else {
            jobsAdViewModel.fetchUserProfile()
        }
        updateToolbarAlpha()
    }

    /**
     * While visible, the toolbar is locked at full alpha. Nothing here unlocks it when the
     * fragment becomes hidden.
     */
    private fun updateToolbarAlpha() {
        val currentAd = jobsAdViewModel.currentAd.value
        if (currentAd ==  null) return

        toolbarAnimator?.let {
            if (visibleToUser) {
                it.setLocked(true)
                it.setAlpha(1f)
            }
        }
    }

    /**
     * Loads badges for the ad owner only when the badges feature is enabled. onBadges receives the
     * result.
     */
    private fun fetchBadges() {
        jobsAdViewModel.currentAd.value?.let {
            if (badgesController.isEnabled()) {
                badgesViewModel.loadBadges(it.user.userId)
            }
        }
    }

    /**
     * Slides the text in after 400 ms and out at 3500 ms (400 + 3100), both timed from this call.
     */
    private fun animateOnlineText(context: Context, onlineText: View) {
        val delay = 400
        val hideDelay = delay + 3100
        onlineText.postDelayed({
            onlineText.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left))
        }, delay.toLong())
        onlineText.postDelayed({
            onlineText.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right))
        }, hideDelay.toLong())
    }

    /**
     * Runs from onViewCreated and from every onResume. Each run replaces the scroll listener and
     * re-wires links and contact buttons, and attaches the current view to the ad details
     * controller.
     */
    private fun setupAdView() {
        val scrollView = requireView().findViewById<NotifyingScrollView>(CeeR.id.adScrollContent)
        scrollView.setOnScrollChangedListener(object : NotifyingScrollView.OnScrollChangedListener {
            override fun onScrollChanged(scrollView: ScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
                cvButtonController?.onScroll()
            }
        })

        setupDescriptionLinks()
        setupContactButtons()
        lifecycleActivity?.invalidateOptionsMenu()
        updateToolbarAlpha()
        view?.let {
            baxterAdDetailsController.attach(it)
        }
    }

    /**
     * The icon reflects whether the ad is observed now. For own ads the item is removed once the
     * message view exists. For other ads the tooltip is shown after 750 ms if the preferences
     * allow it; the isAdded check skips it if the fragment was detached meanwhile. The click
     * listener is set on the action view, because an action view takes the click itself.
     */
    private fun setupFavoriteMenu(menu: Menu) {
        val item = menu.findItem(R.id.action_favorite)
        val ivFavorite = item.actionView as ImageView

        val currentAd = jobsAdViewModel.currentAd.value
        if (currentAd != null && observedAdsManager.isObserved(currentAd.id)) {
            ivFavorite.setImageResource(favoriteIconRes)
        } else {
            ivFavorite.setImageResource(unfavoriteIconRes)
        }

        if (isOwnAdArgument() && view?.findViewById<TextView>(CeeR.id.message) != null) {
            menu.removeItem(R.id.action_favorite)
        } else if (!isOwnAdArgument() && HintPreferences.shouldShowObservedAdTooltip(requireContext())) {
            ivFavorite.postDelayed({
                if (isAdded)
                    showTooltipHint(ivFavorite, getString(R.string.ad_favourite_tooltip_text))
            }, 750)
        }

        ivFavorite.setOnClickListener {
            jobsAdViewModel.toggleFavourite()
        }
    }

    private fun invalidateOptionsMenu() {
        lifecycleActivity?.invalidateOptionsMenu()
    }

    /**
     * Every LiveData here is bound to viewLifecycleOwner, so this must run once per view, from
     * onViewCreated.
     */
    private fun setObservers() {
        observeMessageSent()
        observePhoneState()

        jobsAdViewModel.getEvents().observe(viewLifecycleOwner, Observer(::onEvent))
        badgesViewModel.badges.observe(viewLifecycleOwner, Observer(::onBadges))
        jobsAdViewModel.getViewCountData().observe(viewLifecycleOwner, Observer(::setupViewCount))
        jobsAdViewModel.currentAd.observe(viewLifecycleOwner, Observer(::setupAdChanged))
    }

    /**
     * Tells the chat form whether phone numbers are loading. On success the list is shown only if
     * the user asked for it (phoneShown). Errors are shown as they arrive.
     */
    private fun observePhoneState() {
        adPhoneViewModel.phoneState
                .observe(viewLifecycleOwner, { result ->
                    (childFragmentManager.findFragmentByTag("ChatFormFragment") as ChatFormFragment?)?.setPhoneLoading(result is LoadingState.Loading)
                    if (result is LoadingState.Finished) {
                        when (val phone = result.result) {
                            is Result.Success -> if (phoneShown) showPhoneNumbersList(phone.data)
                            is Result.Error -> {
                                ErrorHelper.showError(requireContext(), phone.error)
                            }
                        }
                    }
                })
    }

    /**
     * getContentIfNotHandled consumes the event, so each sent message is handled once. Reply
     * events are tracked only while visible, but the success message is shown whenever an ad is
     * loaded.
     */
    private fun observeMessageSent() {
        updateChatForm()
        chatFormViewModel.messageSentEvent.observe(viewLifecycleOwner, { event: Event<MessageSent>? ->
            if (event != null && event.getContentIfNotHandled() != null) {
                jobsAdViewModel.currentAd.value?.let {
                    if (visibleToUser) {
                        AdReplyEvent(it)
                                .withAdPosition(getAdPositionArgument()).withRating(false).track(context)
                        ReplySentEvent().withAd(it).withAdPosition(getAdPositionArgument()).track(context)
                    }

                    MessageHelper.showMessage(this, R.string.conversation_sent_successfully)
                }
            }
        })
    }

    /**
     * Favourite toggle: the tracking event follows the state before the toggle, so an observed ad
     * sends UnobserveAdEvent. The toggle itself runs in a coroutine that waits until the fragment
     * is started. Share tracks the event and opens a share intent with the event's name and url.
     */
    private fun onEvent(event: JobsAdViewModel.JobsAction) {
        when (event) {
            is JobsAdViewModel.JobsAction.ToggleFavourite -> {
                if (observedAdsManager.isObserved(ad.id)) {
                    UnobserveAdEvent(event.ad).track(context)
                } else {
                    ObserveAdEvent(event.ad).track(context)
                }

                lifecycleScope.launchWhenStarted {
                    observedAdsManager.toggleObserved(event.ad.id)
                }

                invalidateOptionsMenu()
            }
            is JobsAdViewModel.JobsAction.Share -> {
                AdShareEvent(event.ad).track(context)
                startActivity(IntentUtils.createShareIntent(requireContext(), event.name, event.url))
            }
        }
    }

    /**
     * Makes sure the phone click is tracked only once per fragment instance.
     */
    private var phoneRequested = false
    /**
     * Set when the user asks for phone numbers to be loaded. observePhoneState shows the list only
     * while it is true, and showPhoneNumbersList resets it.
     */
    private var phoneShown = false

    /**
     * Links found in the description open the call dialog, with the link text as both the number
     * and the title.
     */
    private val linkifyListener = object : CustomLinkify.OnLinkClickListener {
        override fun onLinkClicked(url: String) {
            showCallDialog(url, url)
        }
    }

    /**
     * Phone numbers already loaded are shown at once. Otherwise loading starts only when the ad's
     * contact allows phone, and the result arrives through observePhoneState.
     */
    private val phoneClickListener = object : ContactClickListener {
        override fun onShowPhoneNumbersClicked() {
            adPhoneViewModel.phoneNumbers?.
            let {
                showPhoneNumbersList(it)
            } ?: jobsAdViewModel.currentAd.value?.let {
                if (it.contact?.isPhone == true) {
                    jobsAdViewModel.currentAd.value?.let { ad ->
                        phoneShown = true
                        adPhoneViewModel.loadPhoneNumbers(ad.id)
                    }
                }
            }
        }

        override fun onPhoneClicked() {
            if (!phoneRequested) {
                val ad = jobsAdViewModel.currentAd.value
                AdPhoneClickEvent(ad).withRating(false).track(context)

                phoneRequested = true
            }
        }
    }

    /**
     * Ignores ads with an empty external url. The url actually opened is read from the argument
     * ad. If no app can open it, the error is reported and a toast is shown instead of crashing.
     */
    private val externalUrlClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            jobsAdViewModel.currentAd.value?.let { ad ->
                if (TextUtils.isEmpty(ad.externalUrl)) {
                    return
                }

                AdApplyClickEvent(ad).track(context)
                val intent = IntentUtils.createUrlIntent(this@JobsAdFragment.ad.externalUrl!!)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    errorReporter.report(e)
                    val context = context
                    if (context != null) {
                        MessageHelper.showToast(context, R.string.error_json_parsing)
                    }
                }
            }
        }
    }

    /**
     * Runs only when the config has a number parser pattern, and only for ads the user does not
     * own.
     */
    private fun setupDescriptionLinks() {
        val partnerConfig = configProvider.config.numberParserConfig
        partnerConfig?.let {
            val pattern = it.pattern
            if (!isOwnAdArgument()) {
                val view = requireView().findViewById<NoScrollTextView>(CeeR.id.adDescription)
                CustomLinkify.addLinks(view, pattern, linkifyListener)
            }
        }
    }

    /**
     * Pushes the ad id, chat ad and contact options to the shared chat view model, but only while
     * visible and added.
     */
    private fun updateChatForm() {
        if (visibleToUser && isAdded) {
            jobsAdViewModel.currentAd.value?.let {
                chatFormViewModel.setAdId(it.id)
                chatFormViewModel.setChatAd(it.asChatFormAd())
                chatFormViewModel.setContactOptions(contactOptions.getOptions())
            }
        }
    }

    /**
     * Returns true when logged in. Otherwise it starts the login screen with request code 4856 and
     * returns false; onActivityResult handles that code.
     */
    private fun requireLogin(): Boolean {
        if (!UserNameManager.isLoggedIn()) {
            lifecycleActivity?.let {
                PasswordLoginActivity.startForResult(it, 4856)
            }
            return false
        }

        return true
    }

    /**
     * A CV button is only built when CV upload is enabled, the ad is not external-url-only, and
     * its scope type is OFFER.
     */
    private fun setupCvUpload() {
        if (configProvider.config.isCvUploadEnabled && !hasExternalUrlOnly()) {
            if (jobsAdViewModel.currentAd.value?.scopeType() == ScopeType.OFFER) {
                cvButtonController = AttachCvButtonController(requireContext(), this)
                reloadCvButton()
            }
        }
    }

    /**
     * External-url-only ads get the apply button wired to the external url listener, hidden for
     * own ads. With a message argument, the message is shown. Only a null argument falls back to
     * onDelayedRefresh; a message with empty text makes setupMessage do nothing.
     */
    private fun setupContactButtons() {
        if (hasExternalUrlOnly()) {
            setupApplyButton()
            requireView().findViewById<Button>(CeeR.id.btnApply).setOnClickListener(externalUrlClickListener)
            ViewUtils.show(requireView().findViewById<FrameLayout>(CeeR.id.applyButtonContainer), !isOwnAdArgument())

        }
        getMessageArgument()?.let {
            setupMessage(it)
        } ?: onDelayedRefresh()
        setupPhoneButton()
    }

    /**
     * The contact buttons container is hidden first. For the ad owner, the call lead and contact
     * layouts are hidden as well, and my-ad actions are loaded into the contact buttons container.
     */
    private fun setupPhoneButton() {
        val userId = UserNameManager.getUserId()
        ViewUtils.hide(requireView().findViewById<LinearLayout>(CeeR.id.contactBtnsContainer))

        if (isOwnAdArgument() || userId == jobsAdViewModel.currentAd.value?.user?.id) {
            ViewUtils.hide(requireView().findViewById<FrameLayout>(CeeR.id.call_lead_container))
            ViewUtils.hide(requireView().findViewById<LinearLayout>(CeeR.id.contactLayout))
            myAdButtonController.loadMyAdActions(requireContext())
        }
    }

    /**
     * Only acts on non-empty text: swaps the contact button frame for the message container and
     * renders the text as HTML in legacy mode. observeMessageLayout then pads the scroll content
     * by the container's height.
     */
    private fun setupMessage(message: AdItemMessage) {
        if (!TextUtils.isEmpty(message.text)) {
            ViewUtils.hide(requireView().findViewById<FrameLayout>(CeeR.id.contactButtonFrame))
            ViewUtils.show(requireView().findViewById<LinearLayout>(CeeR.id.messageContainer))
            requireView().findViewById<LinearLayout>(CeeR.id.messageContainer).setOnClickListener {
                val id = it.id
                val ad = jobsAdViewModel.currentAd.value
                val externalUrl = ad?.externalUrl

                if (id == R.id.btnApply && externalUrl != null && !TextUtils.isEmpty(externalUrl)) {
                    AdApplyClickEvent(requireNotNull(jobsAdViewModel.currentAd.value)).track(context)
                    val intent = IntentUtils.createUrlIntent(externalUrl)
                    startActivity(intent)
                } else if (id == R.id.messageContainer && message.hasParams()) {
                    Routing.openAdsList(it.context, getString(R.string.menu_browse_ads), message.params)
                }
            }

            message.text?.let {
                val adMessage = requireView().findViewById<TextView>(CeeR.id.message)
                adMessage.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            observeMessageLayout()
        }
    }

    /**
     * Each access returns a new listener. It removes itself after the first layout pass in which
     * the container is found, and uses the container's height as the bottom padding.
     */
    private val messageContainerLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
        get() = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<LinearLayout>(CeeR.id.messageContainer)?.let {
                    val height = it.height
                    setBottomPadding(height)
                    ViewUtils.removeOnGlobalLayoutListener(it, this)
                }
            }
        }

    private fun observeMessageLayout() {
        val messageContainer = requireView().findViewById<LinearLayout>(CeeR.id.messageContainer)
        val viewTreeObserver = messageContainer.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(messageContainerLayoutListener)
    }

    /**
     * Replaces all padding of the scroll content: left, top and right become 0, and bottom becomes
     * the given value.
     */
    fun setBottomPadding(padding: Int) {
        val view = requireView()
        val contactContainer = view.findViewById<LinearLayout>(CeeR.id.scrollContentLayout)
        contactContainer.setPadding(0, 0, 0, padding)
    }

    /**
     * Only for ads that can be applied to: shows the apply button, hides the phone and chat
     * contact layouts, and sets the button label.
     */
    private fun setupApplyButton() {
        jobsAdViewModel.currentAd.value?.let {
            if (it.canApply()) {
                ViewUtils.show(requireView().findViewById<Button>(CeeR.id.btnApply))
                ViewUtils.hideAll(requireView().findViewById<LinearLayout>(CeeR.id.phoneContactLayout), requireView().findViewById<LinearLayout>(CeeR.id.chatContactLayout))
                val applyButton = requireView().findViewById<Button>(CeeR.id.btnApply)
                applyButton.text = getString(R.string.apply)
            }
        }
    }

    /**
     * Hands the numbers to the phone controller, hides the keyboard, and resets phoneShown so a
     * later load does not pop the list open again.
     */
    private fun showPhoneNumbersList(phoneNo: ArrayList<String>) {
        instance.setPhoneNumbers(phoneNo)
        instance.showPhoneNumbers()
        lifecycleActivity?.let {
            ViewUtils.hideKeyboard(it)
        }
        phoneShown = false
    }

    /**
     * Skipped once the child fragment manager has saved its state, because showing a dialog then
     * throws IllegalStateException.
     */
    private fun showCallDialog(phoneNo: String, title: String) {
        if (!childFragmentManager.isStateSaved) {
            CallDialogFragment.newInstance(phoneNo, title, ad, getAdPositionArgument(), false).show(childFragmentManager, "CallDialogFragment")
        }
    }

    /**
     * True when the argument ad has a non-empty external url and its partner code is not one with
     * a contact form.
     */
    private fun hasExternalUrlOnly(): Boolean {
        return !TextUtils.isEmpty(ad.externalUrl) && !Partner.isPartnerWithContactForm(ad.partnerCode())
    }

    /**
     * Forwards the result to every child fragment, with no filter on the request code.
     */
    private fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragments = childFragmentManager.fragments
        for (f in fragments) {
            f?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Does nothing until currentAd is loaded. In a SingleAdActivity the toolbar alpha is
     * re-applied before the padding changes.
     */
    private fun applyButtonsHeight(height: Int) {
        if (jobsAdViewModel.currentAd.value != null) {
            if (lifecycleActivity is SingleAdActivity) {
                setToolbarAlpha(getToolbarAlpha())
            }
            setBottomPadding(height)
        }
    }

    /**
     * A null model is ignored, and nothing happens until the view model reports a view count. Then
     * the tracking controller is told the count was fetched, and the view is tracked. A status
     * text wins over the online flag. The online string is shown only when the chat is not hidden.
     */
    private fun setupViewCount(event: ViewCountModel?) {
        event?.let { it ->
            if (jobsAdViewModel.hasViewCount()) {
                jobsAdTrackingController.setViewsCountFetched(true)
                if (lifecycleActivity != null) {
                    jobsAdTrackingController.trackAdView()
                }
                if (it.statusText != null) {
                    val onlineView = requireView().findViewById<TextView>(CeeR.id.text_is_online)
                    onlineView.text = it.statusText
                    showOnlineStatus()
                } else {
                    if (it.isOnline && chatFormViewModel != null && !chatFormViewModel.isChatHidden()) {
                        requireView().findViewById<TextView>(CeeR.id.text_is_online).setText(R.string.user_is_online)
                        showOnlineStatus()
                    }
                }
            }
        }
    }

    /**
     * Animates only while the call lead container is visible. translationX is reset so each
     * animation starts from rest.
     */
    private fun showOnlineStatus() {
        if (ViewUtils.isVisible(requireView().findViewById<FrameLayout>(CeeR.id.call_lead_container))) {
            val onlineView = requireView().findViewById<TextView>(CeeR.id.text_is_online)
            onlineView.translationX = 0f
            animateOnlineText(requireContext(), requireView().findViewById<TextView>(CeeR.id.text_is_online))
        }
    }

    /**
     * Runs on every resume. The form is created only if none is found under its tag, and only when
     * chat is enabled or the argument ad allows phone contact. Otherwise the call lead container
     * is hidden. The click listener is set on each run, so a child fragment restored by the
     * manager also receives it.
     */
    private fun setupChatForm() {
        jobsAdViewModel.currentAd.value?.let { ad ->
            var chatFormFragment = childFragmentManager.findFragmentByTag("ChatFormFragment") as ChatFormFragment?
            val chatEnabled = !hasExternalUrlOnly() &&
                    !Partner.isPartnerWithContactButton(ad.externalUrl) && ad.contact.isChat
            if (chatFormFragment == null) {
                if (chatEnabled || this.ad.contact.isPhone) {
                    chatFormFragment = ChatFormFragment.newInstance(ad.contact.isPhone, chatEnabled, false, true)
                    childFragmentManager.beginTransaction()
                        .replace(R.id.chatFormContainer, chatFormFragment, "ChatFormFragment")
                        .commitAllowingStateLoss()
                    chatFormFragment.setContactOptions(contactOptions.getOptions())
                } else {
                    ViewUtils.hide(requireView().findViewById<FrameLayout>(CeeR.id.call_lead_container))
                }
            }

            chatFormFragment?.setContactClickListener(phoneClickListener)
        }
    }

    /**
     * Receives badges from the badges view model and renders them into the badge container.
     */
    private fun onBadges(badges: List<Badge>) {
        fillBadgesView(badges, requireView().findViewById<LinearLayout>(CeeR.id.badgeContainer))
    }

    /**
     * Renders only when currentAd is loaded, and passes an empty completion callback.
     */
    private fun fillBadgesView(badges: List<Badge>, layout: ViewGroup) {
        jobsAdViewModel.currentAd.value?.let {
            badgesController.showBadges(badges, layout, true) { }
        }
    }

    /**
     * Supplies a LoaderManager scoped to this fragment.
     */
    override fun provideLoaderManager(): LoaderManager = LoaderManager.getInstance(this)

}
