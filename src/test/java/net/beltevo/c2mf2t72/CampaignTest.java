package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.demoqrcode.CampaignActivity;
import com.example.demoqrcode.CampaignNativeActivity;
import com.example.utils.ImageCache;
import com.example.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calneno.qr.Campaign;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
	/**
	 * Set by openNativeList; view and text resolve ids through activity, so they need it to be set
	 * first.
	 */
	private CampaignNativeActivity activity;
	private ListView list;

	private View view(View parent, String id) {
		return parent.findViewById(Utils.getIDFromResource(activity, id, "id"));
	}

	/**
	 * Finds a TextView by resource name anywhere in the activity's window and returns its current
	 * text.
	 */
	private String text(String id) {
		return ((TextView) view(activity.getWindow().getDecorView(), id)).getText().toString();
	}

	/** Opens the native list from the campaign page's link, as a user does. */
	private void openNativeList() throws Exception {
		AppHost.launch();
		CampaignActivity tab = (CampaignActivity) AppHost.tabs.get(4);
		// wvCampaign is a static field of CampaignActivity, so the launched tab's web view is
		// reached through the class.
		shadowOf(CampaignActivity.wvCampaign).getWebViewClient()
				.shouldOverrideUrlLoading(CampaignActivity.wvCampaign, "calneno://campaign_native");
		// The link starts the native activity as a plain intent; the test builds that activity
		// itself from the captured intent.
		Intent started = shadowOf(tab).getNextStartedActivity();
		activity = Robolectric.buildActivity(CampaignNativeActivity.class, started).setup().get();
		list = (ListView) view(activity.getWindow().getDecorView(), "lv_campaign");
		// The adapter is set only after the campaign data arrives, so the rows can't be read
		// before this wait ends.
		AppHost.await(() -> list.getAdapter() != null);
	}

	private View row(int position) {
		// Passing null as the convertView makes the adapter build a new row view on each call.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void campaignTabShowsTheCampaignPageAndBackWalksTheHistory() throws Exception {
		AppHost.launch();
		CampaignActivity tab = (CampaignActivity) AppHost.tabs.get(4);
		assertEquals(String.format(Utils.URL_CAMPAIGN, "631", Utils.mIMEI),
				shadowOf(CampaignActivity.wvCampaign).getLastLoadedUrl());
		// Two history entries let the first back press go back inside the web view; after that
		// single goBack there is no history left, so the second press finishes the tab.
		shadowOf(CampaignActivity.wvCampaign).pushEntryToHistory(Utils.HOST + "/shop/campaign");
		shadowOf(CampaignActivity.wvCampaign).pushEntryToHistory(Utils.HOST + "/shop/top");
		tab.onBackPressed();
		assertEquals(1, shadowOf(CampaignActivity.wvCampaign).getGoBackInvocations());
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void nativeListShowsTheShopsCampaignsInOrder() throws Exception {
		openNativeList();
		assertEquals("631", CampaignNativeActivity.SHOP_ID_JSON);
		assertEquals("Beltevo Cafe", CampaignNativeActivity.SHOP_NAME_JSON);
		// The server sends three campaigns, and the list shows their ids in the order 1, 3, 2.
		assertEquals(3, list.getAdapter().getCount());
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = ((Campaign) row(i).getTag()).getCampaignID();
		}
		assertEquals("[1, 3, 2]", java.util.Arrays.toString(ids));
		TextView date = (TextView) view(row(0), "tv_campaign_category_date_time");
		// The end date is shown as yyyy/MM/dd, here "2027/01/31" for campaign 1.
		assertEquals("2027/01/31", date.getText().toString());
		assertEquals(View.VISIBLE, date.getVisibility());
		// INVISIBLE keeps the row's layout space, whereas GONE would collapse it.
		assertEquals(View.INVISIBLE, view(row(1), "tv_campaign_category_date_time").getVisibility());
		assertEquals(View.VISIBLE, view(row(1), "tv_border_line").getVisibility());
		// The border line shows between rows but not under the last row, position 2 of 3.
		assertEquals(View.INVISIBLE, view(row(2), "tv_border_line").getVisibility());
	}

	@Test
	public void rowOpensItsDetailAndBackReturnsToTheList() throws Exception {
		openNativeList();
		// Clicking a row swaps the list for the detail pane within the same activity.
		row(0).performClick();
		View detail = view(activity.getWindow().getDecorView(), "campaign_detail");
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("20% off every drink until the end of January.", text("tv_campaign_detail_description"));
		assertEquals("2027/01/31 until", text("tv_campaign_detail_description_date"));
		ImageView image = (ImageView) view(detail, "img_campaign_detail_description");
		// The detail image loads asynchronously; once it is shown, it is also held in ImageCache
		// under its URL.
		AppHost.await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		assertNotNull(ImageCache.getImage(Utils.HOST + "/files/campaign_1.png"));

		// Back from the detail pane shows the list again instead of finishing the activity.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
		row(1).performClick();
		// The second row is campaign 3, which has no image or share box in its detail, so both are
		// GONE.
		assertEquals("2026/11/20 08:00", text("tv_campaign_date_time_descrition_number"));
		assertEquals(View.GONE, view(detail, "ll_campaign_detail_share_box").getVisibility());
		assertEquals(View.GONE, image.getVisibility());
	}

	@Test
	public void shareButtonsOpenMailTwitterAndFacebook() throws Exception {
		openNativeList();
		row(0).performClick();
		// Every share link must carry this landing page for shop 631.
		String landing = Utils.HOST + "/landing/index/631";
		// The mail and Twitter links start with an empty parameter, and the landing URL comes
		// later in the link; the Facebook link has the landing URL right after its parameter.
		String[] expected = {"mailto:?subject=", "http://twitter.com/share?url=&text=", "http://m.facebook.com/sharer.php?u=" + landing};
		String[] buttons = {"btn_campaign_detail_mail", "btn_campaign_detail_twitter", "btn_campaign_detail_facebook"};
		for (int i = 0; i < 3; i++) {
			view(activity.getWindow().getDecorView(), buttons[i]).performClick();
			Intent share = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, share.getAction());
			String url = share.getData().toString();
			assertTrue(url, url.startsWith(expected[i]) && url.contains(landing));
			// Mail and Twitter carry the shop name URL-encoded ("Beltevo%20Cafe"); the Facebook
			// link, at index 2, is exempt.
			assertTrue(url, i == 2 || url.contains("Beltevo%20Cafe"));
		}
	}
}
