package app.mobile.number.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Vector;

/**
 * The launcher screen: finds the operator and circle of a mobile number from its series.
 */
public class MobileCircle extends Defualt_Activity {

	private EditText etNumber;
	private TextView tvResult;
	private MobileCircleDatabase dbc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mobile_circle);

		etNumber = (EditText) findViewById(R.id.etNumber);
		tvResult = (TextView) findViewById(R.id.tvResult);
		findViewById(R.id.btnSearch).setOnClickListener(new SearchClickListener());

		dbc = new MobileCircleDatabase(this);
		dbc.open();
	}

	@Override
	protected void onDestroy() {
		dbc.close();
		super.onDestroy();
	}

	class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The last ten digits drop a +91 or a leading 0; their first four are the series, the
			// same key PhoneCallReceiver takes from "+91XXXXXXXXXX".
			String digits = etNumber.getText().toString().replaceAll("[^0-9]", "");
			if (digits.length() < 10) {
				tvResult.setText("Please enter a ten-digit mobile number");
				return;
			}
			String number = digits.substring(digits.length() - 10);
			Vector<String> location = dbc.getLocation(number.substring(0, 4));
			if (location.isEmpty()) {
				tvResult.setText("Number not found");
			} else {
				tvResult.setText("Operator: " + location.get(1) + "\nCircle: " + location.get(2));
			}
		}
	}
}
