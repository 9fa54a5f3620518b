/*
 * Checks the state the application is in once Robolectric has started it: debug logging off, the
 * package name, shop id 631, a host on the loopback port 18631, and every listed endpoint URL
 * under that host. It also checks that a BackgroundPowerSaver is among the application's activity
 * lifecycle callbacks.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.utils.DLog;
import com.example.utils.Utils;

import java.util.List;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void applicationStartSetsShopHostAndPowerSaver() {
		assertFalse(DLog.isDebuggable);
		assertEquals("net.beltevo.c2mf2t72", Utils.PACKET_NAME);
		assertEquals("631", Utils.SHOP_ID);
		assertEquals("http://127.0.0.1:18631", Utils.HOST);
		for (String url : new String[] {Utils.URL_HOME, Utils.URL_CAMPAIGN, Utils.URL_STAM_POST, Utils.URL_GET_STAMP,
				Utils.URL_COUPON_CHECK, Utils.URL_API_UPLOAD_IMAGE, Utils.URL_PHOTO_CONFIRM, Utils.URL_USER_INFO,
				Utils.URL_BADGE, Utils.URL_CAMPAIGN_LIST, Utils.URL_MENU, Utils.URL_MAP}) {
			// The URL is passed as the assertion message, so a failure names the endpoint that
			// points elsewhere.
			assertTrue(url, url.startsWith("http://127.0.0.1:18631/"));
		}
		// Application has no public getter for its registered lifecycle callbacks, so the test
		// reads the field by reflection.
		List<Object> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
		assertTrue(callbacks.stream().anyMatch(callback -> callback instanceof BackgroundPowerSaver));
	}
}
