package com.norravia.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garletor.torg.R

/**
 * A LinearLayout that contains one TextView and can manage expanding and collapsing the text in
 * the TextView with an animation.
 *
 */
class OlxExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * The expander label follows the state as soon as it changes, before the animation ends.
     */
    private var isExpanded = false
        set(value) {
            field = value
            getReadMoreExpanderTextView().text = if (value) collapseLabel else expandLabel
        }
    private var isCollapsible = true
    private var maxLines = 3
    private val expandLabel: String
    private val collapseLabel: String
    /**
     * Null is ignored, so the previous text stays.
     */
    var text: String? = null
        set(value) {
            if (value != null) {
                field = value
                getReadMoreTextView().text = value
            }
        }
    private var isAnimating = false
    private var contentHeight = 0
    private var collapsedHeight = 0
    private var expandedListener: OnExpandedListener? = null
    private var midpointPassed = false
    private var initialText: String? = null

    private val clickListener =
        OnClickListener { view -> if (isExpanded) collapse() else expand() }

    enum class AnimationType {
        EXPAND, COLLAPSE
    }

    private inner class LayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() = with(getReadMoreTextView()){
            // Runs on every layout until the text has been laid out; then it decides once and
            // detaches.
            if (lineCount > 0) {
                // The line limit is lifted to compare the full line count with maxLines, then
                // restored.
                getReadMoreTextView().maxLines = Int.MAX_VALUE
                setSimpleTextViewMode(getReadMoreTextView().lineCount <= this@OlxExpandableTextView.maxLines)
                getReadMoreTextView().maxLines = this@OlxExpandableTextView.maxLines

                this@OlxExpandableTextView.viewTreeObserver.removeOnGlobalLayoutListener(this@LayoutListener)
            }
        }

    }

    /**
     * The custom OnExpandedListener that will be notified when a change in the expansion state of
     * this view happens.
     */
    interface OnExpandedListener {
        fun onExpandedChanged(view: View?, expanded: Boolean)
    }

    private val layoutListener: LayoutListener = LayoutListener()

    private fun getReadMoreTextView(): TextView = requireViewById(R.id.tvContent)

    private fun getReadMoreExpanderTextView(): TextView = requireViewById(R.id.textExpanderMsg)

    /*
     * The LayoutListener decides after layout whether the text is long enough to need the expander.
     * It is removed after 700 ms at the latest, in case the expected layout pass never comes.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        text = initialText

        getReadMoreExpanderTextView().text = expandLabel
        requireViewById<LinearLayout>(R.id.root).setOnClickListener(clickListener)

        getReadMoreTextView().viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        getReadMoreTextView().postDelayed({
            // If by chance this happens before the regular onGlobalLayout call, leave this here
            // as a safety check for very unlikely cases where only one layout happens
            if (viewTreeObserver.isAlive) {
                viewTreeObserver
                    .removeOnGlobalLayoutListener(layoutListener)
            }
        }, 700)
    }

    /**
     * Sets a custom OnExpandedListener to be notified when this view changes
     * expansion states
     *
     * @param listener the custom listener
     */
    fun setOnExpandedListener(listener: (View?, Boolean) -> Unit) {
        expandedListener = object : OnExpandedListener {
            override fun onExpandedChanged(view: View?, expanded: Boolean) {
                listener(view, expanded)
            }
        }
    }

    private fun applyAlpha(interpolatedTime: Float) {
        // Opacity curve: 1 at the start, 0 at the halfway point, 1 again at the end, so the label
        // fades out and back in.
        val alphaValue = Math.abs(2 * interpolatedTime - 1)
        getReadMoreExpanderTextView().alpha = alphaValue
        if (!midpointPassed && interpolatedTime > 0.5f) {
            midpointPassed = true
        }
    }

    private fun animateHeight(initialHeight: Int, heightChange: Int, interpolatedTime: Float) {
        // Example: initial 200, change 120, time 0.5 gives a root of 260; with a 40 px expander,
        // the container gets 220.
        requireViewById<LinearLayout>(R.id.root).layoutParams.height =
            (initialHeight.toFloat() + heightChange * interpolatedTime).toInt()
        requireViewById<LinearLayout>(R.id.contentContainer).requestLayout()
        requireViewById<LinearLayout>(R.id.contentContainer).layoutParams.height =
            (initialHeight - requireViewById<ConstraintLayout>(R.id.textExpanderLayout).height
                    + heightChange * interpolatedTime).toInt()
    }

    private fun animateExpansion(
        initialHeight: Int, heightChange: Int, animationType: AnimationType,
        animDurationMs: Long
    ) {
        // Reset for every animation, because the flag is never cleared elsewhere.
        midpointPassed = false
        val heightFadeAnimation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                when (animationType) {
                    AnimationType.EXPAND -> {
                        // A non-collapsible view turns into plain text on expand, which hides the
                        // expander so it cannot be collapsed again.
                        if (!isCollapsible) {
                            setSimpleTextViewMode(true)
                        }
                        animateHeight(initialHeight, heightChange, interpolatedTime)
                        applyAlpha(interpolatedTime)
                    }
                    AnimationType.COLLAPSE -> {
                        // collapse() passes a positive change, so it is negated here to shrink the
                        // root.
                        animateHeight(initialHeight, -heightChange, interpolatedTime)
                        applyAlpha(interpolatedTime)
                    }
                }
            }

            // Tells the framework that the animation resizes the view and not only transforms it.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        // Keeps the final frame after the animation ends instead of snapping back.
        heightFadeAnimation.fillAfter = true
        heightFadeAnimation.duration = animDurationMs
        heightFadeAnimation.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
        heightFadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                onAnimationEnded(animationType)
            }
        })

        // Declare a rotate animation for the expand/collapse arrow
        val fromDegrees: Float
        val toDegrees: Float
        // The arrow turns 0→180 on expand and back on collapse; fillAfter holds the angle.
        if (animationType == AnimationType.COLLAPSE) {
            fromDegrees = 180f
            toDegrees = 0f
        } else {
            fromDegrees = 0f
            toDegrees = 180f
        }
        val rotateAnimation = RotateAnimation(
            fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )

        rotateAnimation.fillAfter = true
        rotateAnimation.duration = animDurationMs
        // Guards collapsedHeight in expand() while a height animation is running.
        isAnimating = true

        // Start both animations
        startAnimation(heightFadeAnimation)
        requireViewById<ImageView>(R.id.expanderView).startAnimation(rotateAnimation)
        // State flips when the animation starts; the listener is notified only when it ends.
        isExpanded = animationType == AnimationType.EXPAND
    }

    /*
     * Animates the view back to the height it had before it was expanded.
     */
    private fun collapse() {
        // The target is collapsedHeight, recorded at the last expand that started while idle.
        val heightChange: Int = requireViewById<LinearLayout>(R.id.root).measuredHeight -
                collapsedHeight
        // With no change, there is no animation and the state stays expanded.
        if (heightChange != 0) {
            animateExpansion(
                requireViewById<LinearLayout>(R.id.root).measuredHeight, heightChange,
                AnimationType.COLLAPSE, 400
            )
        }
    }

    /*
     * Removes the line limit of the text, measures the root with the full text and animates the
     * view from its current height to the measured one.
     */
    private fun expand(
        animTimeMs: Long = 400,
        animationTypeOverride: AnimationType = AnimationType.EXPAND
    ) {
        // Zero means not yet measured, so later text changes keep the first height.
        if (contentHeight == 0) {
            // The height of the text is measured only once, at the first expansion.
            contentHeight = requireViewById<View>(R.id.tvContent).measuredHeight
        }
        val expanderParams: ViewGroup.LayoutParams =
            requireViewById<View>(R.id.contentContainer).getLayoutParams()
        // The container is fixed to the content height before the root is measured again.
        expanderParams.height = contentHeight
        requireViewById<View>(R.id.contentContainer).layoutParams = expanderParams
        // The limit stays lifted until a collapse animation ends.
        requireViewById<TextView>(R.id.tvContent).maxLines = Int.MAX_VALUE
        // Get the current height of the LinearLayout before it is measured again
        val startHeight = requireViewById<LinearLayout>(R.id.root).height
        // An expand that starts mid-animation would record an intermediate height as the collapse
        // target.
        if (!isAnimating) {
            collapsedHeight = startHeight
        }
        // Then measure the LinearLayout with the full text
        val widthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(
            requireViewById<LinearLayout>(R.id.root).width,
            MeasureSpec.EXACTLY
        )
        // Don't constrain the height, but do with width
        requireViewById<LinearLayout>(R.id.root).measure(
            widthMeasureSpec,
            LayoutParams.WRAP_CONTENT
        )
        // With no change, nothing animates and isExpanded stays false.
        val heightChange: Int = requireViewById<LinearLayout>(R.id.root).measuredHeight - startHeight
        if (heightChange != 0) {
            // Animate only when the height actually changes
            animateExpansion(startHeight, heightChange, animationTypeOverride, animTimeMs)
        }
    }

    private fun onAnimationEnded(animationType: AnimationType) {
        isAnimating = false
        when (animationType) {
            AnimationType.EXPAND -> {
                if (expandedListener != null) {
                    expandedListener!!.onExpandedChanged(
                        findViewById(R.id.contentContainer),
                        true
                    )
                }
            }
            AnimationType.COLLAPSE -> {
                // Once the collapse animation has ended, the text is limited to maxLines again
                getReadMoreTextView().maxLines = maxLines
                if (expandedListener != null) {
                    expandedListener!!.onExpandedChanged(
                        findViewById(R.id.contentContainer),
                        false
                    )
                }
            }
        }
    }

    /**
     * In simple mode the text is a plain selectable TextView: the view is not clickable and the
     * expander is hidden.
     */
    private fun setSimpleTextViewMode(isSimpleMode: Boolean) {
        // Simple mode makes the root non-clickable and the text selectable.
        requireViewById<LinearLayout>(R.id.root).isClickable = !isSimpleMode
        requireViewById<LinearLayout>(R.id.root).isFocusable = !isSimpleMode
        requireViewById<ConstraintLayout>(R.id.textExpanderLayout).visibility = if (isSimpleMode) GONE else VISIBLE
        getReadMoreTextView().setTextIsSelectable(isSimpleMode)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_expandable_text, this)
        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.OlxExpandableTextView, 0, 0)
        initialText = typedArray.getText(R.styleable.OlxExpandableTextView_android_text)?.toString()
        // Defaults: collapsible, three lines.
        isCollapsible = typedArray.getBoolean(R.styleable.OlxExpandableTextView_collapsible, true)
        maxLines =
            typedArray.getInt(R.styleable.OlxExpandableTextView_maxLines, 3)
        androidx.core.widget.TextViewCompat.setTextAppearance(
            requireViewById(R.id.tvContent),
            typedArray.getResourceId(R.styleable.OlxExpandableTextView_collapsibleTextAppearance, R.style.TextView_Normal)
        )
        // Extra spacing comes from a dimension in pixels; the multiplier stays 1.
        requireViewById<TextView>(R.id.tvContent).setLineSpacing(
            typedArray.getDimension(R.styleable.OlxExpandableTextView_collapsibleLineSpacing, 0f), 1f
        )
        androidx.core.widget.TextViewCompat.setTextAppearance(
            requireViewById(R.id.textExpanderMsg),
            typedArray.getResourceId(R.styleable.OlxExpandableTextView_collapseTextAppearance,
                R.style.TextView_Small_Midsize)
        )
        // Missing labels fall back to the string resources.
        expandLabel =
            typedArray.getText(R.styleable.OlxExpandableTextView_expandLabel)?.toString()?: context.getString(R.string.more)
        collapseLabel =
            typedArray.getText(R.styleable.OlxExpandableTextView_collapseLabel)?.toString() ?: context.getString(R.string.less)
        typedArray.recycle()
    }

    companion object
}
