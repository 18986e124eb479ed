/*
 * Connects the posting-form views to the `ParameterField` data, validators and tracking events,
 * and shows server errors on those views. `bindViews` must run first. It fills every `lateinit`
 * view, `basicFields` and the `inputsByKey` map. Nearly every later call depends on these and
 * fails if it runs earlier. `setupValidators` then attaches validators and click/valid trackers.
 * `setupFormInputsForHosting` and `fillParametersFromInputs` move data into and out of the inputs
 * through the `FIELD_*` keys. `applyValidationErrors` and `collectAllErrors` carry errors between
 * an error map and the same inputs, and `applyValidationErrors` also records the smallest visible
 * top among the inputs that show an error.
 */
package pl.velvolin.logic.post.c

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.norravia.common.util.ImageLoader
import com.norravia.ui.common.ThemeColors
import com.syletia.posting.ParameterField
import com.garletor.torg.R

import pl.norravia.android.util.ViewUtils
import pl.norravia.location.provider.DefaultLocationProvider
import pl.norravia.location.provider.LocationProvider
import pl.velvolin.data.category.SimpleCategory
import pl.velvolin.data.category.cmt.model.Category
import pl.velvolin.logic.post.PostadValidators
import pl.velvolin.logic.post.PostingFieldsProvider
import pl.velvolin.tracker2.BaseTracker
import pl.velvolin.tracker2.event.posting.PostingCategoryClickEvent
import pl.velvolin.tracker2.event.posting.PostingCategoryValidEvent
import pl.velvolin.tracker2.event.posting.PostingDescriptionClickEvent
import pl.velvolin.tracker2.event.posting.PostingDescriptionValidEvent
import pl.velvolin.tracker2.event.posting.PostingEmailClickEvent
import pl.velvolin.tracker2.event.posting.PostingEmailValidEvent
import pl.velvolin.tracker2.event.posting.PostingLocationClickEvent
import pl.velvolin.tracker2.event.posting.PostingLocationValidEvent
import pl.velvolin.tracker2.event.posting.PostingPersonClickEvent
import pl.velvolin.tracker2.event.posting.PostingPersonValidEvent
import pl.velvolin.tracker2.event.posting.PostingPhoneClickEvent
import pl.velvolin.tracker2.event.posting.PostingPhoneValidEvent
import pl.velvolin.tracker2.event.posting.PostingPrivateBusinessClickEvent
import pl.velvolin.tracker2.event.posting.PostingPrivateBusinessValidEvent
import pl.velvolin.tracker2.event.posting.PostingTitleClickEvent
import pl.velvolin.tracker2.event.posting.PostingTitleValidEvent
import pl.velvolin.widgets.inputs.GenericInputBase
import pl.velvolin.widgets.inputs.InputBase
import pl.velvolin.widgets.inputs.InputCheckbox
import pl.velvolin.widgets.inputs.InputChip
import pl.velvolin.widgets.inputs.InputChooser
import pl.velvolin.widgets.inputs.InputMethod
import pl.velvolin.widgets.inputs.InputTextEdit

/**
 * Manages the inputs of the posting form: binds the views, attaches validators and trackers,
 * shows errors and moves data between the inputs and their [ParameterField]s.
 *
 * @param formFieldsInterface source of ParameterField data
 * @param emailOptional       used together with edit mode to configure the email validator
 * @param isUserLoggedIn      provides whether the user is logged in
 * @param postingId           id of this posting session, attached to tracking events
 */
class PostingFormController(
    formFieldsInterface: PostingFieldsProvider,
    private val emailOptional: Boolean,
    private val isUserLoggedIn: l.a.a<Boolean>,
    private val postingId: String
) {
    /**
     * Read by the trackers for the posting fields when not editing, and by `adId` for the "id"
     * parameter field.
     */
    private val formFields: PostingFieldsProvider = formFieldsInterface

    var locationProvider: LocationProvider = DefaultLocationProvider

    // ── UI bindings (populated by bindViews) ─────────────────────────────────

    val inputsByKey: MutableMap<String, InputBase> = mutableMapOf()

    /**
     * The chooser also registered under `FIELD_CATEGORY_ID`; if it has no value, the title's next
     * action clicks it.
     */
    lateinit var categoryView:          InputChooser
    /**
     * One input that is registered under three keys (city, district and region), so errors for any
     * of them land on this view.
     */
    lateinit var locationView:          InputChooser
    /**
     * Made non-clearable in `bindViews`; it is not in `basicFields` or `inputsByKey`, so
     * validation and error mapping skip it.
     */
    lateinit var deliveryOptionsExperimentView: InputChooser
    lateinit var mapContainer:          FrameLayout
    /**
     * Set to single selection in `bindViews`, so only one chip can be chosen.
     */
    lateinit var privateBusinessView:   InputChip
    lateinit var offerSeekView:         InputChip
    lateinit var titleView:             InputTextEdit
    /**
     * The private text inputs are reachable from outside only through `getInputByKey`.
     */
    private lateinit var descriptionView:   InputTextEdit
    private lateinit var contactPersonView: InputTextEdit
    private lateinit var emailView:         InputTextEdit
    private lateinit var phoneNumberView:   InputTextEdit
    /**
     * Holds the child views named name, subcategory and categoryCircle, which
     * `setCategoryDataToView` fills.
     */
    lateinit var categorySelectedView:  ConstraintLayout
    /**
     * Registered under `FIELD_NEWSLETTER` but left out of `basicFields`, so `validateBasicFields`
     * never validates it.
     */
    lateinit var newsletterCheckbox:    InputCheckbox
    lateinit var postAdBtn:             Button
    lateinit var previewAdBtn:          TextView
    /**
     * Shown in place of `submitContainer` by `prepareSpinner`, and swapped back by
     * `prepareSubmitContainer`.
     */
    private lateinit var postAdIndicator:   View
    private lateinit var submitContainer:   View

    /**
     * The inputs that `validateBasicFields` checks, in the order they are listed in `bindViews`.
     */
    private lateinit var basicFields: Array<InputBase>

    /**
     * Smallest `top` found so far among visible inputs with an error; -1 means none found yet.
     * Only `applyValidationErrors` and `updateFirstError` use it.
     */
    private var topOfTheFirstError: Int = 0

    /**
     * Attaches validators to each input field, then wires the tracking listeners
     * through [attachViewsTrackers].
     */
    fun setupValidators(context: Context, isEdit: Boolean, isHosting: Boolean?) {
        // Needs `bindViews` first; otherwise these `lateinit` views throw
        // `UninitializedPropertyAccessException`.
        titleView.setValidator(PostadValidators.getTitleValidator(context))
        descriptionView.setValidator(PostadValidators.getDescriptionValidator(context))
        descriptionView.setInputType(InputMethod.MULTILINE_CAPS_SENTENCES)
        contactPersonView.setValidator(PostadValidators.getPersonValidator())
        // The email field is optional only when both `isEdit` and `emailOptional` are true. For
        // example, isEdit=true with emailOptional=false gives required=true, and isEdit=false
        // always gives required=true.
        val emailReq = !isEdit || !emailOptional
        emailView.setValidator(PostadValidators.getEmailValidator(emailReq))
        phoneNumberView.setValidator(PostadValidators.getPhoneValidator(false))
        // Trackers are attached here, so a form whose validators are never set up sends no click
        // or valid events.
        attachViewsTrackers(isEdit, isHosting)
    }

    /**
     * Binds ParameterFields to the inputs; the email field is skipped when [checkAuth]
     * is set and the user is logged in.
     */
    fun setupFormInputsForHosting(
        mPostFields: MutableMap<String, ParameterField>,
        checkAuth: Boolean
    ) {
        // The login state is read only when `checkAuth` is set; with `checkAuth` false,
        // `isLoggedIn` is false and the email field is always bound.
        val isLoggedIn = if (checkAuth) isUserLoggedIn.get() else false
        // Private/business and offer/seek are not in this list, so their inputs get no
        // `ParameterField` from this call.
        applyParamFieldInputs(
            mPostFields, isLoggedIn,
            FIELD_CATEGORY_ID, FIELD_CITY_ID,
            FIELD_TITLE, FIELD_DESCRIPTION, FIELD_PERSON, FIELD_EMAIL, FIELD_PHONE, FIELD_NEWSLETTER
        )
    }

    /**
     * Apply server-side validation errors to inputs.
     * Returns the y-position of the first error field for scroll-to-error.
     */
    fun applyValidationErrors(
        errors: MutableMap<String, String>,
        startingTop: Int
    ): Int {
        // Passing -1 lets the first visible error set the result. Passing any other value keeps it
        // unless an error input lies higher. For example, startingTop=0 with error inputs at tops
        // 120 and 600 returns 0, while -1 returns 120.
        topOfTheFirstError = startingTop
        // Title and description only get an error when their key is present; an earlier error
        // stays on them because they are not cleared.
        setFieldText(titleView, errors, FIELD_TITLE)
        setFieldText(descriptionView, errors, FIELD_DESCRIPTION)
        // With `clearIfAbsent` true, every listed input without an entry gets a blank error, which
        // replaces any earlier message on it.
        applyToFields(
            errors, true,
            FIELD_CITY_ID, FIELD_PRIVATE_BUSINESS, FIELD_OFFER_SEEK, FIELD_CATEGORY_ID,
            FIELD_PERSON, FIELD_EMAIL, FIELD_PHONE, FIELD_NEWSLETTER
        )
        // Must run after the city pass because the same location input serves all three keys. For
        // example, with errors={region_id:"X"}, the city pass blanks the location error and then
        // this pass shows "X"; in reverse order the message would be blanked.
        applyToFields(errors, false, FIELD_REGION_ID, FIELD_DISTRICT_ID)
        // Returns the value passed in as `startingTop` when no visible input has an error.
        return topOfTheFirstError
    }

    /**
     * Finds all form views in [layout], configures them and registers them by field name.
     */
    fun bindViews(layout: View) {
        // `findViewById` infers its type from each property, so a layout whose id points to a
        // different view class fails with `ClassCastException` at assignment.
        postAdBtn = layout.findViewById(R.id.postAdBtn)
        previewAdBtn = layout.findViewById(R.id.previewAdBtn)
        postAdIndicator = layout.findViewById(R.id.postAdIndicator)
        submitContainer = layout.findViewById(R.id.submitContainer)
        newsletterCheckbox = layout.findViewById(R.id.newsletterCheckbox)
        titleView = layout.findViewById(R.id.titleView)
        // The "next" action on the title opens the category chooser while no category is chosen
        titleView.setOnNextActionListener(object : InputTextEdit.OnNextActionListener {
            override fun onNextAction() {
                // Any text already in the chooser stops the next action from opening it.
                val value: CharSequence? = categoryView.value
                if (value.isNullOrEmpty()) {
                    categoryView.performClick()
                }
            }
        })
        descriptionView = layout.findViewById(R.id.descriptionView)
        contactPersonView = layout.findViewById(R.id.contactPersonView)
        emailView = layout.findViewById(R.id.emailView)
        phoneNumberView = layout.findViewById(R.id.phoneNumberView)
        phoneNumberView.setInputType(InputMethod.PHONE)
        // The platform watcher reformats the digits while the user types, using the phone format
        // of the current locale.
        phoneNumberView.view.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        emailView.setInputType(InputMethod.EMAIL)
        categoryView = layout.findViewById(R.id.categoryChooser)
        categorySelectedView = layout.findViewById(R.id.categorySelected)
        privateBusinessView = layout.findViewById(R.id.privateBusinessChooser)
        privateBusinessView.setSingleSelection(true)
        offerSeekView = layout.findViewById(R.id.offerSeekChooser)
        offerSeekView.setSingleSelection(true)
        locationView = layout.findViewById(R.id.locationChooser)
        mapContainer = layout.findViewById(R.id.mapContainer)
        // Called after `mapContainer` is bound.
        locationView.prepare()
        deliveryOptionsExperimentView = layout.findViewById(R.id.deliveryOptionsExperimentChooser)
        deliveryOptionsExperimentView.setIsClearable(false)

        // The newsletter checkbox and the delivery-options chooser are deliberately not in this
        // array.
        basicFields = arrayOf(
            titleView, categoryView, locationView,
            privateBusinessView, descriptionView, contactPersonView,
            emailView, phoneNumberView, offerSeekView
        )

        // Must be last, since it stores the views assigned above.
        registerInputs()
    }

    /**
     * Binds the named [ParameterField]s to their inputs, skipping the email field when [isLoggedIn].
     */
    private fun applyParamFieldInputs(
        fields: MutableMap<String, ParameterField>,
        isLoggedIn: Boolean,
        vararg names: String
    ) {
        // `asSequence` filters lazily, and each name that remains is bound on its own. For
        // example, with isLoggedIn=true, "email" is dropped and every other name is still bound.
        names.asSequence()
            .filter { name -> FIELD_EMAIL != name || !isLoggedIn }
            .forEach { name -> bindParamToInput(fields, name) }
    }

    /** Writes the values of the named inputs into their [ParameterField]s. */
    private fun fillParameterFields(
        fields: MutableMap<String, ParameterField>,
        vararg names: String
    ) {
        // Names with no field or no registered input are skipped without error.
        names.forEach { name -> fillParameterField(fields, name) }
    }

    /** Collects the current errors of the named inputs into [errors]. */
    private fun collectErrorFields(errors: MutableMap<String, String>, vararg names: String) {
        // Each error entry is keyed by the field name passed in, not by the input.
        names.forEach { name -> collectFieldError(errors, name) }
    }

    /**
     * Sets the [ParameterField] of the given name on the corresponding [InputBase].
     */
    private fun bindParamToInput(fields: Map<String, ParameterField>, name: String) {
        val field = fields[name]
        val input = inputsByKey[name]
        // If the map has no field, or no input is registered for the name, nothing happens; this
        // can occur before `bindViews` runs.
        if (field != null && input != null) {
            input.setParameterField(field)
        }
    }

    /**
     * Get user-entered value from [InputBase] and set it into the corresponding [ParameterField].
     */
    private fun fillParameterField(fields: Map<String, ParameterField>, name: String) {
        val field = fields[name]
        val input = inputsByKey[name]
        if (field != null && input != null) {
            // Overwrites the field's value with the input's current value, including a null one.
            field.value = input.value
        }
    }

    /**
     * Puts the error of the input registered under [key] into [errors], if it has one.
     */
    private fun collectFieldError(errors: MutableMap<String, String>, key: String) {
        val input = inputsByKey[key]
        if (input != null) {
            // Keys with no registered input add nothing to `errors`.
            putErrorIfNeeded(errors, key, input)
        }
    }

    private fun putErrorIfNeeded(
        errors: MutableMap<String, String>,
        key: String,
        input: InputBase
    ) {
        // Only inputs that report an error are written, and an existing entry for the same key is
        // replaced.
        if (input.hasError()) {
            errors[key] = input.error
        }
    }

    /** Registers the [InputBase] fields into [inputsByKey] by their API field name. */
    private fun registerInputs() {
        // Location is stored three times, so lookups by city, district or region all return the
        // same chooser.
        inputsByKey[FIELD_CATEGORY_ID] = categoryView
        inputsByKey[FIELD_CITY_ID] = locationView
        inputsByKey[FIELD_DISTRICT_ID] = locationView
        inputsByKey[FIELD_REGION_ID] = locationView
        inputsByKey[FIELD_PRIVATE_BUSINESS] = privateBusinessView
        inputsByKey[FIELD_OFFER_SEEK] = offerSeekView
        inputsByKey[FIELD_TITLE] = titleView
        inputsByKey[FIELD_DESCRIPTION] = descriptionView
        inputsByKey[FIELD_PERSON] = contactPersonView
        inputsByKey[FIELD_EMAIL] = emailView
        inputsByKey[FIELD_PHONE] = phoneNumberView
        inputsByKey[FIELD_NEWSLETTER] = newsletterCheckbox
    }

    /**
     * Shows the API validation errors on the inputs of the given keys.
     * Inputs without an error get a blank one when [clearIfAbsent] is set.
     */
    private fun applyToFields(
        errorMap: MutableMap<String, String>,
        clearIfAbsent: Boolean,
        vararg keys: String
    ) {
        // Keys are applied in the order given; with shared inputs, a later key can overwrite what
        // an earlier key displayed.
        for (key in keys) {
            applyToField(errorMap, key, clearIfAbsent)
        }
    }

    /**
     * Reads API validation error data and displays it in the corresponding [InputBase].
     */
    private fun applyToField(
        errors: MutableMap<String, String>,
        name: String,
        clearIfAbsent: Boolean
    ) {
        // An unregistered key is ignored, so errors for fields outside `inputsByKey` are never
        // displayed.
        val input = inputsByKey[name]
        if (input != null) {
            applyFieldValue(input, errors, name, clearIfAbsent)
        }
    }

    private fun applyFieldValue(
        input: InputBase,
        errors: MutableMap<String, String>,
        key: String,
        clearIfAbsent: Boolean
    ) {
        // Focus is cleared on every input visited, whether or not it has an error.
        input.clearFocus()
        when {
            // `containsKey` is used rather than a null check, so a key present with a null message
            // still counts as an error and updates the first-error position.
            errors.containsKey(key) -> {
                input.showError(errors[key])
                updateFirstError(input)
            }
            // With `clearIfAbsent` false, an input without an error key is left as it is.
            clearIfAbsent -> input.showError("")
        }
    }

    private fun updateFirstError(view: View) {
        // Hidden or gone inputs never affect the scroll target, even when they have an error.
        val isViewVisible = view.visibility == View.VISIBLE
        if (isViewVisible) {
            // `view.top` is relative to the view's parent, so the comparison only makes sense if
            // all the inputs share a parent.
            val shouldUpdate = topOfTheFirstError == -1 || topOfTheFirstError > view.top
            if (shouldUpdate) {
                topOfTheFirstError = view.top
            }
        }
    }

    private fun setFieldText(
        field: InputTextEdit,
        errors: MutableMap<String, String>,
        key: String
    ) {
        // Unlike `applyFieldValue`, this does not clear focus or blank the field when the key is
        // missing.
        if (errors.containsKey(key)) {
            field.showError(errors[key])
            updateFirstError(field)
        }
    }

    /**
     * Attaches all trackers (click/valid) to grouped inputs — called during validator setup.
     */
    private fun attachViewsTrackers(isEdit: Boolean, isHosting: Boolean?) {
        // Each input is paired with its own click and valid event classes. Every class needs a
        // constructor that takes one primitive `boolean`, because the trackers build them by
        // reflection.
        attachTrackersToField(titleView, isEdit, isHosting, PostingTitleClickEvent::class.java, PostingTitleValidEvent::class.java)
        attachTrackersToField(descriptionView, isEdit, isHosting, PostingDescriptionClickEvent::class.java, PostingDescriptionValidEvent::class.java)
        attachTrackersToField(contactPersonView, isEdit, isHosting, PostingPersonClickEvent::class.java, PostingPersonValidEvent::class.java)
        attachTrackersToField(emailView, isEdit, isHosting, PostingEmailClickEvent::class.java, PostingEmailValidEvent::class.java)
        attachTrackersToField(phoneNumberView, isEdit, isHosting, PostingPhoneClickEvent::class.java, PostingPhoneValidEvent::class.java)
        attachTrackersToField(locationView, isEdit, isHosting, PostingLocationClickEvent::class.java, PostingLocationValidEvent::class.java)
        attachTrackersToField(categoryView, isEdit, isHosting, PostingCategoryClickEvent::class.java, PostingCategoryValidEvent::class.java)
        attachTrackersToField(privateBusinessView, isEdit, isHosting, PostingPrivateBusinessClickEvent::class.java, PostingPrivateBusinessValidEvent::class.java)
    }

    /**
     * Sets up the status change and validation trackers for a single [InputBase].
     */
    private fun attachTrackersToField(
        view: InputBase,
        isEdit: Boolean,
        isHosting: Boolean?,
        clickClass: Class<out BaseTracker>,
        validClass: Class<out BaseTracker>
    ) {
        // Both tracker setters replace the input's single status or validation interface, so a
        // later call on the same input takes over from this one.
        setStatusChangeTracker(view, isEdit, isHosting, clickClass)
        setValidationTracker(view, isEdit, isHosting, validClass)
    }

    /**
     * Fires the click event of the field through its status change interface.
     * In edit mode the event is only sent when an ad id is known.
     */
    private fun setStatusChangeTracker(
        view: InputBase,
        isEdit: Boolean,
        isHosting: Boolean?,
        trackerClass: Class<out BaseTracker>
    ) {
        view.setStatusChangeInterface(object : GenericInputBase.StatusChangeInterface {
            override fun onActivated() {
                try {
                    // In edit mode the event carries the ad id and user info; a new posting
                    // instead carries the current posting fields.
                    if (isEdit) {
                        val adId = adId
                        // When editing an ad whose "id" field is absent or null, no click event is
                        // sent.
                        if (adId != null) {
                            // Reflection asks for a constructor that takes a primitive `boolean`.
                            // A missing one throws `NoSuchMethodException`, which the catch below
                            // swallows.
                            val tracker = trackerClass.getConstructor(Boolean::class.javaPrimitiveType)
                                .newInstance(isEdit) as? BaseTracker
                            // The chain stops at the first null, so `track` only runs when the
                            // cast and every builder step return a tracker.
                            tracker
                                ?.withAdId(adId)
                                ?.withUserInfo()
                                ?.withSafeDeal(isHosting)
                                ?.withPostingId(postingId)
                                ?.track(view.context)
                        }
                    } else {
                        val tracker = trackerClass.getConstructor(Boolean::class.javaPrimitiveType)
                            .newInstance(isEdit) as? BaseTracker
                        tracker
                            ?.withPostingFields(formFields.postingFields)
                            ?.withSafeDeal(isHosting)
                            ?.withPostingId(postingId)
                            ?.track(view.context)
                    }
                } catch (ignore: Exception) {
                    // tracker could not be created or sent — ignore
                }
            }

            // Losing focus sends no event.
            override fun onDeactivated() {}
        })
    }

    /**
     * Fires the valid event of the field through its validation result interface.
     */
    private fun setValidationTracker(
        view: InputBase,
        isEdit: Boolean,
        isHosting: Boolean?,
        trackerClass: Class<out BaseTracker>
    ) {
        // Replaces any validation interface already set on this input.
        view.setValidationResultInterface(object : GenericInputBase.ValidationResultInterface {
            override fun onValid() {
                try {
                    if (isEdit) {
                        val tracker = trackerClass.getConstructor(Boolean::class.javaPrimitiveType)
                            .newInstance(isEdit) as? BaseTracker
                        tracker
                            ?.withAdId(adId)
                            ?.withSafeDeal(isHosting)
                            ?.withPostingId(postingId)
                            ?.track(view.context)
                    } else {
                        val tracker = trackerClass.getConstructor(Boolean::class.javaPrimitiveType)
                            .newInstance(isEdit) as? BaseTracker
                        tracker
                            ?.withPostingFields(formFields.postingFields)
                            ?.withSafeDeal(isHosting)
                            ?.withPostingId(postingId)
                            ?.track(view.context)
                    }
                } catch (ignore: Exception) {
                    // tracker could not be created or sent — ignore
                }
            }

            // Failed validations send no event.
            override fun onInvalid() {}
        })
    }

    /**
     * Writes current [InputBase] values into matching [ParameterField]s.
     */
    fun fillParametersFromInputs(mPostFields: MutableMap<String, ParameterField>) {
        // Category, city, region and district are not written back here.
        fillParameterFields(
            mPostFields,
            FIELD_TITLE, FIELD_DESCRIPTION, FIELD_PERSON, FIELD_EMAIL, FIELD_PHONE,
            FIELD_PRIVATE_BUSINESS, FIELD_OFFER_SEEK, FIELD_NEWSLETTER
        )
    }

    /**
     * Collects the current errors of the form inputs into [errors].
     */
    fun collectAllErrors(errors: MutableMap<String, String>) {
        // Location errors are collected under `FIELD_CITY_ID` only, although the same input is
        // also registered as district and region.
        collectErrorFields(
            errors,
            FIELD_CATEGORY_ID, FIELD_CITY_ID,
            FIELD_PRIVATE_BUSINESS, FIELD_OFFER_SEEK,
            FIELD_TITLE, FIELD_DESCRIPTION, FIELD_PERSON, FIELD_EMAIL, FIELD_PHONE,
            FIELD_NEWSLETTER
        )
    }

    /** Validates every basic field that takes part in validation and returns overall validity. */
    fun validateBasicFields(): Boolean {
        // Inputs whose `shouldBeValidated()` returns false are left out and never affect the
        // result.
        val fields = basicFields
            .filter { it.shouldBeValidated() }

        return fields
            .foldRight(true) { view, acc -> acc and view.validate(false) }
    }

    /**
     * Returns the current ad ID (non-null in edit mode).
     * Used by trackers to associate events with an existing ad.
     */
    val adId: String?
        get() {
            // The value is read from the "id" parameter field each time, so it follows later
            // changes to that field.
            val field = formFields.parameterFields["id"]
            return field?.value
        }

    /**
     * Returns null for unknown keys and before `bindViews`. The three location keys return the
     * same input.
     */
    fun getInputByKey(key: String): InputBase? {
        return inputsByKey[key]
    }

    /**
     * Shows the submit area and hides the progress indicator.
     */
    fun prepareSubmitContainer() {
        submitContainer.visibility = View.VISIBLE
        postAdIndicator.visibility = View.GONE
    }

    /**
     * The reverse of `prepareSubmitContainer`: only the progress indicator is visible.
     */
    fun prepareSpinner() {
        submitContainer.visibility = View.GONE
        postAdIndicator.visibility = View.VISIBLE
    }

    fun setPostAdButtonText(text: String?) {
        postAdBtn.text = text
    }

    fun setCategoryDataToView(selectedCategory: Category) {
        // `getViewById` looks up children of the constraint layout, and the non-null casts throw
        // if a child is missing.
        val name = categorySelectedView.getViewById(R.id.name) as TextView
        val subcategory = categorySelectedView.getViewById(R.id.subcategory) as TextView
        val view = categorySelectedView.getViewById(R.id.categoryCircle) as ImageView

        val context = categorySelectedView.context
        val color = selectedCategory.color
        val colorInt = ThemeColors.getThemedColor(context, color.backgroundColor)
        val circleColor = ThemeColors.darkenColor(context, color.circleColor)
        categorySelectedView.setBackgroundColor(colorInt)
        name.text = selectedCategory.name
        subcategory.text = selectedCategory.fullPathStr

        val circleBackground = ContextCompat.getDrawable(context, R.drawable.category_circle)
        // The circle drawable is tinted with the darkened color in SRC mode before it becomes the
        // background.
        circleBackground?.colorFilter = PorterDuffColorFilter(circleColor, PorterDuff.Mode.SRC)
        view.background = circleBackground

        val icon = selectedCategory.icon
        // Without an icon nothing is loaded, and any earlier image in the circle is not cleared
        // here.
        if (icon != null) {
            ImageLoader.getInstance().load(icon.url).into(view)
        }
    }

    /**
     * Fills the same views as the `Category` overload, but the subtitle comes from `breadcrumb`
     * and the icon value is passed straight to the loader.
     */
    fun setCategoryDataToView(selectedCategory: SimpleCategory, breadcrumb: String?) {
        val name = categorySelectedView.getViewById(R.id.name) as TextView
        val subcategory = categorySelectedView.getViewById(R.id.subcategory) as TextView
        val view = categorySelectedView.getViewById(R.id.categoryCircle) as ImageView

        val context = categorySelectedView.context
        val color = selectedCategory.color
        val colorInt = ThemeColors.getThemedColor(context, color.backgroundColor)
        val circleColor = ThemeColors.darkenColor(context, color.circleColor)
        categorySelectedView.setBackgroundColor(colorInt)
        name.text = selectedCategory.name
        // A null `breadcrumb` is assigned to the subtitle as is.
        subcategory.text = breadcrumb

        val circleBackground = ContextCompat.getDrawable(context, R.drawable.category_circle)
        circleBackground?.colorFilter = PorterDuffColorFilter(circleColor, PorterDuff.Mode.SRC)
        view.background = circleBackground

        val icon = selectedCategory.icon
        if (icon != null) {
            ImageLoader.getInstance().load(icon).into(view)
        }
    }

    fun updateNewsletterCheckboxText(context: Context) {
        // The checkbox is passed as visible only when this string resource has text.
        val text = context.getString(R.string.newsletter_agreement)
        val notEmpty = text.isNotEmpty()
        ViewUtils.setVisible(newsletterCheckbox, notEmpty)
    }

    fun clearCategorySelection() {
        // Only hides the chooser; its value and `categorySelectedView` are left unchanged.
        ViewUtils.hide(categoryView)
    }

    /**
     * Only the visibility changes; the selected chip stays selected.
     */
    fun clearOfferSeek() {
        ViewUtils.hide(offerSeekView)
    }

    fun clearPrivateBusiness() {
        ViewUtils.hide(privateBusinessView)
    }

    /**
     * Shown directly, without `ViewUtils`.
     */
    fun showCategorySelectedView() {
        categorySelectedView.visibility = View.VISIBLE
    }

    fun showOfferSeek() {
        ViewUtils.setVisible(offerSeekView)
    }

    fun showPrivateBusiness() {
        ViewUtils.setVisible(privateBusinessView)
    }

    /**
     * Only the location input gets the new field; `inputsByKey` keeps its existing entries.
     */
    fun updateCityParameter(city: ParameterField) {
        locationView.setParameterField(city)
    }

    /**
     * These names are the keys of `inputsByKey` and are also looked up in the `ParameterField` and
     * error maps.
     */
    private companion object {
        const val FIELD_CATEGORY_ID = "category_id"
        const val FIELD_CITY_ID = "city_id"
        const val FIELD_DISTRICT_ID = "district_id"
        const val FIELD_REGION_ID = "region_id"
        const val FIELD_PRIVATE_BUSINESS = "private_business"
        const val FIELD_OFFER_SEEK = "offer_seek"
        const val FIELD_TITLE = "title"
        const val FIELD_DESCRIPTION = "description"
        const val FIELD_PERSON = "person"
        const val FIELD_EMAIL = "email"
        const val FIELD_PHONE = "phone"
        const val FIELD_NEWSLETTER = "newsletter"
    }
}
