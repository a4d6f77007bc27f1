package com.samsung.android.jamutilities.jamactivity;

/**
 * Describes an interface for elements that host Jam Utilities layout.
 * Jam Utilities is activated by calling of {@code setContentView(int)} or {@code setContentView(View)} with its standard meanings.
 */
public interface JamLayoutHost {
	/**
	 * Displays Pro Audio Licence Information.
	 * 
	 * @param responseId
	 *            - message to be displayed. Can be 0 if message has not been
	 *            recognized.
	 */
	void displayLicenceInfo(int responseId);

	/**
	 * Displays Pro Audio Licence Information.
	 * 
	 * @param message
	 *            - message to be displayed.
	 */
	void displayLicenceInfo(CharSequence message);
}
