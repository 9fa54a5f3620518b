/*
 * Image view that tints its drawn content with the icon colour for the current design. On every
 * dispatchDraw it parses Utils.DESIGN_ID as an integer and maps it through ColorUtils.getIconColor
 * to a colour resource. It applies that colour with SRC_ATOP, which recolours only the image's
 * non-transparent pixels.
 */
package calneno.qr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.utils.ColorUtils;
import com.example.utils.Utils;

public class DesignImageView extends ImageView {
    
    private Context mContext = null;
    private String mCurrentDesignId = "";

    public DesignImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
    	super(context, attrs, defStyleAttr);
    	mContext = context;
    }
    
    public DesignImageView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	mContext = context;
    }
    
    public DesignImageView(Context context)
    {
    	super(context);
    	mContext = context;
    }

    boolean previousPress = false;
    Paint paint = null;
    @Override
    protected void dispatchDraw(Canvas canvas) {
       super.dispatchDraw(canvas);

       // Any failure here, such as a context that is not an Activity, a non-numeric design ID or a
       // missing colour resource, is swallowed, and the image keeps whatever filter it had.
       try
       {
	       int iconColor = ColorUtils.getIconColor(((Activity) mContext), Integer.parseInt(Utils.DESIGN_ID));
	       int color = getResources().getColor(iconColor);
	       setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
     } catch (Exception e) {
     }

    }
}
