/*
 * Inflates its layout into itself, then binds an arrow, a title and a content container. Clicks on
 * the arrow and the title share one ToggleClickListener. Single-argument addView and
 * removeAllViews are redirected to the container, so callers fill the collapsible part rather than
 * the block itself. The open state is simply whether the container is visible. Collapse and expand
 * change the container through ViewUtils and, when animation is supported, rotate the arrow over
 * 250 ms.
 */
package pl.velvolin.widgets.forms;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.norravia.android.util.AnimationSupport;
import pl.norravia.android.util.ViewUtils;
import com.garletor.torg.R;

/**
 * A titled block whose content container can be shown and hidden
 */
public class AccordionBlock extends LinearLayout {

	protected LinearLayout container;
	protected TextView titleView;
	protected ImageView arrow;
	/**
	 * True by default; setIsOpenable(false) collapses an open block and hides the arrow.
	 */
	protected boolean openable = true;
	
	public AccordionBlock(Context context) {
		super(context);
		// This constructor skips readAttributes because there is no AttributeSet to read.
		inflateLayout();
	}

	public AccordionBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		inflateLayout();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AccordionBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		inflateLayout();
	}

	protected void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// LayoutInflater attaches to the root through the two-argument addView, which is not
		// overridden here. The inflated views therefore land in this layout itself and not in the
		// container.
		inflater.inflate(R.layout.widget_form_accordion_block, this, true);
		
		// Must follow inflation, because the arrow, title and container ids exist only in the
		// inflated layout.
		bindViews();
	}
	
	protected void bindViews() {
		arrow = (ImageView) findViewById(R.id.more);
		titleView = (TextView) findViewById(R.id.blockTitle);
		container = (LinearLayout) findViewById(R.id.container);
		
		ToggleClickListener toggleListener = new ToggleClickListener(this);
		arrow.setOnClickListener(toggleListener);
		titleView.setOnClickListener(toggleListener);
	}
	
	/**
	 * An invisible or gone container both count as closed.
	 */
	public boolean isOpen() {
		return container.getVisibility() == VISIBLE;
	}
	
	public void setIsOpenable(boolean openable) {
		this.openable = openable;
		if (!openable) {
			resetExpansion();
		}
		arrow.setVisibility(openable ? VISIBLE : GONE);
	}
	
	/**
	 * The argument is the current collapsed state, and work happens only when it is false. For
	 * example, for an open block resetExpansion passes !true = false, so the container collapses
	 * and the arrow turns from 0° to 180°.
	 */
	public void animateCollapse(boolean collapsed) {
		if (!collapsed) {
			ViewUtils.collapse(container);
			if (AnimationSupport.isAvailable()) {
				AnimatorSet interpolationSet = new AnimatorSet();
				interpolationSet.setInterpolator(new DecelerateInterpolator());
				interpolationSet.playTogether(
					ObjectAnimator.ofFloat(arrow, "rotation", new float[]{0f, 180f})
				);
				interpolationSet.setDuration(250).start();
			}
		}
	}

	protected void resetExpansion() {
		animateCollapse(!isOpen());
	}

	
	/**
	 * Mirrors animateCollapse: it expands only when expanded is false, and the arrow turns back
	 * from 180° to 0°.
	 */
	protected void animateExpand(boolean expanded) {
		if (!expanded) {
			ViewUtils.expand(container);
			if (AnimationSupport.isAvailable()) {
				AnimatorSet interpolationSet = new AnimatorSet();
				interpolationSet.setInterpolator(new DecelerateInterpolator());
				interpolationSet.playTogether(
					ObjectAnimator.ofFloat(arrow, "rotation", new float[]{180f, 0f})
				);
				interpolationSet.setDuration(250).start();
			}
		}
	}

	/**
	 * Empty, so XML attributes currently have no effect on the block.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
	}
	
	@Override
	public void addView(View child) {
		// Only this single-argument overload is redirected; other addView overloads still add to
		// the block itself.
		container.addView(child);
	}
	
	@Override
	public void removeAllViews() {
		container.removeAllViews();
	}

	public void setTitle(String title) {
		// Tolerates a missing title view. getTitle has no such guard.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

}
