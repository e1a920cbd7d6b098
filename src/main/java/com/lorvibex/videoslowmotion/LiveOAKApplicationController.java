/*
 * Installs the bundled ffmpeg binary into the cache directory when the app starts, with the same
 * steps as ApplicationController but logging under this class's simple name and without setting up
 * the image loader.
 */
package com.lorvibex.videoslowmotion;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;

import com.lorvibex.videoslowmotion.util.LogUtils;
import com.lorvibex.videoslowmotion.util.MediaFileUtils;

import java.io.File;
import java.io.IOException;

public class LiveOAKApplicationController extends Application {
    /**
     * Log tag taken from this class's simple name.
     */
    private static String tag = LiveOAKApplicationController.class.getSimpleName();
    
	/**
	 * The NewApi lint is suppressed because setExecutable and canExecute need API 9; the SDK_INT
	 * check below keeps them from running on older releases.
	 */
	@SuppressLint("NewApi")
	public void installFfmpeg() {
		File fbinary = new File(getCacheDir(), "ffmpeg");
		String pathString = fbinary.toString();
		LogUtils.log(tag, "ffmpeg install path: "+pathString);
		// The copy happens only when the file is absent; an existing file is left untouched.
		if (!fbinary.exists()) {
			try {
				fbinary.createNewFile();
				LogUtils.log(tag, "Created FFMPEG File. Need to write to it");
			} catch (IOException e) {
				LogUtils.log(tag, "Failed to create new file!", e);
			}
			MediaFileUtils.installBinary(this, R.raw.ffmpeg, fbinary);
		} else {
			LogUtils.log(tag, "It was already installed");
		}		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			fbinary.setExecutable(true);
			LogUtils.log(tag, String.valueOf(fbinary.canExecute()));
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Called on each start; after the first install it only logs the path and sets the execute
		// bit again.
		installFfmpeg();
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
