/*
 * A TextView subclass whose constructors all run initialize(). That method creates an empty
 * segment list and records the view's current text size in a static field.
 */
package pl.velvolin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BabushkaText extends TextView {

	private static float scaleFactor = 1.0f;
	/**
	 * Static, so it is shared by all instances, and each new instance overwrites it with its own
	 * size. The pixel size is truncated to an int, so 14.7 becomes 14.
	 */
	private static int textSize;
	private List<Object> segments;

	public BabushkaText(Context context) {
		super(context);
		initialize();
	}

	public BabushkaText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public BabushkaText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		segments = new ArrayList<Object>();
		textSize = (int) getTextSize();
	}
}
