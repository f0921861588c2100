/*
 * Checks the theme picker. Its grid offers six backgrounds whose items are drawable ids. A tapped
 * cell takes effect only after Yes in the confirm dialog, which sets both
 * PhoneCallReceiver.imageIndex and CallHelper.imageIndex to the cell's position and finishes the
 * screen.
 */
package app.mobile.number.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectActivityTest {

	@After
	public void resetTheme() {
		// Both indexes are static fields, so they go back to 0 after each test and later tests
		// start from the default background.
		PhoneCallReceiver.imageIndex = 0;
		CallHelper.imageIndex = 0;
	}

	@Test
	public void confirmedPickSetsBothIndexesAndNoLeavesThem() {
		ThemeSelectActivity activity = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridViewTheme);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(R.drawable.bg5, grid.getAdapter().getItem(5));

		// performItemClick with a null view fires the grid's item click listener for position 2
		// and id 2, opening the confirm dialog.
		grid.performItemClick(null, 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnNoForDeleteCofirmDialog).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, PhoneCallReceiver.imageIndex);
		assertEquals(0, CallHelper.imageIndex);
		assertFalse(activity.isFinishing());

		grid.performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesForDeleteCofirmDialog).performClick();
		assertEquals(2, PhoneCallReceiver.imageIndex);
		assertEquals(2, CallHelper.imageIndex);
		assertTrue(activity.isFinishing());
	}
}
