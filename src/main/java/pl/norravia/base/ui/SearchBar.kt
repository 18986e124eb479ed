/*
 * Shows a card-shaped search field that inflates its own layout, links its child views to nullable
 * callback properties, and applies styled attributes when it is built. Toggle properties show or
 * hide the back, clear, favourite and search buttons through their setters. The back button and
 * the leading icon together decide whether the spacer is shown. Each text edit updates the clear
 * button and reports through onQueryTextChanged. The IME search action, the Enter key and the
 * search button submit the query, and the search button goes through a throttled listener that
 * reports an input click instead when the field is empty.
 */
package pl.norravia.base.ui

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.norravia.common.util.Tracker
import com.norravia.ui.widget.showTooltip
import com.garletor.torg.R
import org.koin.java.KoinJavaComponent

class SearchBar(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    /**
     * Public so that ThrottledSearchClickListener can read the query; only this class can reassign
     * it.
     */
    var searchInput: EditText
        private set
    private var searchButton: View
    private var backButton: View
    private var inputSpacer: View
    private var clearButton: View
    private var favoriteButton: ImageView

    /**
     * Resolved lazily through Koin, and first used in showFavouriteTooltip.
     */
    private val tracker: Tracker by KoinJavaComponent.inject(Tracker::class.java)

    /**
     * Holds the popup last returned by showFavouriteTooltip; it is null until that is called.
     */
    var favoriteTooltip: PopupWindow? = null

    var backButtonEnabled: Boolean = false
        set(value) {
            field = value
            // Spacer visibility depends on this flag, so it is recomputed every time the flag
            // changes.
            backButton.isVisible = value
            updateSpacer()
        }

    var clearButtonEnabled: Boolean = false
        set(value) {
            field = value
            // Visible only when enabled and the input has text; afterTextChanged keeps this in
            // sync after later edits.
            clearButton.isVisible = value && !searchInput.text.isNullOrEmpty()
        }

    var favoriteButtonEnabled: Boolean = false
        set(value) {
            field = value
            favoriteButton.isVisible = value
        }

    var favoriteActive: Boolean = false
        set(value) {
            field = value
            // Only swaps the icon and does not invoke onFavoriteClicked, so setting it from code
            // stays silent.
            favoriteButton.setImageResource(if (value) R.drawable.olx_ic_like_filled else R.drawable.olx_ic_like_thick)
        }

    var searchButtonEnabled: Boolean = true
        set(value) {
            field = value
            searchButton.isVisible = value
        }

    var onSearchInputClicked: (() -> Unit)? = null

    var onSearchSubmitted: ((query: String) -> Unit)? = null

    var onFavoriteClicked: ((enabled: Boolean) -> Unit)? = null

    var onBackClicked: (() -> Unit)? = null

    var onQueryTextChanged: ((query: String) -> Unit)? = null

    var text: String?
        get() = searchInput.text?.toString()
        set(value) {
            // setText fires the TextWatcher, so setting this also calls onQueryTextChanged.
            searchInput.setText(value)
        }

    var textEditable: Boolean
        get() = searchInput.isFocusableInTouchMode
        set(value) {
            // When false, touching the field does not focus it, so taps act like a button and
            // reach ThrottledSearchInputClickListener.
            searchInput.isFocusableInTouchMode = value
        }

    init {
        inflate(context, R.layout.olx_view_searchbar, this)

        // Read by index below; the array must be recycled at the end of init.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SearchBar, 0, 0)

        // Every child view must be bound here, before the setters below run, because each setter
        // touches these views.
        backButton = findViewById<View>(R.id.backButton)!!
        inputSpacer = findViewById<View>(R.id.inputSpacer)!!
        clearButton = findViewById<View>(R.id.clearButton)!!
        searchInput = findViewById<EditText>(R.id.searchInput)!!
        searchButton = findViewById<View>(R.id.searchButton)!!
        favoriteButton = findViewById<ImageView>(R.id.favoriteButton)!!

        backButton.setOnClickListener { onBackClicked?.invoke() }
        clearButton.setOnClickListener { clearQuery() }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, typing "a" with clearButtonEnabled true shows the button, and
                // deleting back to empty hides it again.
                clearButton.isGone = s.isNullOrEmpty() || !clearButtonEnabled
                onQueryTextChanged?.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Returning true consumes the action; false leaves it to default handling.
        searchInput.setOnEditorActionListener { _, actionId, event ->
            val imeAction = actionId == EditorInfo.IME_ACTION_SEARCH
            val actionDown = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (imeAction || actionDown) {
                submitQuery()
                true
            } else {
                false
            }
        }
        searchInput.setOnClickListener(ThrottledSearchInputClickListener(this))

        attributes.getText(1)?.let {
            searchInput.setHint(it)
        }
        attributes.getDrawable(2)?.let {
            searchInput.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
            // A leading icon now exists, so spacer visibility may change.
            updateSpacer()
        }
        searchButton.setOnClickListener(ThrottledSearchClickListener(this))
        favoriteButton.setOnClickListener {
            // Toggles first so the callback receives the new state: going from false to true
            // invokes it with true.
            favoriteActive = !favoriteActive
            onFavoriteClicked?.invoke(favoriteActive)
        }
        // Assigned through the setters so each one applies its visibility; text is set last so the
        // TextWatcher sees the final clearButtonEnabled.
        backButtonEnabled = attributes.getBoolean(3, false)
        searchButtonEnabled = attributes.getBoolean(6, true)
        clearButtonEnabled = attributes.getBoolean(4, false)
        favoriteButtonEnabled = attributes.getBoolean(5, false)
        textEditable = attributes.getBoolean(7, true)
        text = attributes.getText(0)?.toString()

        attributes.recycle()
    }

    /**
     * Returns no target from focusSearch, so focus cannot move to another view; clears its own
     * focus when Back is released.
     */
    class SearchEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = androidx.appcompat.R.attr.editTextStyle
    ) : AppCompatEditText(context, attrs, defStyle) {

        override fun focusSearch(direction: Int): View? {
            return null // focus never moves on to another view
        }

        override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
            if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                clearFocus()
            }
            // Super still runs after the focus is cleared, so default Back handling is kept.
            return super.onKeyPreIme(keyCode, event)
        }
    }

    private fun updateSpacer() {
        val hasIcons = this.searchInput.compoundDrawablesRelative.isNotEmpty()
                && this.searchInput.compoundDrawablesRelative[0] != null

        // Spacer is hidden only when both the back button and a leading icon are present; back
        // enabled without an icon keeps it visible.
        val inputShouldAlign = this.backButtonEnabled && hasIcons

        inputSpacer.isVisible = !inputShouldAlign
    }

    fun clearQuery() {
        // The empty text fires the TextWatcher, which hides the clear button and reports "" to
        // onQueryTextChanged.
        text = ""
        searchInput.clearFocus()
        KeyboardHelper.hide(searchInput)
    }

    fun showFavouriteTooltip() {
        tracker.track("save_search_tooltip_displayed")
        val text = context.getString(R.string.search_favourite_tooltip_text)
        // The returned popup is kept in favoriteTooltip; the trailing lambda tracks the accept
        // action.
        favoriteTooltip = showTooltip(
            anchor = favoriteButton,
            text = text,
            marginHorizontal = -12
        ) {
            tracker.track("save_search_tooltip_accepted")
        }
    }

    fun submitQuery() {
        // Unlike the search button, this submits even an empty query.
        onSearchSubmitted?.invoke(searchInput.text.toString())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Shows the keyboard again when the window regains focus while the input still has focus.
        if (hasFocus && searchInput.hasFocus()) {
            KeyboardHelper.showFor(this)
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus requests on the card go to the input, and direction and rect are ignored.
        return searchInput.requestFocus()
    }

    companion object
}
