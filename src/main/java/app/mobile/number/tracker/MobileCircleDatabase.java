package app.mobile.number.tracker;

import android.content.Context;
import android.database.Cursor;

import java.util.Vector;

/**
 * Looks up the operator and circle of a four-digit mobile series.
 */
public class MobileCircleDatabase extends DBA {

	public MobileCircleDatabase(Context context) {
		super(context);
	}

	/**
	 * Returns [series, operator, circle], or an empty Vector when the series is not in the table.
	 */
	public Vector<String> getLocation(String series) {
		Vector<String> location = new Vector<String>();
		Cursor cursor = db.rawQuery("SELECT series, operator, circle FROM circle WHERE series = ?",
				new String[] { series });
		if (cursor.moveToFirst()) {
			for (int i = 0; i < 3; i++) {
				location.add(cursor.getString(i));
			}
		}
		cursor.close();
		return location;
	}
}
