/*
 * Shows one stored fence on the bundled map page. The Fence arrives as the parcelable extra
 * "fence". Once fence.html has loaded, the page's setFence function gets the server URL, the
 * escaped area name and the fence's LATLT, LONLT, LONRB and IOTYPE values.
 */
package com.belvalix.cargroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalix.cargroup.bean.Fence;
import com.belvalix.cargroup.util.SysPara;

@SuppressLint("SetJavaScriptEnabled")
public class CarFenceActivity extends Activity {
	WebView wv1;
	Fence fence;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_fence);

		fence = getIntent().getParcelableExtra("fence");

		wv1 = (WebView) findViewById(R.id.wv);
		wv1.getSettings().setJavaScriptEnabled(true);
		// setFence is called from onPageFinished because the page's script functions exist only
		// after the page has loaded.
		wv1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// escape the name so it stays inside the JS string literal
				String areaName = String.valueOf(fence.getAREANAME())
						.replace("\\", "\\\\").replace("'", "\\'");
				wv1.loadUrl("javascript:setFence('" + SysPara.SERVLET_URL_STRING + "','"
								+ areaName + "'," + fence.getLATLT()
								+ "," + fence.getLONLT() + ","
								+ fence.getLONRB() + "," + fence.getIOTYPE()
								+ ")");
			}
		});
		wv1.loadUrl("file:///android_asset/www/fence.html");
	}
}
