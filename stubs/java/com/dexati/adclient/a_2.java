// Stand-in for the ad service's interstitial client, which isn't served: it never has an ad, so
// its checks answer false and its load and show calls do nothing.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class a_2 {

	/** Loads an ad: nothing here. */
	public static void a(Application application) {
	}

	/** Whether an ad is ready for the start screen's back press. */
	public static boolean c(Application application) {
		return false;
	}

	/** Shows the ad over the activity: nothing here. */
	public static void a(Activity activity) {
	}

	/** Whether an ad is ready to show. */
	public static boolean b(Application application) {
		return false;
	}

	/** Shows the ready ad: nothing here. */
	public static void a() {
	}
}
