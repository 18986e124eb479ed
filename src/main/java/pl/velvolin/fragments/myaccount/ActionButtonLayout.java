/*
 * Compound view that shows an icon and a label, inflated from a layout into this LinearLayout,
 * with setters for the label text, icon image, icon tint and icon background. Every constructor
 * passes a ContextThemeWrapper over the given context to the superclass and then calls init. As a
 * result, the cached child views exist before any setter runs.
 */
package pl.velvolin.fragments.myaccount;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.torg.R;

public class ActionButtonLayout extends LinearLayout {

    protected ImageView iconView;
    protected TextView labelView;

    public ActionButtonLayout(Context context) {
        // The wrapper makes this layout resolve its theme attributes against the given style.
        super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle));
        init(context);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle), attrs);
        init(context);
    }

    @TargetApi(11)
    public ActionButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle), attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public ActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(new ContextThemeWrapper(context, R.style.myAdActionLayoutStyle), attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this as the root and attaches the result, so the layout's views become
        // children of this LinearLayout.
        inflate(context, R.layout.my_ad_button_layout, this);
        iconView = (ImageView) findViewById(R.id.icon);
        labelView = (TextView) findViewById(R.id.label);
    }

    public void setTitle(String title) {
        labelView.setText(title);
    }

    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setIconColorFilter(int color) {
        // Tints the icon with the color, using setColorFilter's default SRC_ATOP mode.
        iconView.setColorFilter(color);
    }

    public void setButtonBg(int resId) {
        iconView.setBackgroundResource(resId);
    }
}
