package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.example.demoqrcode.StampActivity;
import com.example.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qrscanner.QRScannerActivity;

@RunWith(RobolectricTestRunner.class)
public class StampTest {
	@Test
	public void stampScanAddsAStampAndReloadsTheStampPage() throws Exception {
		AppHost.launch();
		StampActivity stamp = (StampActivity) AppHost.tabs.get(2);
		WebView web = StampActivity.wvStamp;
		String stampPage = Utils.URL_STAM_POST + "shop_id=631&user=" + Utils.mIMEI;
		// At launch the stamp web view loads URL_STAM_POST with shop 631 and this device's IMEI.
		assertEquals(stampPage, shadowOf(web).getLastLoadedUrl());

		// "STAMP-631" matches shop 631, so the count for key "631/<IMEI>" goes from none to 1.
		AppHost.scan(stamp, web, "calneno://stamp", "STAMP-631");
		AlertDialog dialog = AppHost.awaitDialog(null);
		assertEquals("Stamp added: you have 1 stamps", AppHost.message(dialog));
		assertEquals(1, (int) AppHost.server().stamps.get("631/" + Utils.mIMEI));
		AppHost.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// When the stamp page is already showing, OK reloads it once instead of loading a URL.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void wrongCodeIsRefusedAndOkLoadsTheStampPage() throws Exception {
		AppHost.launch();
		StampActivity stamp = (StampActivity) AppHost.tabs.get(2);
		WebView web = StampActivity.wvStamp;
		// The home page is loaded first, so OK must navigate back to the stamp page.
		web.loadUrl(String.format(Utils.URL_HOME, "631", Utils.mIMEI));

		AppHost.scan(stamp, web, "calneno://stamp", "STAMP-632");
		AlertDialog dialog = AppHost.awaitDialog(null);
		assertEquals("This QR code is not a stamp of this shop", AppHost.message(dialog));
		// A refused code stores nothing for this shop and user: the entry is null, not 0.
		assertEquals(null, AppHost.server().stamps.get("631/" + Utils.mIMEI));
		AppHost.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// After a refusal, OK loads the stamp URL rather than reloading the current page.
		assertEquals(Utils.URL_STAM_POST + "shop_id=631&user=" + Utils.mIMEI, shadowOf(web).getLastLoadedUrl());
		assertEquals(0, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void cancelledScanToastsAndBackWalksTheHistory() throws Exception {
		AppHost.launch();
		StampActivity stamp = (StampActivity) AppHost.tabs.get(2);
		// An empty code makes the scanner answer cancelled with NO_CODE, which the app shows as a
		// toast.
		AppHost.scan(stamp, StampActivity.wvStamp, "calneno://stamp", "");
		assertEquals(QRScannerActivity.NO_CODE, ShadowToast.getTextOfLatestToast());

		// the web engine's history: two pages
		shadowOf(StampActivity.wvStamp).pushEntryToHistory(String.format(Utils.URL_HOME, "631", Utils.mIMEI));
		shadowOf(StampActivity.wvStamp).pushEntryToHistory(String.format(Utils.URL_MAP, "631", Utils.mIMEI));
		// With two history entries, back calls goBack on the web view once instead of leaving the
		// activity.
		stamp.onBackPressed();
		assertEquals(1, shadowOf(StampActivity.wvStamp).getGoBackInvocations());
	}
}
