/*
 * Recolours the header layout from the main activity each time the screen resumes. On demand, it
 * also recolours the footer from the numeric design id. Subclasses must assign rlHeaderContent, or
 * the header step is skipped.
 */
package com.example.demoqrcode;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.example.utils.ColorUtils;
import com.example.utils.Utils;

public class BaseActivity extends Activity {
	protected RelativeLayout rlHeaderContent;

	@Override
	protected void onResume() {
		super.onResume();
		if (MainActivity.getMainActivity() != null && rlHeaderContent != null) {
			MainActivity.getMainActivity().setHeaderColor(rlHeaderContent);
		}
	}

	public void updateHeaderFooter() {

		if (MainActivity.getMainActivity() != null && rlHeaderContent != null) {
			MainActivity.getMainActivity().setHeaderColor(rlHeaderContent);
		}

		// An empty DESIGN_ID skips the footer. Any other value goes through Integer.parseInt, so a
		// non-numeric id throws NumberFormatException.
		if (!Utils.DESIGN_ID.equals("")) {
			ColorUtils.changeBaseColorFooter(MainActivity.getMainActivity(), Integer.parseInt(Utils.DESIGN_ID));
		}
	}

}
