/*
 * Scales views laid out in pixels for a 640px-wide design to the actual screen width. The
 * constructor stores width/640 in a static factor, which every static helper then applies.
 * reSizeViewPx scales explicit sizes, margins and padding, resizeViewAndFont also sets the text
 * size, and resizeAllView walks a view tree. Each call multiplies a view's current values, so a
 * view resized twice is scaled twice.
 */
package com.example.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales views laid out in pixels for a 640px-wide design to the width of the screen.
 */
public class MultipleScreen {
	public static final int DESIGN_WIDTH = 640;
	/**
	 * Stays 1 until an instance is created.
	 */
	private static float sScale = 1f;

	public MultipleScreen(Activity activity) {
		// Float division; e.g. 1080px gives 1.6875 and 480px gives 0.75.
		sScale = (float) activity.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	private static int scale(int px) {
		// Rounded to whole pixels; e.g. 100px at 1.6875 gives 168.75, rounded to 169.
		return Math.round(px * sScale);
	}

	public static void reSizeViewPx(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as
			// they are.
			if (params.width > 0) params.width = scale(params.width);
			if (params.height > 0) params.height = scale(params.height);
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin),
						scale(margins.rightMargin), scale(margins.bottomMargin));
			}
			view.setLayoutParams(params);
		}
		view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
				scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
	}

	public static void resizeViewAndFont(TextView textView, int px) {
		reSizeViewPx(textView);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * sScale);
	}

	public static void resizeAllView(ViewGroup group) {
		reSizeViewPx(group);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				resizeAllView((ViewGroup) child);
			} else if (child instanceof TextView) {
				// The child's current pixel text size is taken as a design size and scaled again.
				resizeViewAndFont((TextView) child, Math.round(((TextView) child).getTextSize()));
			} else {
				reSizeViewPx(child);
			}
		}
	}
}
