/*
 * Settings screen whose seven rows either open another screen, show a yes/no dialog, or launch
 * store and share intents. The activity is its own click listener: onClick records the tapped row
 * in id, and for the circle and theme rows it shows an interstitial ad if one is ready. In that
 * case InterstitialClosedListener reads id when the ad closes and does the navigation. The share,
 * more and rate rows each build a dialog from the same custom_dialogc layout and pair Yes/No
 * listeners that dismiss it, with Yes first firing the matching intent.
 */
package app.mobile.number.tracker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySetting extends Defualt_Activity implements
		View.OnClickListener {

	private LinearLayout llSelectCircle, llSelectTheme, llShare, llMore,
			llLike, llInfo, llrate;
	LinearLayout llContainer;
	private InterstitialAd interstitial;
	/**
	 * Row last tapped, set in onClick before any ad is shown so onAdClosed knows which screen to
	 * open. onAdClosed acts only on the circle and theme values.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.setting);

		// INVISIBLE rather than GONE keeps the icon's space, so neighbouring header views do not
		// shift.
		findViewById(R.id.ivSetting).setVisibility(View.INVISIBLE);

		// The ad is requested once, when the activity is created. isLoaded in onClick stays false
		// until this load finishes, so taps made before then navigate directly.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(SAD_const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
		interstitial.setAdListener(new InterstitialClosedListener());
		interstitial.loadAd(new AdRequest.Builder().build());

		// bindView must run before Listener, because Listener dereferences the fields that
		// bindView fills.
		bindView();
		Listener();
	}

	private void bindView() {
		llSelectCircle = (LinearLayout) findViewById(R.id.llSelectCircle);
		llSelectTheme = (LinearLayout) findViewById(R.id.llSelectTheme);
		llShare = (LinearLayout) findViewById(R.id.llShare);
		llMore = (LinearLayout) findViewById(R.id.llMore);
		llLike = (LinearLayout) findViewById(R.id.llLike);
		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		llrate = (LinearLayout) findViewById(R.id.llrate);


		Utils.setFont(this, R.id.tvSelectCircle);
		Utils.setFont(this, R.id.tvSelectTheme);
		Utils.setFont(this, R.id.tvShare);
		Utils.setFont(this, R.id.tvMore);
		Utils.setFont(this, R.id.tvLike);
		Utils.setFont(this, R.id.tvInfo);
		Utils.setFont(this, R.id.tvRate);

	}

	private void Listener() {
		llSelectCircle.setOnClickListener(this);
		llSelectTheme.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llMore.setOnClickListener(this);
		llLike.setOnClickListener(this);
		llInfo.setOnClickListener(this);
		llrate.setOnClickListener(this);
	}

	/**
	 * Completes the navigation that onClick postponed by showing the ad. Only the circle and theme
	 * rows ever show the ad, so other id values fall through and do nothing.
	 */
	class InterstitialClosedListener extends AdListener {
		@Override
		public void onAdClosed() {
			switch (id) {
			case R.id.llSelectCircle:
				loadSelectCircle();
				break;

			case R.id.llSelectTheme:
				loadSelectTheme();
				break;
			}
		}
	}

	/**
	 * Reached from both the more row and the info row. The title feature has to be requested
	 * before setContentView, because Android rejects requestFeature once content is set.
	 */
	private void showGetMoreDailog() {
		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.custom_dialogc);
		builder.show();

		// All three dialogs share this layout, so only the message text and the button labels set
		// here tell them apart.
		TextView tv_message = (TextView) builder.findViewById(R.id.tv_message);

		tv_message.setText("Get more application?");

		Button btn_yes = (Button) builder.findViewById(R.id.btn_yes);
		Button btn_no = (Button) builder.findViewById(R.id.btn_no);

		btn_yes.setText("Yes");
		btn_no.setText("No");

		btn_yes.setOnClickListener(new MoreYesListener(builder));
		btn_no.setOnClickListener(new MoreNoListener(builder));
	}

	/**
	 * Each listener keeps the dialog it belongs to, so its click dismisses exactly that instance.
	 */
	class MoreNoListener implements View.OnClickListener {

		private final Dialog builder;

		MoreNoListener(Dialog builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
		}
	}

	class MoreYesListener implements View.OnClickListener {

		private final Dialog builder;

		MoreYesListener(Dialog builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			// The store search starts before the dismiss, so the dialog is still open while the
			// store or browser launches.
			loadMore();
			builder.dismiss();
		}
	}

	/**
	 * Same dialog pattern as showGetMoreDailog. Its Yes button sends the share intent built in
	 * loadShare.
	 */
	private void showShareDailog() {
		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.custom_dialogc);
		builder.show();

		TextView tv_message = (TextView) builder.findViewById(R.id.tv_message);

		tv_message.setText("Share this application?");

		Button btn_yes = (Button) builder.findViewById(R.id.btn_yes);
		Button btn_no = (Button) builder.findViewById(R.id.btn_no);

		btn_yes.setText("Yes");
		btn_no.setText("No");

		btn_yes.setOnClickListener(new ShareYesListener(builder));
		btn_no.setOnClickListener(new ShareNoListener(builder));
	}

	class ShareNoListener implements View.OnClickListener {

		private final Dialog builder;

		ShareNoListener(Dialog builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
		}
	}

	class ShareYesListener implements View.OnClickListener {

		private final Dialog builder;

		ShareYesListener(Dialog builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			loadShare();
			builder.dismiss();
		}
	}

	/**
	 * Labels differ from the other dialogs (Rate / Not Now). Yes opens this app's own store page
	 * through loadLike.
	 */
	private void showRateDailog() {
		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.custom_dialogc);
		builder.show();

		TextView tv_message = (TextView) builder.findViewById(R.id.tv_message);

		tv_message.setText("Rate this application?");

		Button btn_yes = (Button) builder.findViewById(R.id.btn_yes);
		Button btn_no = (Button) builder.findViewById(R.id.btn_no);

		btn_yes.setText("Rate");
		btn_no.setText("Not Now");

		btn_yes.setOnClickListener(new RateYesListener(builder));
		btn_no.setOnClickListener(new RateNoListener(builder));
	}

	class RateNoListener implements View.OnClickListener {

		private final Dialog builder;

		RateNoListener(Dialog builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
		}
	}

	class RateYesListener implements View.OnClickListener {

		private final Dialog builder;

		RateYesListener(Dialog builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			loadLike();
			builder.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// For circle and theme, a loaded ad is shown and the inner break skips the direct launch,
		// leaving it to onAdClosed. Example: the ad is still loading and the user taps theme, so
		// isLoaded is false and loadSelectTheme runs at once.
		switch (v.getId()) {
		case R.id.llSelectCircle:
			id = R.id.llSelectCircle;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
				break;
			}
			loadSelectCircle();
			break;

		case R.id.llSelectTheme:
			id = R.id.llSelectTheme;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
				break;
			}
			loadSelectTheme();
			break;

		case R.id.llShare:
			// id is stored for share as well, but the ad callback ignores this value.
			id = R.id.llShare;
			showShareDailog();
			break;

		// Info has no action of its own and falls through to the "more apps" dialog. id is stored
		// as llMore for both.
		case R.id.llInfo:
		case R.id.llMore:
			id = R.id.llMore;
			showGetMoreDailog();
			break;

		// Rate and Like both open the rate dialog for this app's store page, and id is stored as
		// llLike for either one.
		case R.id.llrate:
		case R.id.llLike:
			id = R.id.llLike;
			showRateDailog();
			break;

		default:
			break;
		}
	}

	private void loadLike() {
		String appPackage = getPackageName();
		Intent intentR = new Intent(Intent.ACTION_VIEW);
		intentR.setData(Uri.parse("market://details?id=" + appPackage));
		startStoreActivity(intentR, "https://play.google.com/store/apps/details?id=" + appPackage);
	}

	private void loadMore() {
		// The same query string goes into both the market and https forms, so the fallback shows
		// the same search.
		String publisherQuery = "pub:Sample Studio";
		Intent intentM = new Intent(Intent.ACTION_VIEW);
		intentM.setData(Uri.parse("market://search?q=" + publisherQuery));
		startStoreActivity(intentM, "https://play.google.com/store/search?q=" + publisherQuery);
	}

	/**
	 * Starts the store intent; without a store app the same page opens at its https address.
	 */
	private void startStoreActivity(Intent storeIntent, String webAddress) {
		try {
			startActivity(storeIntent);
		} catch (ActivityNotFoundException e) {
			// The same intent is reused with only its data swapped, so ACTION_VIEW stays and a
			// browser can take the https address. If nothing handles that either, this second
			// startActivity throws out of the method.
			storeIntent.setData(Uri.parse(webAddress));
			startActivity(storeIntent);
		}
	}

	private void loadShare() {
		// Sends plain text holding the app name and its web store link to whichever app accepts
		// ACTION_SEND.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		String shareBody = "Get free  " + getString(R.string.app_name)
				+ " at here : https://play.google.com/store/apps/details?id="
				+ getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
	}

	private void loadSelectTheme() {
		// Opens the theme screen on top of settings, either straight from onClick or after the ad
		// closes.
		Intent intent = new Intent(ActivitySetting.this,
				ThemeSelectActivity.class);
		startActivity(intent);
	}

	private void loadSelectCircle() {
		// Opens the circle screen, reached the same two ways as loadSelectTheme.
		Intent intent = new Intent(ActivitySetting.this, MobileCircle.class);
		startActivity(intent);
	}
}
