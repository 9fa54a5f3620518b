/*
 * Gson target for a response with a shop array and a result string.
 */
package calneno.model;

import com.google.gson.annotations.SerializedName;

public class ShopModelResult
{
	@SerializedName("shop")
	public ShopModel[] shop;
	@SerializedName("result")
	public String result;
}
