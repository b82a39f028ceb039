/*
 * Shows a full-screen splash image read from the app's assets and dismisses itself after 2500 ms,
 * or at once when no image loaded. All of this runs in onCreate, so the timer starts when the
 * dialog is first shown.
 */
package com.ralvalix.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvalix.util.LogUtil;
import com.ralvalix.util.ResourceUtil;

import java.io.InputStream;

public class SplashDialog extends Dialog {

	private Context context;

	/**
	 * Static, so every instance shares this view and bitmap.
	 */
	private static ImageView splashImage;
	private static Bitmap welcomeBitmap;

	public SplashDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	private void dismissSplash() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "yyrh_show_splash_view"));
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		splashImage = (ImageView) findViewById(ResourceUtil.getId(context,
				"iv_show_bg"));
		// Failures while opening or decoding are swallowed; decodeStream returns null for
		// unreadable data, which the check below handles.
		try (InputStream image = context.getAssets().open("yyrh_start_image.jpg")) {
			welcomeBitmap = BitmapFactory.decodeStream(image);
			splashImage.setImageBitmap(welcomeBitmap);
		} catch (Exception e) {
		}
		if (welcomeBitmap != null) {
			// A no-argument Handler posts to the looper of the thread running onCreate, so
			// dismissal happens on that thread.
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissSplash();
				}
			}, 2500);
		} else {
			LogUtil.log("No adding welcomeImage");
			dismissSplash();
		}
	}

}
