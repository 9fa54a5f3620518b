/*
 * Holds one menu category with its ID, name and sort position. It is built directly or from a
 * JSONObject, whose present keys go through the setters and their Utils helpers. A failure while
 * reading is logged and leaves the remaining fields at their defaults. compareTo uses the same
 * order as Menu: larger sort first, then smaller category ID.
 */
package calneno.qr;

import com.example.utils.DLog;
import com.example.utils.Utils;

import org.json.JSONObject;

public class MenuCategory implements Comparable<MenuCategory> {
	/*
	 * カテゴリID
	 */
	private int menuCategoryID = -1;
	/*
	 * 名前
	 */
	private String name = "";
	/*
	 * ソート
	 */
	private int sort = -1;

	public MenuCategory(){
	}

	public MenuCategory(int menuCategoryID, String name, int sort) {

		// Stored as passed, bypassing the setters' Utils helpers.
		this.menuCategoryID = menuCategoryID;
		this.name = name;
		this.sort = sort;
	}

	/*
	 * コンストラクタ
	 */
	public MenuCategory(JSONObject jsonObj) {

		try {

			if (jsonObj.has("menu_category_id"))
				this.setMenuCategoryID(Utils.getInt(jsonObj.get("menu_category_id").toString()));
			if (jsonObj.has("name"))
				this.setName(jsonObj.get("name").toString());
			if (jsonObj.has("sort"))
				this.setSort(Utils.getInt(jsonObj.get("sort").toString()));

		} catch (Exception e) {
			DLog.e("MenuCategory", e.getMessage()+"");
		}
	}

	@Override
	public String toString() {
		return "MenuCategory [menuCategoryID=" + menuCategoryID + ", name="
				+ name + ", sort=" + sort + "]";
	}

	public int getMenuCategoryID() {
		return menuCategoryID;
	}

	public void setMenuCategoryID(int menuCategoryID) {
		this.menuCategoryID = Utils.validIntToUn1(menuCategoryID);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = Utils.validStringToEmpty(name);
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = Utils.validIntToUn1(sort);
	}

	/**
	 * Example: sorts 4 and 1 return -1 for the sort-4 category; with equal sorts, ID 2 against ID
	 * 9 returns -1.
	 */
	@Override
	public int compareTo(MenuCategory another) {

		/* ソートの降順 */
		if (this.getSort() == another.getSort()) {
			/* IDの昇順 */
			if (this.getMenuCategoryID() == another.getMenuCategoryID()) {
				return 0;
			}
			if (this.getMenuCategoryID() > another.getMenuCategoryID()) {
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
