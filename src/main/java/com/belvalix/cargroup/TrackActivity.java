/*
 * Shows a car's track on a map page bundled in the app assets, run in a WebView with JavaScript
 * on. Each time the page finishes loading, it calls the page's initialize_map1 with the car id and
 * the server address. onResume calls initialize_map1 with only the id. Leaving by back, finish or
 * onStop calls stopCarPos, and back leads to finish, so it runs twice there.
 */
package com.belvalix.cargroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalix.cargroup.util.SysPara;
import com.belvalix.cargroup.view.ControlActionBarView;

@SuppressLint("SetJavaScriptEnabled")
public class TrackActivity extends Activity {

	WebView wv1;
	/**
	 * Taken from the intent; 0 if the extra is missing.
	 */
	int CarId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CarId = getIntent().getIntExtra("CarId", 0);
		setContentView(R.layout.activity_track);
		wv1 = (WebView) findViewById(R.id.wv);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// The car id and server address are joined into the script call as its two
				// arguments.
				wv1.loadUrl(String.format("javascript:initialize_map1("
						+ CarId + ",'" + SysPara.SERVLET_URL_STRING + "')"));
			}
		});
		wv1.loadUrl("file:///android_asset/www/track.html");
		ControlActionBarView ab = (ControlActionBarView) findViewById(R.id.controlActionBarView1);
		ab.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wv1.loadUrl("javascript:stopCarPos()");
				finish();
			}
		});
	}

	@Override
	public void finish() {
		wv1.loadUrl("javascript:stopCarPos()");
		super.finish();
	}

	@Override
	public void onStop() {
		wv1.loadUrl("javascript:stopCarPos()");
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unlike the page-load call, this one passes no server address.
		wv1.loadUrl("javascript:initialize_map1(" + CarId + ")");
	}

}
