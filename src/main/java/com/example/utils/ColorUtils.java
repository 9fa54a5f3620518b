/*
 * Turns a numeric theme index into backgrounds and color resource ids. It finds the resources by
 * name: "des_", the index as two digits, and a suffix. Header and footer backgrounds are a
 * gradient, a solid color or a drawable, depending on the index. An index with no case falls back
 * to theme 1. changeBaseColorFooter makes the tab container transparent when the tabs are hidden.
 * Otherwise it themes the container, clears the tab host background and reapplies the tab colors.
 */
package com.example.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.demoqrcode.MainActivity;

import java.text.DecimalFormat;

public class ColorUtils {

    /**
     * Pads the index to two digits, for example 5 becomes "05" and 28 stays "28".
     */
    private static DecimalFormat mTwoDigitFormatter = new DecimalFormat("00");

    /**
     * The array puts startColor first, so the gradient runs from startColor at the top to endColor
     * at the bottom. Both arguments are color resource ids.
     */
    public static Drawable createGradient(Activity activity, int endColor, int startColor) {
        int[] colors = {activity.getResources().getColor(startColor),
                activity.getResources().getColor(endColor)};
        GradientDrawable colorBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        return colorBackground;
    }

    public static void changeBaseColorHeader(MainActivity mainActivity, int indexColor, RelativeLayout header) {
        Drawable drawable = getDrawable(mainActivity, indexColor, false);
        if (drawable != null) {
            // View.setBackground exists from API 16. Older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT >= 16) {
                header.setBackground(drawable);
            } else {
                header.setBackgroundDrawable(drawable);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void changeBaseColorFooter(MainActivity mainActivity, int indexColor) {
        // When the tab bar is hidden, the container gets the "transparent" color resource instead
        // of a theme.
        if(mainActivity.findViewById(android.R.id.tabs).getVisibility() == View.GONE){
            int transparentColor = Utils.getIDFromResource(mainActivity,"transparent", "color");
            Drawable drawable = new ColorDrawable(mainActivity.getResources().getColor(transparentColor));
            mainActivity.changeBackgroundColorTabContainer(drawable);
        }else if(getDrawable(mainActivity, indexColor, true) != null){
            Drawable drawable = getDrawable(mainActivity, indexColor, true);
            if (drawable != null) {
                mainActivity.changeBackgroundColorTabContainer(drawable);
                int transparentColor = Utils.getIDFromResource(mainActivity,"transparent", "color");
                Drawable drawableTran = new ColorDrawable(mainActivity.getResources().getColor(transparentColor));
                mainActivity.changeBackgroundColorTabHost(drawableTran);

                // Reapplies the text and icon colors for the selected tab so they match the new
                // background.
                mainActivity.setTabChangeColor(MainActivity.mMyTabHost.getCurrentTab());
            }
        }
    }

    public static Drawable getDrawable(MainActivity mainActivity, int indexColor, boolean isFooter) {
        Drawable resultColor = null;
        String prefix = "_header";
        if (isFooter) {
            prefix = "_footer";
        }

        // For this group the prefix is used. For example, index 13 as a footer reads
        // "des_13_footer_start" and "des_13_footer_end". The "_end" color ends up at the top of
        // the gradient and "_start" at the bottom.
        switch (indexColor) {
            case 1:
            case 10:
            case 11:
            case 13:
            case 14:
            case 17:
            case 19:
            case 20:
            case 21:
            case 24:
            case 26:
                int endColor = Utils.getIDFromResource(mainActivity, "des_"
                        + mTwoDigitFormatter.format(indexColor) + prefix + "_start", "color");
                int startColor = Utils.getIDFromResource(mainActivity, "des_"
                        + mTwoDigitFormatter.format(indexColor) + prefix + "_end", "color");
                resultColor = createGradient(mainActivity,  endColor, startColor);
                break;
            // A solid color. The header/footer prefix is ignored, so index 7 uses "des_07" for
            // both.
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 16:
            case 22:
            case 23:
                int idBack = Utils.getIDFromResource(mainActivity, "des_"
                        + mTwoDigitFormatter.format(indexColor), "color");
                resultColor = new ColorDrawable(mainActivity.getResources().getColor(idBack));
                break;
            // A gradient that also ignores the prefix, for example "des_05_start" and
            // "des_05_end", in the same top/bottom order as above.
            case 5:
            case 15:
            case 18:
            case 25:
            case 27:
                int end = Utils.getIDFromResource(mainActivity, "des_"
                        + mTwoDigitFormatter.format(indexColor) + "_start", "color");
                int start = Utils.getIDFromResource(mainActivity, "des_"
                        + mTwoDigitFormatter.format(indexColor) + "_end", "color");
                resultColor = createGradient(mainActivity, end, start);
                break;
            // Index 28 uses a drawable resource named "des_28" instead of colors.
            case 28:
                int idDraw = Utils.getIDFromResource(mainActivity, "des_"
                        + mTwoDigitFormatter.format(indexColor), "drawable");
                resultColor = mainActivity.getResources().getDrawable(idDraw);
                break;
            default:
                break;
        }

        // Only an index with no case, such as 0 or 29, reaches here null and falls back to theme
        // 1.
        if (resultColor == null) {
            return getDrawable(mainActivity, 1, isFooter);
        }

        return resultColor;
    }

    /**
     * Returns a color resource id, not a color value. For example, index 3 selected looks up
     * "des_03_selected". An id of 0 means the resource is missing, so theme 1 is used.
     */
    public static int getTextColor(Activity activity, int indexColor, boolean isNormal) {
        int resultColor = Utils.getIDFromResource(
                activity,
                "des_" + mTwoDigitFormatter.format(indexColor) +
                        (isNormal ? "_normal" : "_selected"), "color");
        if (resultColor == 0) {
            return getTextColor(activity, 1, isNormal);
        }

        return resultColor;
    }

    /**
     * Returns the "des_NN_icon" color resource id and falls back to theme 1 when the lookup gives
     * 0.
     */
    public static int getIconColor(Activity activity, int indexColor) {
        int resultColor = Utils.getIDFromResource(activity, "des_" + mTwoDigitFormatter.format(indexColor) + "_icon", "color");
        if (resultColor == 0) {
            return getIconColor(activity, 1);
        }

        return resultColor;
    }

}
