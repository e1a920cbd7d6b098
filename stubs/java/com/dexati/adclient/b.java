// Stand-in for the ad service's banner client, which isn't served: it puts no ad in the layout.
package com.dexati.adclient;

import android.app.Application;
import android.view.ViewGroup;

public class b {

	/** Fills the layout with the named ad at the given size in dp: nothing here. */
	public static void a(Application application, ViewGroup layout, String placement, int width, int height) {
	}
}
