/*
 * Edits and checks the server base address. The field starts with the stored "domain" from
 * userInfo, or SysPara.SERVLET_URL_STRING when none is stored. Save runs a worker task: an empty
 * entry gives the "must" message. Otherwise the address is tested, and on success it is stored,
 * the cookie is reset and the global address is switched. Each outcome posts what=0 with a message
 * string, which the handler shows as a toast.
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.util.SysPara;
import com.belvalix.cargroup.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

public class ConfigDomainActivity extends Activity {
	EditText etDomain;
	Button btnSave;
	UserPreference userPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_domain);

		userPreference = new UserPreference(this);

		init();
	}

	private void init() {

		etDomain = (EditText) findViewById(R.id.etDomain);
		btnSave = (Button) findViewById(R.id.btnSave);

		Map<String, ?> userInfo = userPreference.getPreferences("userInfo");
		Object domain;
		String str = "";
		// Assigns domain inside the condition, so a missing map or a missing key both leave str
		// empty.
		if (userInfo != null
				&& (domain = userInfo.get("domain")) != null) {
			str = String.valueOf(domain);
		}
		if (TextUtils.isEmpty(str)) {
			str = SysPara.SERVLET_URL_STRING;
		}

		etDomain.setText(str);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpThreadManager.GetInstance().addTask(new Runnable() {

					@Override
					public void run() {
						String strDomain = etDomain.getText().toString().trim();
						if (TextUtils.isEmpty(strDomain)) {
							handler.obtainMessage(
									0,
									getResources().getString(R.string.must))
									.sendToTarget();
						} else {
							HttpRequestLogin request = new HttpRequestLogin(
									ConfigDomainActivity.this);
							// test the entered address, not the one the request was built with
							request.SERVLET_URL_TEST = strDomain + "/data.aspx" + "?action=test";
							if (request.test()) {
								Map<String, String> up_params = new HashMap<String, String>();
								up_params.put("domain", strDomain);
								userPreference.save("userInfo", up_params);

								// The map is cleared before reuse, so the second save carries only
								// the cookie entry, set to null.
								up_params.clear();
								up_params.put("cookie", null);
								userPreference.save("userInfo", up_params);

								// Code that reads SysPara.SERVLET_URL_STRING later, such as the
								// fence pages, gets the new address.
								SysPara.SERVLET_URL_STRING = strDomain;
								handler.obtainMessage(
										0,
										getResources().getString(R.string.ok))
										.sendToTarget();
							} else {
								handler.obtainMessage(
										0,
										getResources().getString(
												R.string.error)).sendToTarget();
							}

						}

					}
				});
			}
		});

	}

	/**
	 * Every message is shown as a toast, whatever its what value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				Toast.makeText(ConfigDomainActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
