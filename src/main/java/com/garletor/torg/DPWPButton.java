/*
 * A Button that refuses the pressed state while its parent view is already pressed, so pressing an
 * enclosing row does not also make the button look pressed.
 */
package com.garletor.torg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DPWPButton extends Button {
	public DPWPButton(Context context) {
		super(context);
	}

	public DPWPButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DPWPButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Only a press is ignored. setPressed(false) always reaches the superclass, so the button
		// can still be released.
		if (pressed && getParent() instanceof View
				&& ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
