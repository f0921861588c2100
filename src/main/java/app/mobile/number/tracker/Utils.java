/*
 * Shared static helpers that apply the taile.ttf font from assets, either to a TextView found by
 * id in an activity or to one passed in. Static fields hold a phone number, theme, size and a
 * settings-changed flag for other screens.
 */
package app.mobile.number.tracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utils {

	public static final String DEV_ACC_NAME = "Example Studio";
	public static String phoneNo = "", THEME = "", SIZE = "";
	public static boolean settingChanged = false;

	public static void setFont(Activity mContext, int textViewId) {
		TextView textView = (TextView) mContext.findViewById(textViewId);
		// A new Typeface is created from the asset on every call.
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/taile.ttf");
		textView.setTypeface(typeface);
	}

	public static void setHeaderFont(Context mContext, TextView tv) {
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/taile.ttf");
		tv.setTypeface(typeface);
	}

}
