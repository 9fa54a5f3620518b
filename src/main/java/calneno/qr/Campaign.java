/*
 * Holds one campaign record, built either from explicit values or from a JSON object whose fields
 * all arrive as strings. Each setter normalises its input: integers go through
 * Utils.validIntToUn1, strings through Utils.validStringToEmpty, and dates are parsed by
 * Utils.getDateFromString. compareTo orders campaigns by sort value, highest first, then by
 * campaign ID, lowest first.
 */
package calneno.qr;

import com.example.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

public class Campaign implements Comparable<Campaign> {
	/**
	 * The -1, "" and null defaults remain for any field whose key is missing from the JSON or is
	 * never reached.
	 */
	private int shopID = -1;
	private int campaignID = -1;
	private String name = "";
	private String body = "";
	private String image = "";
	private int sort = -1;
	private int openFlag = -1;
	private int openPeriodFlag = -1;
	private int deleteFlag = -1;
	private Date campaignEndDate = null;
	private Date openDate = null;
	private Date closeDate = null;
	private Date regisDate = null;
	private Date updateDate = null;
	private int category = -1;
	public Campaign(){
	}
	
	public Campaign(int shopID, int campaignID, String name, String body,
			String image, int sort, int openFlag, int openPeriodFlag,
			int deleteFlag, Date campaignEndDate, Date openDate, Date closeDate,
			Date regisDate, Date updateDate, int category) {
		// Fields are assigned directly, so unlike the JSON path these values skip the
		// normalisation done in the setters.
		this.shopID = shopID;
		this.campaignID = campaignID;
		this.name = name;
		this.body = body;
		this.image = image;
		this.sort = sort;
		this.openFlag = openFlag;
		this.openPeriodFlag = openPeriodFlag;
		this.deleteFlag = deleteFlag;
		this.campaignEndDate = campaignEndDate;
		this.openDate = openDate;
		this.closeDate = closeDate;
		this.regisDate = regisDate;
		this.updateDate = updateDate;
		this.category = category;
	}
	
	/**
	 * Every key is read with getString and converted afterwards, so numeric JSON values are
	 * handled as text first. One try covers all keys: the first exception ends parsing silently
	 * and leaves that key and every later one at its default. The order of these checks therefore
	 * decides which fields survive a bad value.
	 */
	public Campaign(JSONObject campaignData) {		
		try {
			if(campaignData.has("shop_id")) {
				setShopID(Utils.getInt(campaignData.getString("shop_id")));
			}
			
			if(campaignData.has("campaign_id")) {
				setCampaignID(Utils.getInt(campaignData.getString("campaign_id")));
			}
			
			if(campaignData.has("name")) {
				setName(campaignData.getString("name"));
			}
			
			if(campaignData.has("body")) {
				setBody((campaignData.getString("body")));
			}
			
			if(campaignData.has("image")) {
				setImage((campaignData.getString("image")));
			}
			
			if(campaignData.has("sort")) {
				setSort(Utils.getInt(campaignData.getString("sort")));
			}
			
			if(campaignData.has("open_flag")) {
				setOpenFlag(Utils.getInt(campaignData.getString("open_flag")));
			}
			
			if(campaignData.has("category")) {
				setCategory(Utils.getInt(campaignData.getString("category")));
			}
			
			if(campaignData.has("campaign_end_date")) {				
				setCampaignEndDate(campaignData.getString("campaign_end_date"));								
			}
			
			if(campaignData.has("open_period_flag")) {
				setOpenPeriodFlag(Utils.getInt(campaignData.getString("open_period_flag")));
			}
			
			if(campaignData.has("open_date")) {
				setOpenDate(campaignData.getString("open_date"));				
			}
			
			if(campaignData.has("close_date")) {
				setCloseDate(campaignData.getString("close_date"));				
			}
			
			if(campaignData.has("delete_flag")) {
				setDeleteFlag(Utils.getInt( campaignData.getString("delete_flag")));
			}
			
			if(campaignData.has("regist_date")) {
				setRegisDate(campaignData.getString("regist_date"));				
			}
			
			if(campaignData.has("update_date")) {
				setUpdateDate(campaignData.getString("update_date"));				
			}
			
		} catch (Exception e) {}
		
	}

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int _shopID) {
		this.shopID = Utils.validIntToUn1(_shopID);
	}

	public int getCampaignID() {
		return campaignID;
	}

	public void setCampaignID(int _campaignID) {
		this.campaignID = Utils.validIntToUn1(_campaignID);
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		this.name = Utils.validStringToEmpty(_name);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String _body) {
		this.body = Utils.validStringToEmpty(_body);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String _image) {
		this.image = Utils.validStringToEmpty(_image);
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int _sort) {
		this.sort = Utils.validIntToUn1(_sort);
	}

	public int getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(int _openFlag) {
		this.openFlag = Utils.validIntToUn1(_openFlag);
	}

	public int getOpenPeriodFlag() {
		return openPeriodFlag;
	}

	public void setOpenPeriodFlag(int _openPeriodFlag) {
		this.openPeriodFlag = Utils.validIntToUn1(_openPeriodFlag);
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int _deleteFlag) {
		this.deleteFlag = Utils.validIntToUn1(_deleteFlag);
	}

	public Date getCampaignEndDate() {
		return campaignEndDate;
	}

	public void setCampaignEndDate(String _campaignEndDate) {
		// "0000-00-00" means no end date and becomes null instead of reaching the date parser. A
		// null string throws NullPointerException here, which the JSON constructor swallows.
		if(_campaignEndDate.equalsIgnoreCase("0000-00-00")) {
			this.campaignEndDate = null;	
		}else {
			this.campaignEndDate = Utils.getDateFromString(_campaignEndDate);
		}		
	}

	public Date getOpenDate() {
		return openDate;
	}

	/**
	 * Unlike the end date, there is no "0000-00-00" check; the string goes straight to
	 * Utils.getDateFromString.
	 */
	public void setOpenDate(String _openDate) {
		this.openDate = Utils.getDateFromString(_openDate);
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(String _closeDate) {
		this.closeDate = Utils.getDateFromString(_closeDate);
	}

	public Date getRegisDate() {
		return regisDate;
	}

	public void setRegisDate(String _regisDate) {
		this.regisDate = Utils.getDateFromString(_regisDate);
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String _updateDate) {
		this.updateDate = Utils.getDateFromString(_updateDate);
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int _category) {
		this.category = Utils.validIntToUn1(_category);
	}

	
	
	@Override
	public String toString() {
		return "Campaign [shopID=" + shopID + ", campaignID=" + campaignID
				+ ", name=" + name + ", body=" + body
				+ ", image=" + image + ", sort=" + sort + ", openFlag="
				+ openFlag + ", openPeriodFlag=" + openPeriodFlag
				+ ", deleteFlag=" + deleteFlag + ", campaignEndDate="
				+ campaignEndDate + ", openDate=" + openDate + ", closeDate="
				+ closeDate + ", regisDate=" + regisDate + ", updateDate="
				+ updateDate + ", category=" + category + "]";
	}

	@Override
	public int compareTo(Campaign _campaign) {
		if (getSort() == _campaign.getSort())
			if (getCampaignID() == _campaign.getCampaignID())
				return 0;
			else if (getCampaignID() > _campaign.getCampaignID())
				return 1;
			else
				return -1;
		else if (getSort() > _campaign.getSort())
			return -1;
		else
			return 1;
	}
}
