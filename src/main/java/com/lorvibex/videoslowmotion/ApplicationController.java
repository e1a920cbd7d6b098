/*
 * Sets up the app when its process starts: it configures the shared image loader, then copies the
 * bundled ffmpeg binary from a raw resource into the cache directory so that later processing can
 * run it. onCreate stores the static instance first, then initialises ImageLoader, then calls
 * installFfmpeg.
 */
package com.lorvibex.videoslowmotion;

import android.app.Application;
import android.os.Build;

import com.lorvibex.videoslowmotion.util.LogUtils;
import com.lorvibex.videoslowmotion.util.MediaFileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class ApplicationController extends Application {
	/**
	 * Set in onCreate to the running application object; it stays null until then.
	 */
	private static ApplicationController instance = null;

	/**
	 * Installs the ffmpeg binary into the cache directory and marks it executable.
	 */
	public void installFfmpeg() {
		File fbinary = new File(getCacheDir(), "ffmpeg");
		String pathString = fbinary.toString();
		LogUtils.log("KM", "ffmpeg install path: "+pathString);
		// The binary is copied only when no file exists at the path, so a file already there is
		// kept as it is, whatever it contains.
		if (!fbinary.exists()) {
			try {
				// A failed create is only logged; installBinary is still called with the same
				// target file.
				fbinary.createNewFile();
				LogUtils.log("KM", "Created FFMPEG File. Need to write to it");
			} catch (IOException e) {
				LogUtils.log("KM", "Failed to create new file!", e);
			}
			MediaFileUtils.installBinary(this, R.raw.ffmpeg, fbinary);
		} else {
			LogUtils.log("KM", "It was already installed");
		}		
		// File.setExecutable and canExecute exist from API 9, so the execute bit is set only above
		// FROYO (API 8). This runs on every start, even when the file was already installed.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			fbinary.setExecutable(true);
			LogUtils.log("KM", String.valueOf(fbinary.canExecute()));
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Configure and initialise the image loader.
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				  getApplicationContext()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500 * 1000).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(

				  new Md5FileNameGenerator()).build();
				  ImageLoader.getInstance().init(config);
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
