/*
 * Holds one menu item of a shop: its IDs, text, sort position, flags, dates and tag details. It is
 * built either field by field through the full constructor or from a JSONObject. In the JSONObject
 * case, each key that is present is read as text and passed through the matching setter, so JSON
 * input goes through the same Utils helpers as later setter calls. A key that is absent, or not
 * reached after an exception, leaves its field at the default. compareTo gives the list order:
 * larger sort values first, then smaller menu IDs.
 */
package calneno.qr;

import com.example.utils.DLog;
import com.example.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

/**
 * Int fields default to -1, strings to an empty string and dates to null, and a record built from
 * JSON that lacks a key keeps these defaults.
 */
public class Menu implements Comparable<Menu>{

	/*
	 * ショップID
	 */
	private int shopID = -1;
	/*
	 * メニューID
	 */
	private int menuID = -1;
	/*
	 * 名前
	 */
	private String name = "";
	/*
	 * 本文
	 */
	private String body = "";
	/*
	 * 価格
	 */
	private String price = "";
	/*
	 * 画像
	 */
	private String image = "";
	/*
	 * ソート
	 */
	private int sort = -1;
	/*
	 * 公開フラグ
	 */
	private int openFlag = -1;
	/*
	 * 論理削除フラグ
	 */
	private int deleteFlag = -1;
	/*
	 * 公開日時
	 */
	private Date openDate = null;
	/*
	 * 閉店日時
	 */
	private Date closeDate = null;	
	/*
	 * 登録日時
	 */
	private Date regisDate = null;
	/*
	 * 更新日時
	 */
	private Date updateDate = null;
	/*
	 * タグID
	 */
	private int menuTagID = -1;
	/*
	 * タグ名
	 */
	private String tagName = "";
	/*
	 * タグ色
	 */
	private int tagColor = -1;
	/*
	 * カテゴリID
	 */
	private int menuCategoryID = -1;

	/*
	 * コンストラクタ
	 */
	public Menu() {
	}

	/*
	 * コンストラクタ
	 */
	public Menu(int shopID, int menuID, String name, String body, String price,
			String image, int sort, int openFlag, int deleteFlag, Date openDate,
			Date closeDate, Date regisDate, Date updateDate, int menuTagID,
			String tagName, int tagColor, int menuCategoryID) {

		// Values are stored exactly as passed, without going through the setters, so the Utils
		// helpers are not applied here and a null string stays null.
		this.shopID = shopID;
		this.menuID = menuID;
		this.name = name;
		this.body = body;
		this.price = price;
		this.image = image;
		this.sort = sort;
		this.openFlag = openFlag;
		this.deleteFlag = deleteFlag;
		this.openDate = openDate;
		this.closeDate = closeDate;
		this.regisDate = regisDate;
		this.updateDate = updateDate;
		this.menuTagID = menuTagID;
		this.tagName = tagName;
		this.tagColor = tagColor;
		this.menuCategoryID = menuCategoryID;
	}

	/*
	 * コンストラクタ
	 */
	public Menu(JSONObject jsonObj) {

		// Keys are read in this order inside one try block. If one throws, the fields read before
		// it keep their values, every later one keeps its default, and the object is still
		// created. A null jsonObj throws at the first has call, leaving every field at its
		// default.
		try {

			// Each value is turned into text with toString before Utils.getInt, so a JSON number 5
			// and a string "5" are handed over the same way.
			if (jsonObj.has("shop_id"))
				this.setShopID(Utils.getInt(jsonObj.get("shop_id").toString()));
			if (jsonObj.has("menu_id"))
				this.setMenuID(Utils.getInt(jsonObj.get("menu_id").toString()));
			if (jsonObj.has("menu_category_id"))
				this.setMenuCategoryID(Utils.getInt(jsonObj.get("menu_category_id").toString()));
			if (jsonObj.has("menu_tag_id"))
				this.setMenuTagID(Utils.getInt(jsonObj.get("menu_tag_id").toString()));
			if (jsonObj.has("name"))
				this.setName(jsonObj.get("name").toString());
			if (jsonObj.has("body"))
				this.setBody(jsonObj.get("body").toString());
			if (jsonObj.has("price"))
				this.setPrice(jsonObj.get("price").toString());
			if (jsonObj.has("image"))
				this.setImage(jsonObj.get("image").toString());
			if (jsonObj.has("sort"))
				this.setSort(Utils.getInt(jsonObj.get("sort").toString()));
			if (jsonObj.has("open_flag"))
				this.setOpenFlag(Utils.getInt(jsonObj.get("open_flag").toString()));
			if (jsonObj.has("delete_flag"))
				this.setDeleteFlag(Utils.getInt(jsonObj.get("delete_flag").toString()));
			if (jsonObj.has("tag_name"))
				this.setTagName(jsonObj.get("tag_name").toString());
			if (jsonObj.has("tag_color"))
				this.setTagColor(Utils.getInt(jsonObj.get("tag_color").toString()));

			// Dates go as strings to the String-taking setters, which parse them with
			// Utils.getDateFromString; the key regist_date feeds regisDate.
			if (jsonObj.has("open_date"))
				this.setOpenDate(jsonObj.get("open_date").toString());
			if (jsonObj.has("close_date"))
				this.setCloseDate(jsonObj.get("close_date").toString());
			if (jsonObj.has("regist_date"))
				this.setRegisDate(jsonObj.get("regist_date").toString());
			if (jsonObj.has("update_date"))
				this.setUpdateDate(jsonObj.get("update_date").toString());

		} catch (Exception e) {
			// Appending an empty string turns a null message into the text "null", so the log call
			// always gets a non-null string.
			DLog.e("Menu", e.getMessage()+"");
		}
	}

	public int getShopID() {
		return shopID;
	}


	public void setShopID(int shopID) {
		// Like every int setter here, the value passes through Utils.validIntToUn1 before being
		// stored.
		this.shopID = Utils.validIntToUn1(shopID);
	}

	public int getMenuID() {
		return menuID;
	}

	public void setMenuID(int menuID) {
		this.menuID = Utils.validIntToUn1(menuID);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Like every String setter here, the value passes through Utils.validStringToEmpty before
		// being stored.
		this.name = Utils.validStringToEmpty(name);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = Utils.validStringToEmpty(body);
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = Utils.validStringToEmpty(price);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = Utils.validStringToEmpty(image);
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = Utils.validIntToUn1(sort);
	}

	public int getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(int openFlag) {
		this.openFlag = Utils.validIntToUn1(openFlag);
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = Utils.validIntToUn1(deleteFlag);
	}

	public Date getOpenDate() {
		return openDate;
	}

	/**
	 * The date setters take a String, not a Date; only the full constructor stores a Date object
	 * directly.
	 */
	public void setOpenDate(String openDate) {

		this.openDate = Utils.getDateFromString(openDate);
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(String closeDate) {

		this.closeDate = Utils.getDateFromString(closeDate);
	}

	public Date getRegisDate() {
		return regisDate;
	}

	public void setRegisDate(String regisDate) {

		this.regisDate = Utils.getDateFromString(regisDate);
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {

		this.updateDate = Utils.getDateFromString(updateDate);
	}

	public int getMenuTagID() {
		return menuTagID;
	}


	public void setMenuTagID(int menuTagID) {
		this.menuTagID = Utils.validIntToUn1(menuTagID);
	}


	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = Utils.validStringToEmpty(tagName);
	}

	public int getTagColor() {
		return tagColor;
	}


	public void setTagColor(int tagColor) {
		this.tagColor = Utils.validIntToUn1(tagColor);
	}

	public int getMenuCategoryID() {
		return menuCategoryID;
	}

	public void setMenuCategoryID(int menuCategoryID) {
		this.menuCategoryID = Utils.validIntToUn1(menuCategoryID);
	}

	@Override
	public String toString() {
		return "MenuData [shopID=" + shopID + ", menuID=" + menuID
				+ ", name=" + name + ", body=" + body + ", price=" + price
				+ ", image=" + image + ", sort=" + sort + ", openFlag="
				+ openFlag + ", deleteFlag=" + deleteFlag + ", openDate="
				+ openDate + ", closeDate=" + closeDate + ", regisDate="
				+ regisDate + ", updateDate=" + updateDate + ", menuTagID="
				+ menuTagID + ", tagName=" + tagName + ", tagColor="
				+ tagColor + ", menuCategoryID=" + menuCategoryID + "]";
	}

	/**
	 * Orders by sort descending, then menuID ascending. Example: sort 5 against sort 3 returns -1,
	 * so with Collections.sort the sort-5 item comes first. With equal sorts, menuID 7 against
	 * menuID 4 returns 1, so ID 4 comes first. It returns 0 only when both sort and menuID match.
	 */
	@Override
	public int compareTo(Menu another) {
		/* ソートの降順 */
		if (this.getSort() == another.getSort()) {
			/* IDの昇順 */
			if (this.getMenuID() == another.getMenuID()) {
				return 0;
			}
			if (this.getMenuID() > another.getMenuID()) {
				return 1;
			}

			return -1;
		}
		if (this.getSort() > another.getSort()) {
			return -1;
		}

		return 1;
	}

}
