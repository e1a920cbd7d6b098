package com.lorvibex.videoslowmotion;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: ApplicationController from the manifest, then
 * MainActivity launched and resumed. Left out of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(main.getApplication().getClass().getSimpleName() + " started " + main.getLocalClassName()
				+ ": [" + ((Button) main.findViewById(R.id.buttonSelectVideo)).getText() + "] ["
				+ ((Button) main.findViewById(R.id.buttonViewVideo)).getText() + "]");
	}
}
