/*
 * Lets the user pick a background for the incoming-call overlay. A two-column grid shows six
 * preview drawables named bg0 to bg5. Tapping one opens a confirmation dialog, and confirming
 * stores the position as imageIndex in both CallHelper and PhoneCallReceiver, then closes the
 * activity.
 */
package app.mobile.number.tracker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

public class ThemeSelectActivity extends Defualt_Activity {

	private GridView gridViewTheme;
	int[] previewImages = new int[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.theme_list);
		bindView();
		listener();

	}

	private void bindView() {
		// Half the screen width, so two columns fit across the grid.
		int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		gridViewTheme = (GridView) findViewById(R.id.gridViewTheme);
		gridViewTheme.setColumnWidth(width);
		gridViewTheme.setGravity(Gravity.CENTER);

	}

	private void listener() {

		for (int i = 0; i < previewImages.length; i++) {
			// Preview i uses the drawable named "bg" followed by i; a missing name gives resource
			// id 0.
			previewImages[i] = getResources().getIdentifier("bg" + i, "drawable", getPackageName());
		}
		gridViewTheme.setAdapter(new CustomThemeAdaptor(this, previewImages));
		gridViewTheme.setOnItemClickListener(new ThemeItemClickListener());

	}

	class ThemeItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectThemeConformDilog(position);
		}
	}

	/**
	 * The position is captured in the Yes listener, so the dialog applies the tile that was
	 * tapped.
	 */
	protected void selectThemeConformDilog(int position) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.conform_img_select_dialog);
		dialog.show();

		final Button btnYes = (Button) dialog.findViewById(R.id.btnYesForDeleteCofirmDialog);
		btnYes.setOnClickListener(new ConfirmClickListener(position, dialog));
		Button btnNo = (Button) dialog.findViewById(R.id.btnNoForDeleteCofirmDialog);
		btnNo.setOnClickListener(new DismissClickListener(dialog));

	}

	class ConfirmClickListener implements View.OnClickListener {
		private final int position;
		private final Dialog dialog;

		ConfirmClickListener(int position, Dialog dialog) {
			this.position = position;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// These are static fields, so the choice lasts only while the process lives;
			// PhoneCallReceiver then loads the drawable named abg followed by this index.
			CallHelper.imageIndex = position;
			PhoneCallReceiver.imageIndex = position;

			finish();
			dialog.dismiss();
		}
	}

	class DismissClickListener implements View.OnClickListener {
		private final Dialog dialog;

		DismissClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
