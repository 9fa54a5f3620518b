package com.example.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.beltevo.BuildConfig;

/**
 * App-wide state (shop, user, push token, design) and the server URLs, with the small parsing
 * helpers the models use.
 */
public class Utils {
	public static Context context;
	public static String PACKET_NAME = "";
	public static String SHOP_ID = "";
	/**
	 * The shop the web pages show; a portal build changes it as the user moves between shops.
	 */
	public static String sWebShopID = BuildConfig.ID_SHOP;
	/**
	 * The user/device id sent to the server as "user".
	 */
	public static String mIMEI = "";
	public static String REGISTRATION_ID = "";
	/**
	 * The shop's design (1-28) from the server; empty until the server has answered.
	 */
	public static String DESIGN_ID = "";

	public static String HOST = "";
	public static String URL_HOME = "";
	public static String URL_MENU = "";
	public static String URL_MAP = "";
	public static String URL_CAMPAIGN = "";
	public static String URL_STAM_POST = "";
	public static String URL_GET_STAMP = "";
	public static String URL_COUPON_CHECK = "";
	public static String URL_API_UPLOAD_IMAGE = "";
	public static String URL_PHOTO_CONFIRM = "";
	public static String URL_USER_INFO = "";
	public static String URL_BADGE = "";
	public static String URL_CAMPAIGN_LIST = "";

	public enum BeaconDistance {
		NEAR, MIDDLE, FAR
	}

	/**
	 * Every URL stays empty until this runs. Templates with %s take the shop id, then the user;
	 * URL_PHOTO_CONFIRM takes shop, coupon, user, device and photo key. URLs ending in "?" expect
	 * the caller to append the query.
	 */
	public static void reLoadURL(String host) {
		HOST = host;
		URL_HOME = host + "/shop/top?shop_id=%s&user=%s";
		URL_MENU = host + "/shop/menu?shop_id=%s&user=%s";
		URL_MAP = host + "/shop/map?shop_id=%s&user=%s";
		URL_CAMPAIGN = host + "/shop/campaign?shop_id=%s&user=%s";
		URL_STAM_POST = host + "/shop/stamp?";
		URL_GET_STAMP = host + "/api/stamp";
		URL_COUPON_CHECK = host + "/api/coupon_check?";
		URL_API_UPLOAD_IMAGE = host + "/api/upload_image";
		URL_PHOTO_CONFIRM = host + "/shop/photo_confirm?shop_id=%s&coupon_id=%s&user=%s&device_id=%s&photo_key=%s";
		URL_USER_INFO = host + "/api/user_info";
		URL_BADGE = host + "/api/badge";
		URL_CAMPAIGN_LIST = host + "/api/campaign_list";
	}

	/**
	 * A build for one shop carries its id; a portal build serves every shop and has none.
	 */
	public static boolean isPortalApp() {
		// An empty ID_SHOP marks a portal build.
		return BuildConfig.ID_SHOP.equals("");
	}

	public static int getInt(String value) {
		// Surrounding spaces are trimmed; text that is not a number throws NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	public static int validIntToUn1(int value) {
		// Every negative becomes -1: -5 gives -1, and 0 stays 0.
		return value < 0 ? -1 : value;
	}

	public static String validStringToEmpty(String value) {
		// The text "null", which JSON values can turn into, is treated as missing.
		if (value == null || value.equals("null")) {
			return "";
		}
		return value;
	}

	public static Date getDateFromString(String value) {
		// The full timestamp is tried first, then the date alone; null is returned when neither
		// pattern matches.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			// A new format is made on each call because SimpleDateFormat is not thread-safe and
			// requests finish on background threads. Strict parsing rejects out-of-range fields
			// instead of rolling them over.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			try {
				return format.parse(value);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	public static String getDateFormat1(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
	}

	public static String getDateFormat2(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(date);
	}

	public static int getIDFromResource(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name, and findViewById(0) then gives null.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
