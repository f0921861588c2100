/*
 * Holds app-wide settings as public static fields read elsewhere: identifiers for banner,
 * interstitial and native ad units, a base address for an ad service, share and privacy-policy
 * links, an ad switch and the package name. None of the fields is final, so any code can replace a
 * value at run time.
 */
package app.mobile.number.tracker;

public class SAD_const {

	public static String ADMOB_APP_ID = "";
	public static String START_APP_ID = "";

	public static String FB_BANNER_PUB_ID = "";
	public static String FB_INTRESTITIAL_AD_PUB_ID_1 = "";
	public static String FB_INTRESTITIAL_AD_PUB_ID_2 = "";
	public static String FB_NATIVE_PUB_ID_1 = "";
	public static String FB_NATIVE_PUB_ID_2 = "";

	public static String ADMOB_BANNER_PUB_ID = "";
	public static String ADMOB_NATIVE_PUB_ID1 = "";
	public static String ADMOB_NATIVE_PUB_ID2 = "";

	public static String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "";
	public static String ADMOB_INTRESTITIAL_AD_PUB_ID2 = "";

	public static String AD_SCREEN_VISIBLE = "";
	/**
	 * Base address of the ad service.
	 */
	public static String HOST_URL = "http://adservice.example/prank_adservice/";
	public static String REWARD_VIDEO = "";
	public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example Developer";
	/**
	 * An HTML anchor, for text views that render HTML; PRIVACY_POLICY2 holds the same address as a
	 * plain string.
	 */
	public static String PRIVACY_POLICY1 = "<a href='http://privacy.example/2017/11/privacy-policy.html'>Ads by Example Developer</a>";
	public static String PRIVACY_POLICY2 = "http://privacy.example/2017/11/privacy-policy.html";
	/**
	 * Ad switch, on by default.
	 */
	public static boolean isActive_adMob = true;

	public static String APP_PACKAGE = "app.mobile.number.tracker";
}
