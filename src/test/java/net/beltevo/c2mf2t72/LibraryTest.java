/*
 * Checks small library classes on a Robolectric activity: WrapTextView line breaking, DLog's debug
 * switch, tag cutting and chunking, the key=value Properties reader, and the SharePreferenceUltils
 * defaults and round trips.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;

import com.example.utils.DLog;
import com.example.utils.Properties;
import com.example.utils.SharePreferenceUltils;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import calneno.qr.WrapTextView;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void wrapTextViewBreaksAtItsWidthAndKeepsTheTextAsSet() {
		WrapTextView view = new WrapTextView(activity);
		String text = "abcdefghijklmnopqrstuvwxyz\nabc";
		view.setText(text);
		// The view width fits about eight letters, so the 26-letter line has to break into several
		// lines.
		int width = (int) Layout.getDesiredWidth("abcdefgh", view.getPaint());
		view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, width, 400);
		String shown = view.getLayout().getText().toString();
		assertEquals(text, view.getText().toString());
		// The laid-out text differs from the set text only in the line breaks it adds, while
		// getText still returns the text exactly as set.
		assertEquals(text.replace("\n", ""), shown.replace("\n", ""));
		assertTrue(shown, shown.split("\n").length > 3);
		// The original newline is kept, so "abc" stays on its own last line.
		assertTrue(shown, shown.endsWith("\nabc"));
		for (String line : shown.split("\n")) {
			assertTrue(line, Layout.getDesiredWidth(line, view.getPaint()) <= width);
		}
	}

	@Test
	public void wrapTextViewFromALayoutKeepsItsText() {
		// The view is built from an attribute set that carries android:text, as it would be when
		// inflated from a layout.
		WrapTextView view = new WrapTextView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Coupon").build());
		view.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, 400, 100);
		assertEquals("Coupon", view.getText().toString());
		assertEquals("Coupon", view.getLayout().getText().toString());
	}

	@Test
	public void dLogLogsOnlyWhileDebuggableCutsTagsAndSplitsLongText() {
		// isDebuggable is static; while it is false, nothing reaches the log.
		DLog.isDebuggable = false;
		DLog.e("tag", "hidden");
		assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());

		DLog.isDebuggable = true;
		// The long tag arrives cut to its first 22 characters.
		DLog.w("com.example.utils.GCMIntentService", "cut");
		assertEquals("cut", ShadowLog.getLogsForTag("com.example.utils.GCMI").get(0).msg);
		ShadowLog.clear();
		// 7000 characters are logged under the tag "STORIE" as three pieces: 3000, 3000 and 1000.
		DLog.PrintLog("x".repeat(7000));
		List<ShadowLog.LogItem> pieces = ShadowLog.getLogsForTag("STORIE");
		assertEquals(3, pieces.size());
		assertEquals(3000, pieces.get(0).msg.length());
		assertEquals(1000, pieces.get(2).msg.length());
	}

	@Test
	public void propertiesReadKeyValueLinesAndSkipTheRest() {
		// Lines without '=' ("no separator" and "x") are skipped, and "empty=" keeps an empty
		// value, which leaves three entries.
		Properties properties = new Properties(new ByteArrayInputStream("url=http://a\nno separator\nempty=\nshop=631\nx\n".getBytes()));
		assertEquals("http://a", properties.getValueByKey("url"));
		assertEquals("", properties.getValueByKey("empty"));
		assertEquals("631", properties.getValueByKey("shop"));
		assertEquals(3, properties.getProperties().size());
		assertNull(properties.getValueByKey("no separator"));
	}

	@Test
	public void sharedPreferencesHaveDefaultsAndReadBackWhatWasSaved() {
		// Before anything is saved, the defaults are first run true, download result -1 and tab
		// change time 0.
		assertTrue(SharePreferenceUltils.getFirstRun(activity));
		assertEquals(-1, SharePreferenceUltils.getDownloadResult(activity));
		assertEquals(0, SharePreferenceUltils.getTimeTabChanged(activity));
		SharePreferenceUltils.saveFisrtRun(activity, false);
		SharePreferenceUltils.saveDownloadResult(activity, 2);
		SharePreferenceUltils.saveTimeTabChanged(activity, 1765500000000L);
		assertFalse(SharePreferenceUltils.getFirstRun(activity));
		assertEquals(2, SharePreferenceUltils.getDownloadResult(activity));
		assertEquals(1765500000000L, SharePreferenceUltils.getTimeTabChanged(activity));
	}
}
