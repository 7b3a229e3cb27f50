package com.cyronix.home.push;

import android.os.Bundle;
import android.view.WindowManager;

import com.cyronix.home.CyronixHomeApplication;

import org.apache.cordova.CordovaActivity;

public class PushMessageActivity extends CordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		CyronixHomeApplication app = (CyronixHomeApplication) this.getApplicationContext();
		String url = app.getSourceUrl();
		// With no URL set in CyronixHomeApplication, the bundled error page is loaded instead.
		loadUrl(url != null ? url
				: "file:///android_asset/www/error.html");
	}
}
