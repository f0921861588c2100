package app.mobile.number.tracker;

/**
 * Call-screen state shared across the app; ThemeSelectActivity writes the chosen background.
 */
public class CallHelper {

	public static int imageIndex = 0;
}
