/*
 * Shows an action button as a row with an icon and a label. Each constructor wraps the context in
 * the action-layout style theme for the superclass, then inflates action_button_row into this view
 * and binds the icon and label. The overridden setters write straight to those two child views, so
 * they rely on init having run.
 */
package pl.velvolin.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.torg.R;
import pl.velvolin.fragments.myaccount.ActionButtonLayout;

public class ActionButtonRow extends ActionButtonLayout {
	
	protected ImageView icon;
	protected TextView label;

	/**
	 * The constructors wrap the context in the action-layout style theme. The third passes defStyle
	 * on.
	 */
	public ActionButtonRow(Context context) {
		// The themed wrapper only reaches the superclass; init inflates the children with the
		// caller's original context.
		super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle));
		init(context);
	}
	
	public ActionButtonRow(Context context, AttributeSet attrs) {
		super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle), attrs);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ActionButtonRow(Context context, AttributeSet attrs, int defStyle) {
		super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle), attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// The layout is attached directly to this view, and icon and label are looked up inside
		// it. Both fields are null until this has run.
		View.inflate(context, R.layout.action_button_row, this);
		
		icon = (ImageView) findViewById(R.id.icon);
		label = (TextView) findViewById(R.id.label);
	}
	
	@Override
	public void setTitle(String title) {
		label.setText(title);
	}

	@Override
	public void setIcon(int icon_res) {
		icon.setImageResource(icon_res);
	}
	
	@Override
	public void setIconColorFilter(int color) {
		icon.setColorFilter(color);
	}

	@Override
	public void setButtonBg(int res_id) {
		// The background goes on the icon view, not on the whole row.
		icon.setBackgroundResource(res_id);
	}
}
