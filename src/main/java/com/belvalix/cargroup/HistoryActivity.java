/*
 * Plays back a car's route history in a WebView that loads a local history.html. When the page
 * finishes loading, it calls the page's initialize_map3 with the server URL, the time range and
 * the car id from the launching intent. The play and speed buttons call the page's playorstop and
 * playslow functions. The page reports state back through the "demo" JavaScript interface, and
 * that interface posts codes to `mHandler`, which swaps the button labels.
 */
package com.belvalix.cargroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belvalix.cargroup.util.SysPara;
import com.belvalix.cargroup.view.ControlActionBarView;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class HistoryActivity extends Activity {
	Button btnPlay, btnSpeed;
	WebView wv1;
	int CarId = 0;
	// Filled from intent extras, so they can become null when an extra is absent; jsString then
	// passes them on as "null".
	String startTime = "", endTime = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		CarId = intent.getIntExtra("CarId", 0);
		endTime = intent.getStringExtra("endTime");
		startTime = intent.getStringExtra("startTime");

		setContentView(R.layout.activity_history);

		ControlActionBarView ab = (ControlActionBarView) findViewById(R.id.controlActionBarView1);
		btnPlay = ab.setRefreshBtn(R.string.play, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page's playorstop toggles playback, and the page reports the new state back
				// through backstop.
				wv1.loadUrl("javascript:playorstop()");
			}

		});
		btnSpeed = ab.setRight1Button(R.string.slow, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wv1.loadUrl("javascript:playslow()");

			}
		});

		wv1 = (WebView) findViewById(R.id.wv);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Each argument is escaped by jsString and wrapped in single quotes, while CarId
				// is appended bare as a number. This runs after every page load, including
				// reloads.
				wv1.loadUrl("javascript:initialize_map3('"
						+ jsString(SysPara.SERVLET_URL_STRING) + "','"
						+ jsString(startTime) + "','" + jsString(endTime)
						+ "'," + CarId + ")");
			}
		});
		wv1.loadUrl("file:///android_asset/www/history.html");
		wv1.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
	}

	private static String jsString(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char ch = v.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
					|| (ch >= '0' && ch <= '9') || ch == ' ' || ch == '-'
					|| ch == ':' || ch == '.' || ch == '/' || ch == '_') {
				sb.append(ch);
			} else {
				// A Java char is 16 bits, so %04x always yields exactly four hex digits.
				sb.append(String.format("\\u%04x", (int) ch));
			}
		}
		return sb.toString();
	}

	// WebView calls these methods on a background thread, so they post message codes to `mHandler`
	// instead of touching the buttons directly.
	public class DemoJavaScriptInterface {
		@JavascriptInterface
		public void backspeed(int speed) {
			Log.i("CDH", String.valueOf(speed));
			// A speed of exactly 200 means code 0 (show "slow"), and any other value means code 1
			// (show "fast").
			if (speed == 200)
				mHandler.obtainMessage(0).sendToTarget();
			else
				mHandler.obtainMessage(1).sendToTarget();
		}

		@JavascriptInterface
		public void backstop(String stop) {
			Log.i("CDH", String.valueOf(stop));
			// Only the text "false" means playing (code 3, show "pause"), and any other value
			// means code 2 (show "play").
			if (stop.equals("false"))
				mHandler.obtainMessage(3).sendToTarget();
			else
				mHandler.obtainMessage(2).sendToTarget();
		}
	}

	// Maps codes 0–3 onto the speed and play button labels, and ignores any other code.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btnSpeed.setText(R.string.slow);
				break;
			case 1:
				btnSpeed.setText(R.string.fast);
				break;
			case 2:
				btnPlay.setText(R.string.play);
				break;
			case 3:
				btnPlay.setText(R.string.pause);
				break;
			}
		}

	};
}
