/*
 * Binds one Campaign to a detail view tree. The constructor finds views under root by resource
 * name, fills them, and then sets visibility by category. Category 1 shows the image, end date and
 * share buttons; any other category shows only the update-date box. The three share listeners
 * build links to the shop landing page from CampaignNativeActivity's static shop id and name, and
 * open them with ACTION_VIEW.
 */
package com.example.demoqrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.DLog;
import com.example.utils.ImageCache;
import com.example.utils.ImageGetTask;
import com.example.utils.Utils;

import calneno.qr.Campaign;
import calneno.qr.WrapTextView;

public class CampaignDetail {
	private Activity activity;
	private View root = null;
	
	private Campaign campaign = null;

	private ImageView img_category;
	private WrapTextView tv_campaign_detail_category_title;
	private ImageView img_campaign_detail_description;
	private WrapTextView tv_campaign_detail_description;

	private LinearLayout ll_campaign_date_time_descrition_box;
	private TextView tv_campaign_date_time_descrition_number;
	private TextView tv_campaign_detail_description_date;

	private LinearLayout ll_campaign_detail_share_box;
	private Button btn_campaign_detail_mail;
	private Button btn_campaign_detail_twitter;
	private Button btn_campaign_detail_facebook;

	public CampaignDetail(Activity activity, View root, Campaign campaign) {
		this.activity = activity;
		this.root = root;
		this.campaign = campaign;
		// findID must run first, because setContentData and hiddenViewByCategory use the view
		// fields it assigns.
		this.findID();
		this.setContentData();
		this.hiddenViewByCategory();
	}

	private void setContentData() {
		int idCategory = 0;
		// Only category 1 gets icon 01; every other value, including 0, gets icon 02.
		if (campaign.getCategory() == 1) {
			idCategory = Utils.getIDFromResource(activity, "ic_campaign_category_01", "drawable");
		}else{
			idCategory = Utils.getIDFromResource(activity, "ic_campaign_category_02", "drawable");
		}
		
		img_category.setImageResource(idCategory);
		
		tv_campaign_detail_category_title.setText(campaign.getName());
		// Posted so it runs after layout, when getLineCount is known. The height is lines times
		// line height, for example 3 lines × 40 px = 120 px.
		tv_campaign_detail_category_title.post(new Runnable() {
			public void run() {
				tv_campaign_detail_category_title.setHeight(tv_campaign_detail_category_title.getLineCount() * tv_campaign_detail_category_title.getLineHeight());
			}
		});
		
		tv_campaign_detail_description.setText(campaign.getBody());
		tv_campaign_detail_description.post(new Runnable() {
			public void run() {
				tv_campaign_detail_description.setHeight(tv_campaign_detail_description.getLineCount() * tv_campaign_detail_description.getLineHeight());
			}
		});
		
		
		int idTo = Utils.getIDFromResource(activity, "to", "string");
		if (campaign.getCategory() == 1) {
			// The end date is formatted and followed by the localized "to" string.
			tv_campaign_detail_description_date.setText("" + Utils.getDateFormat1(campaign.getCampaignEndDate())+activity.getString(idTo));

			String imgURL = Utils.HOST + "/" + campaign.getImage();
			// The old drawable is cleared and the URL set as the tag before loading, so the view
			// records which image it now expects.
			img_campaign_detail_description.setImageDrawable(null);
			img_campaign_detail_description.setTag(imgURL);
			Bitmap cacheBitmap = ImageCache.getImage(imgURL);
			// A cached bitmap is shown at once; otherwise ImageGetTask fetches the URL into the
			// view.
			if (cacheBitmap != null) {
				img_campaign_detail_description.setImageBitmap(cacheBitmap);
			} else {
				new ImageGetTask(img_campaign_detail_description, null).execute(imgURL);
			}
			
			// Share listeners are attached only for category 1; for other categories the share box
			// is hidden instead.
			btn_campaign_detail_mail.setOnClickListener(composeEmailClick);
			btn_campaign_detail_twitter.setOnClickListener(shareTwitterClick);
			btn_campaign_detail_facebook.setOnClickListener(shareFacebookClick);
		} else {
			// Non-1 categories show the formatted update date rather than an end date.
			tv_campaign_date_time_descrition_number.setText(Utils.getDateFormat2(campaign.getUpdateDate()));
		}
	}

	/**
	 * Each view is looked up under root, not the activity, by its resource name converted to an
	 * id.
	 */
	public void findID() {
		int idImg = Utils.getIDFromResource(activity, "img_category", "id");
		img_category = (ImageView) root.findViewById(idImg);
		int idCategoryTitle = Utils.getIDFromResource(activity, "tv_campaign_detail_category_title", "id");
		tv_campaign_detail_category_title = (WrapTextView) root.findViewById(idCategoryTitle);
		int idImgCampaignDetailDescription = Utils.getIDFromResource(activity, "img_campaign_detail_description", "id");
		img_campaign_detail_description = (ImageView) root.findViewById(idImgCampaignDetailDescription);
		int idCampaignDetailDescription = Utils.getIDFromResource(activity, "tv_campaign_detail_description", "id");
		tv_campaign_detail_description = (WrapTextView) root.findViewById(idCampaignDetailDescription);

		int idLlCampaignDateTimeDescritionBox = Utils.getIDFromResource(activity, "ll_campaign_date_time_descrition_box", "id");
		ll_campaign_date_time_descrition_box = (LinearLayout) root.findViewById(idLlCampaignDateTimeDescritionBox);
		int idCampaignDateTimeDescritionNumber = Utils.getIDFromResource(activity, "tv_campaign_date_time_descrition_number", "id");
		tv_campaign_date_time_descrition_number = (TextView) root.findViewById(idCampaignDateTimeDescritionNumber);

		int idCampaignDescriptionDate = Utils.getIDFromResource(activity, "tv_campaign_detail_description_date", "id");
		tv_campaign_detail_description_date = (TextView) root.findViewById(idCampaignDescriptionDate);

		int idLlCampaignDetailShareBox = Utils.getIDFromResource(activity, "ll_campaign_detail_share_box", "id");
		ll_campaign_detail_share_box = (LinearLayout) root.findViewById(idLlCampaignDetailShareBox);
		int idBtnCampaignDetailMail = Utils.getIDFromResource(activity, "btn_campaign_detail_mail", "id");
		btn_campaign_detail_mail = (Button) root.findViewById(idBtnCampaignDetailMail);
		int idBtnCampaignDetailTwitter = Utils.getIDFromResource(activity, "btn_campaign_detail_twitter", "id");
		btn_campaign_detail_twitter = (Button) root.findViewById(idBtnCampaignDetailTwitter);
		int idBtnCampaignDetailFacebook = Utils.getIDFromResource(activity, "btn_campaign_detail_facebook", "id");
		btn_campaign_detail_facebook = (Button) root.findViewById(idBtnCampaignDetailFacebook);
	}
	
	/**
	 * Visibility mirrors the category split in setContentData, so both must agree when a category
	 * rule changes.
	 */
	public void hiddenViewByCategory(){
		if (campaign.getCategory() == 1) {
			ll_campaign_date_time_descrition_box.setVisibility(View.GONE);
			ll_campaign_detail_share_box.setVisibility(View.VISIBLE);
			img_campaign_detail_description.setVisibility(View.VISIBLE);
			tv_campaign_detail_description_date.setVisibility(View.VISIBLE);
		} else {
			ll_campaign_date_time_descrition_box.setVisibility(View.VISIBLE);
			ll_campaign_detail_share_box.setVisibility(View.GONE);
			img_campaign_detail_description.setVisibility(View.GONE);
			tv_campaign_detail_description_date.setVisibility(View.GONE);
		}
	}
	
	// ########## SHARE EVENTS ##########//
	View.OnClickListener composeEmailClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The fixed subject text goes into the mailto URI unencoded.
			String title = "オトクなキャンペーン情報";
			String body = "";

			// Line breaks are passed as %0d%0a escapes, while the fixed Japanese text is left as is
			// in the mailto URI; the shop name is encoded.
			String url = "mailto:?subject=" + title + "&body=" + "%0d%0a" + Utils.HOST + "/landing/index/" + CampaignNativeActivity.SHOP_ID_JSON + "%0d%0a%0d%0a" + "※iOSの方はアプリインストール後、" + Uri.encode(CampaignNativeActivity.SHOP_NAME_JSON) + "で"
					+ "お店を検索してね♪";
			DLog.e("URL share", "url:" + url);
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
	};

	View.OnClickListener shareTwitterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The line-break escapes and the encoded shop name are built in the same way as the
			// mail body.
			String text = "オトクなキャンペーン情報" + "%0d%0a" + Utils.HOST + "/landing/index/" + CampaignNativeActivity.SHOP_ID_JSON + "%0d%0a%0d%0a" + "※iOSの方はアプリインストール後、" + Uri.encode(CampaignNativeActivity.SHOP_NAME_JSON) + "で" + "お店を検索してね♪";

			// The url parameter is left empty; the landing link travels inside the text parameter.
			String url = "http://twitter.com/share?url=" + "&text=" + text;
			DLog.e("URL share", "url:" + url);

			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			activity.startActivity(it);
		}
	};

	View.OnClickListener shareFacebookClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The landing page URL is appended to the sharer link without encoding.
			String url = "http://m.facebook.com/sharer.php?u=" + Utils.HOST + "/landing/index/" + CampaignNativeActivity.SHOP_ID_JSON;
			DLog.e("URL share", "url:" + url);
			Intent intent;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
	};
}
