/*
 * Checks the model classes: Menu, MenuCategory, MenuTag and Campaign built from org.json objects,
 * how one bad field stops the rest of the parse, their sort order, ListMenuData.addMenu, the
 * Gson-read ShopModelResult and BadgeModelResult, and BeaconModel equality. Each test traces
 * literal JSON through to the getters, so each assertion states one conversion rule.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import calneno.model.BadgeModelResult;
import calneno.model.BeaconModel;
import calneno.model.ShopModelResult;
import calneno.qr.Campaign;
import calneno.qr.ListMenuData;
import calneno.qr.Menu;
import calneno.qr.MenuCategory;
import calneno.qr.MenuTag;

import com.example.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
	@Test
	public void menuFromServerJson() throws Exception {
		Menu menu = new Menu(new JSONObject("{\"shop_id\":\"631\",\"menu_id\":12,\"name\":\"Latte\",\"price\":\"450\","
				+ "\"body\":null,\"sort\":\"3\",\"open_date\":\"2026-12-01 09:30:00\",\"close_date\":\"soon\"}"));
		// The string "631" becomes the int 631; a null body becomes ""; a missing open_flag reads
		// as -1.
		assertEquals(631, menu.getShopID());
		assertEquals(12, menu.getMenuID());
		assertEquals("Latte", menu.getName());
		assertEquals("", menu.getBody());
		assertEquals("450", menu.getPrice());
		assertEquals(-1, menu.getOpenFlag());
		Calendar open = Calendar.getInstance();
		open.setTime(menu.getOpenDate());
		// open_date is parsed with its time, so the hour is 9; the unparseable close_date "soon"
		// gives null.
		assertEquals(9, open.get(Calendar.HOUR_OF_DAY));
		assertNull(menu.getCloseDate());
	}

	@Test
	public void badNumberStopsTheParseAndKeepsWhatCameBefore() throws Exception {
		// menu_id "x" fails: shop id, read before it, stays 631, while menu id keeps -1 and the
		// name after it keeps "".
		Menu menu = new Menu(new JSONObject("{\"shop_id\":\"631\",\"menu_id\":\"x\",\"name\":\"Latte\"}"));
		assertEquals(631, menu.getShopID());
		assertEquals(-1, menu.getMenuID());
		assertEquals("", menu.getName());
		// sort "high" fails after the name is read, so sort keeps -1.
		MenuCategory category = new MenuCategory(new JSONObject("{\"menu_category_id\":\"4\",\"name\":\"Drinks\",\"sort\":\"high\"}"));
		assertEquals("Drinks", category.getName());
		assertEquals(-1, category.getSort());
		// The tag id "seven" can't be read, so the color is never set and stays "".
		MenuTag tag = new MenuTag("seven", new JSONObject("{\"background_color\":\"#FF0000\"}"));
		assertEquals("", tag.getBackGroundColor());
		// Campaign id 5 is read, but sort and update date keep their defaults, -1 and null, so the
		// parse stopped before reaching them.
		Campaign campaign = new Campaign(new JSONObject("{\"campaign_id\":\"5\",\"sort\":\"-3\",\"category\":\"x\",\"update_date\":\"2026-12-01\"}"));
		assertEquals(5, campaign.getCampaignID());
		assertEquals(-1, campaign.getSort());
		assertNull(campaign.getUpdateDate());
	}

	@Test
	public void campaignFromServerJsonWithoutEndDate() throws Exception {
		// The all-zero end date gives null; the update date formats as yyyy/MM/dd HH:mm through
		// getDateFormat2.
		Campaign campaign = new Campaign(new JSONObject("{\"campaign_id\":\"2\",\"name\":\"New menu\",\"category\":\"2\","
				+ "\"campaign_end_date\":\"0000-00-00\",\"update_date\":\"2026-12-05 09:30:00\"}"));
		assertEquals("New menu", campaign.getName());
		assertEquals(2, campaign.getCategory());
		assertNull(campaign.getCampaignEndDate());
		assertEquals("2026/12/05 09:30", Utils.getDateFormat2(campaign.getUpdateDate()));
		// getDateFormat1 gives the date alone as yyyy/MM/dd.
		assertEquals("2027/01/31", Utils.getDateFormat1(new Campaign(new JSONObject("{\"campaign_end_date\":\"2027-01-31\"}")).getCampaignEndDate()));
	}

	@Test
	public void sortDescendingThenIdAscending() throws Exception {
		List<Campaign> campaigns = new ArrayList<Campaign>();
		List<Menu> menus = new ArrayList<Menu>();
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		// Pairs of sort and id: (3,1), (5,9), (5,2). Sorting by sort descending puts both 5s
		// first, and id ascending breaks the tie, which gives ids 2, 9, 1.
		int[][] sortAndId = {{3, 1}, {5, 9}, {5, 2}};
		for (int[] pair : sortAndId) {
			// One JSON string carries every id key, so the same data builds all three model types.
			String json = "{\"sort\":\"" + pair[0] + "\",\"campaign_id\":\"" + pair[1] + "\",\"menu_id\":\"" + pair[1]
					+ "\",\"menu_category_id\":\"" + pair[1] + "\"}";
			campaigns.add(new Campaign(new JSONObject(json)));
			menus.add(new Menu(new JSONObject(json)));
			categories.add(new MenuCategory(new JSONObject(json)));
		}
		Collections.sort(campaigns);
		Collections.sort(menus);
		Collections.sort(categories);
		for (int i = 0; i < 3; i++) {
			assertEquals(new int[] {2, 9, 1}[i], campaigns.get(i).getCampaignID());
			assertEquals(new int[] {2, 9, 1}[i], menus.get(i).getMenuID());
			assertEquals(new int[] {2, 9, 1}[i], categories.get(i).getMenuCategoryID());
		}
		// Tags sort by tag id ascending, so 5 and 2 give 2 first.
		List<MenuTag> tags = new ArrayList<MenuTag>(Arrays.asList(new MenuTag(5, "", ""), new MenuTag(2, "", "")));
		Collections.sort(tags);
		assertEquals(2, tags.get(0).getTagID());

		ListMenuData list = new ListMenuData(categories.get(0), new ArrayList<Menu>());
		// addMenu returns true for a menu and false for null, and it adds nothing for null, so the
		// list size stays 1.
		assertTrue(list.addMenu(menus.get(0)));
		assertFalse(list.addMenu(null));
		assertEquals(1, list.getListMenus().size());
	}

	@Test
	public void serverAnswersReadWithGson() {
		// Gson fills public fields named after the JSON keys; near_interval is read as the number
		// 2.5.
		ShopModelResult shops = new Gson().fromJson("{\"result\":\"1\",\"shop\":[{\"shop_id\":\"631\",\"design_pattern\":\"10\","
				+ "\"ibecon_flag\":\"1\",\"near_interval\":2.5}]}", ShopModelResult.class);
		assertEquals("10", shops.shop[0].design_pattern);
		assertEquals("1", shops.shop[0].ibecon_flag);
		assertEquals(2.5, shops.shop[0].near_interval, 0);
		assertEquals(4, new Gson().fromJson("{\"badget\":4}", BadgeModelResult.class).badget);
	}

	/**
	 * Fills uuid, major, minor and distance, the fields whose values the equality checks below
	 * vary.
	 */
	private static BeaconModel beacon(String minor, Utils.BeaconDistance distance) {
		BeaconModel beacon = new BeaconModel();
		beacon.uuid = "uuid";
		beacon.majorID = "1";
		beacon.minorID = minor;
		beacon.distance = distance;
		return beacon;
	}

	@Test
	public void beaconsAreEqualByIdsAndDistance() {
		// Beacons are equal when the ids and the distance match; a different distance, a different
		// minor, or a null minor makes them unequal.
		assertEquals(beacon("2", Utils.BeaconDistance.NEAR), beacon("2", Utils.BeaconDistance.NEAR));
		assertFalse(beacon("2", Utils.BeaconDistance.NEAR).equals(beacon("2", Utils.BeaconDistance.FAR)));
		assertFalse(beacon("2", Utils.BeaconDistance.NEAR).equals(beacon("3", Utils.BeaconDistance.NEAR)));
		assertFalse(beacon("2", Utils.BeaconDistance.NEAR).equals(beacon(null, Utils.BeaconDistance.NEAR)));
	}
}
