/*
 * Creates a fence for one car on the bundled map page. After fence.html loads, initialize_map2
 * gets the server URL and the car id. Save checks the user, the car and the area name, then calls
 * the page's saveCircle. The page reports back through the "demo" bridge, which shows and hides a
 * loading dialog and gives ok or error toasts.
 */
package com.belvalix.cargroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belvalix.cargroup.util.SysPara;
import com.belvalix.cargroup.util.UserPreference;
import com.belvalix.cargroup.view.ControlActionBarView;

@SuppressLint("SetJavaScriptEnabled")
public class CarFenceCreateActivity extends Activity {
	WebView wv1;
	EditText etAreaName;
	Spinner sIOType;
	/**
	 * 0 when the "CarId" extra is missing; Save treats 0 as no car.
	 */
	int carID;
	/**
	 * The username of the first stored user, passed to saveCircle.
	 */
	String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_fence_create);

		ControlActionBarView ab = (ControlActionBarView) findViewById(R.id.controlActionBarView1);
		ab.setRefreshBtn(R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strAreaName = etAreaName.getText().toString().trim();
				// A missing user or car shows the same "must" message as an empty area name.
				if (TextUtils.isEmpty(username) || carID == 0) {
					Toast.makeText(v.getContext(),
							v.getResources().getString(R.string.must),
							Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(strAreaName)) {
						Toast.makeText(v.getContext(),
								v.getResources().getString(R.string.must),
								Toast.LENGTH_SHORT).show();
					} else {
						// escape the name so it stays inside the JS string literal
						String areaName = strAreaName.replace("\\", "\\\\")
								.replace("'", "\\'");
						// The IO type is sent as the spinner's position. For example, the first
						// entry is sent as 0.
						wv1.loadUrl("javascript:saveCircle('" + username + "',"
										+ carID + ",'" + areaName + "',"
										+ sIOType.getSelectedItemPosition()
										+ ")");
					}
				}
			}
		});

		// These fields are read only from the click listener, and clicks are delivered only after
		// onCreate returns, so setting them after the listener is in place is enough.
		carID = getIntent().getIntExtra("CarId", 0);
		UserPreference userPreference = new UserPreference(this);
		username = userPreference.getUserInfo().getUsers().get(0)
				.getUsername();

		etAreaName = (EditText) findViewById(R.id.etAreaName);
		sIOType = (Spinner) findViewById(R.id.sIOType);

		wv1 = (WebView) findViewById(R.id.wv);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs on every finished page load, so each reload sets up the map for this car
				// again.
				wv1.loadUrl(String.format("javascript:initialize_map2('" + SysPara.SERVLET_URL_STRING + "'," + carID + ")"));
			}
		});
		wv1.loadUrl("file:///android_asset/www/fence.html");
		// The page script calls the methods below through the name "demo".
		wv1.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
	}

	/**
	 * Callbacks invoked from the page's script around saving. The page calls them on the WebView's
	 * bridge thread, so each one does its work on the UI thread.
	 */
	public class DemoJavaScriptInterface {
		/**
		 * Holds the dialog from the latest showLoading, which hideLoading dismisses.
		 */
		Dialog pd;

		@JavascriptInterface
		public void alertOK() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CarFenceCreateActivity.this,
							getString(R.string.ok), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void alertError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CarFenceCreateActivity.this,
							getString(R.string.error), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void showLoading() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pd = new Dialog(CarFenceCreateActivity.this, R.style.my_dialog);
					pd.setContentView(R.layout.loading);
					pd.show();
				}
			});
		}

		@JavascriptInterface
		public void hideLoading() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Lets hideLoading be called before showLoading without failing.
					if (pd != null) {
						pd.dismiss();
					}
				}
			});
		}
	}
}
