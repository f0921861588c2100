/*
 * Opens or creates the SQLite file circle.db at version 1. Only when that file is first created,
 * it builds the circle table from the circles.csv asset. Subclasses read the db field, which stays
 * unset until open() has been called.
 */
package app.mobile.number.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database adapter. On first use the circle table is created and filled from
 * assets/circles.csv, one "series,operator,circle" line a row.
 */
public class DBA extends SQLiteOpenHelper {

	protected final Context context;
	protected SQLiteDatabase db;

	public DBA(Context context) {
		super(context, "circle.db", null, 1);
		this.context = context;
	}

	public DBA open() {
		db = getWritableDatabase();
		return this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE circle (series TEXT PRIMARY KEY, operator TEXT, circle TEXT)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("circles.csv")));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] row = line.split(",");
				// Lines are split on every comma with no quoting, so a blank line or a field that
				// contains a comma gives some other field count and is skipped. A trailing comma
				// also leaves two fields, because split drops trailing empty strings.
				if (row.length == 3) {
					db.execSQL("INSERT INTO circle (series, operator, circle) VALUES (?, ?, ?)", row);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
