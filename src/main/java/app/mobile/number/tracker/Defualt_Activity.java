package app.mobile.number.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the app's screens: sets the given layout, which includes the header, and makes the
 * header's settings icon open the settings screen.
 */
public class Defualt_Activity extends Activity {

	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		findViewById(R.id.ivSetting).setOnClickListener(new SettingClickListener());
		Utils.setHeaderFont(this, (TextView) findViewById(R.id.tvHeader));
	}

	class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(Defualt_Activity.this, ActivitySetting.class));
		}
	}
}
