/*
 * Holds the integer that Gson reads from the JSON key "badget".
 */
package calneno.model;

import com.google.gson.annotations.SerializedName;

public class BadgeModelResult {
	@SerializedName("badget")
	public int badget;
}
