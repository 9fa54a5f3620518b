/*
 * Supplies list rows for campaigns held in a caller-owned ArrayList, resolving every layout, view
 * ID and drawable by name at runtime through Utils.getIDFromResource. Each row shows a title, body
 * text and a category icon, with the end date shown only for category 1. Each row also carries its
 * Campaign as the view tag, so a tap hands that campaign to the hosting CampaignNativeActivity.
 */
package calneno.qr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.demoqrcode.CampaignNativeActivity;
import com.example.utils.MultipleScreen;
import com.example.utils.Utils;

import java.util.ArrayList;

public class CampaignNativeAdapter extends ArrayAdapter<Campaign> {
	private Activity activity;    
    private Campaign campaign;    
    private ArrayList<Campaign> list;

    public CampaignNativeAdapter(Activity _activity, ArrayList<Campaign> _list) {
		// The superclass gets no items and getCount is overridden, so the row count comes from the
		// passed list, not from ArrayAdapter's own storage.
		super(_activity, 0);
		activity = _activity;
		list = _list;
	}

    public int getCount() {
    	return list.size();
    }
    
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// The shared campaign field ends up holding whichever row was built last; clicks rely on
		// the row tag instead.
		campaign = list.get(position);
		
		int ResID = Utils.getIDFromResource(activity, "campaign_item_category", "layout");
		View v = LayoutInflater.from(activity).inflate(ResID, null);
        
        ResID = Utils.getIDFromResource(activity, "tv_campaign_category_date_time", "id");
		TextView tv_date_time = (TextView)v.findViewById(ResID);
        
        int imgId = 0;			    	    
        ResID = Utils.getIDFromResource(activity, "img_category", "id");
        ImageView img_category = (ImageView)v.findViewById(ResID);
                
		if (campaign.getCategory() == 1) {			
			imgId = Utils.getIDFromResource(activity, "ic_campaign_category_01", "drawable");
			
			String dateTime = Utils.getDateFormat1(campaign.getCampaignEndDate());
			tv_date_time.setText(dateTime);
			tv_date_time.setVisibility(View.VISIBLE);
		}
		else
		{
			imgId = Utils.getIDFromResource(activity, "ic_campaign_category_02", "drawable");
			// INVISIBLE rather than GONE keeps the date's space, so rows of both categories keep
			// the same layout.
			tv_date_time.setVisibility(View.INVISIBLE);
		}
		
        img_category.setImageResource(imgId);
        
        ResID = Utils.getIDFromResource(activity, "tv_campaign_category_description", "id");
        TextView description = (TextView)v.findViewById(ResID);
        description.setText(campaign.getBody());
        
        ResID = Utils.getIDFromResource(activity, "tv_campaign_category_title", "id");
        TextView title = (TextView)v.findViewById(ResID);
        title.setText(campaign.getName());
		
		// Only the final row hides its border line.
		if (position == this.getCount() - 1){
			ResID = Utils.getIDFromResource(activity, "tv_border_line", "id");
			v.findViewById(ResID).setVisibility(View.INVISIBLE);
		}
		
		new MultipleScreen(activity);
		MultipleScreen.resizeAllView((ViewGroup) v);
		
		v.setOnClickListener(rowClick);
		v.setTag(campaign);
		return v;
	}

	View.OnClickListener rowClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Reading the tag gives the tapped row's campaign; the activity must be a
			// CampaignNativeActivity or the cast on the next line throws.
			campaign = (Campaign)v.getTag();
			((CampaignNativeActivity)activity).setCampaignDetail(campaign);
		}
	};
}
