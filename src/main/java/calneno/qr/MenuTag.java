/*
 * Holds a tag's ID and its background and text colour strings. The JSON constructor takes the ID
 * as a separate string and reads only the two colour keys from the object. compareTo orders by tag
 * ID alone, ascending.
 */
package calneno.qr;

import com.example.utils.DLog;
import com.example.utils.Utils;

import org.json.JSONObject;

/**
 * Unlike Menu and MenuCategory, tagID defaults to 0, not -1.
 */
public class MenuTag implements Comparable<MenuTag>{

	/*
	 * タグID
	 */
	private int tagID = 0;
	/*
	 * 背景色
	 */
	private String backGroundColor = "";
	/*
	 * 文字色
	 */
	private String textColor = "";

	public MenuTag() {
	}

	public MenuTag(int tagID, String bg, String tx) {

		this.tagID = tagID;
		this.backGroundColor = bg;
		this.textColor = tx;
	}

	/*
	 * コンストラクタ
	 */
	public MenuTag(String tagID, JSONObject jsonObj) {

		try {

			// The ID is set before any JSON access, so it is kept if reading the object later
			// throws, for example when jsonObj is null.
			this.setTagID(Utils.getInt(tagID));
			if (jsonObj.has("background_color")) {
				this.setBackGroundColor(jsonObj.get("background_color")
						.toString());
			}
			if (jsonObj.has("text_color")) {

				this.setTextColor(jsonObj.get("text_color").toString());
			}

		} catch (Exception e) {
			DLog.e("MenuTag", e.getMessage()+"");
		}
	}

	public int getTagID() {
		return tagID;
	}

	public void setTagID(int tagID) {
		this.tagID = Utils.validIntToUn1(tagID);
	}

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {

		this.backGroundColor = Utils.validStringToEmpty(backGroundColor);
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {

		this.textColor = Utils.validStringToEmpty(textColor);
	}

	@Override
	public String toString() {
		// The tag ID is not part of this text.
		return "MenuTag [backGroundColor=" + backGroundColor + ", textColor="
				+ textColor + "]";
	}

	@Override
	public int compareTo(MenuTag another) {

		/* IDの昇順 */
		if (this.getTagID() == another.getTagID()) {
			return 0;
		}
		if (this.getTagID() > another.getTagID()) {
			return 1;
		}

		return -1;
	}

}
