/*
 * Shop record that Gson fills from the JSON keys named in each @SerializedName. It holds images,
 * messages, a design pattern, store URLs and two sets of proximity, major and minor identifiers
 * with near and far intervals.
 */
package calneno.model;

import com.google.gson.annotations.SerializedName;

import org.altbeacon.beacon.Region;

public class ShopModel
{
	@SerializedName("shop_id")
	public String shop_id;
	@SerializedName("design_pattern")
	public String design_pattern;
	@SerializedName("near_image")
	public String near_image;
	@SerializedName("middle_image")
	public String middle_image;
	@SerializedName("far_image")
	public String far_image;
	@SerializedName("minor_uuid")
	public String minor_uuid;
	@SerializedName("major_uuid")
	public String major_uuid;
	@SerializedName("proximity_uuid")
	public String proximity_uuid;	
	@SerializedName("minor_uuid2")
	public String minor_uuid2;
	@SerializedName("major_uuid2")
	public String major_uuid2;
	@SerializedName("proximity_uuid2")
	public String proximity_uuid2;
	@SerializedName("ibecon_flag")
	public String ibecon_flag;
	@SerializedName("ibeacon_msg")
	public String ibeacon_msg;
	@SerializedName("near_interval")
	public Double near_interval;
	@SerializedName("far_interval")
	public Double far_interval;
	@SerializedName("near_msg")
	public String near_msg;
	@SerializedName("middle_msg")
	public String middle_msg;
	@SerializedName("far_msg")
	public String far_msg;
	@SerializedName("google_play_url")
	public String google_play_url;
	@SerializedName("app_store_url")
	public String app_store_url;

	public Region near_beacon = null;
	public Region far_beacon = null;

	@Override
	public boolean equals(Object obj)
	{
		// Two shops are equal when their shop_id strings match, whatever their other fields; an
		// object that is not a ShopModel falls back to identity.
		if(obj instanceof ShopModel)
		{
			ShopModel target = (ShopModel)obj;			
			return target.shop_id.equals(this.shop_id);
		}
		return super.equals(obj);
	}
}
