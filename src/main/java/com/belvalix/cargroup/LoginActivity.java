/*
 * Collects credentials and logs in, then opens CarListActivity on success. On create it pre-fills
 * the name and password from UserPreference and restores a saved "domain" into the global
 * SysPara.SERVLET_URL_STRING, which later screens use. The login button queues a task on
 * HttpThreadManager that checks both fields are non-empty and calls HttpRequestLogin.Login. The
 * task reports the outcome to `handler` as code 1 or as code 0 carrying an error text. The back
 * key asks for confirmation, then kills the process.
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.util.SysPara;
import com.belvalix.cargroup.util.UserPreference;

import java.util.Map;

public class LoginActivity extends Activity {

	EditText etLoginName, etPassword;
	Button btnLogin, btnOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		UserPreference userPreference = new UserPreference(this);
		// Pre-filling needs saved user info, and get(0) also requires it to hold at least one user
		// entry.
		if (userPreference.getUserInfo() != null) {
			etLoginName.setText(userPreference.getUserInfo().getUserid());
			etPassword.setText(userPreference.getUserInfo().getUsers().get(0)
					.getUserpass());
			// A saved "domain" overrides the global servlet URL before any login request is made.
			Map<String, ?> m = userPreference.getPreferences("userInfo");
			if (m != null) {
				Object o = m.get("domain");
				if (o != null)
					SysPara.SERVLET_URL_STRING = String.valueOf(o);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is never called, so the back key only opens the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	private void exit() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.confirm)
				.setMessage(R.string.exit)
				.setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								System.exit(0);
							}
						})
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	private void init() {
		etLoginName = (EditText) findViewById(R.id.etLoginName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnOption = (Button) findViewById(R.id.btnOption);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field checks and the network login both run inside the queued task, and
				// their results return to the UI only through `handler`.
				HttpThreadManager.GetInstance().addTask(new Runnable() {

					@Override
					public void run() {
						String username = etLoginName.getText().toString();
						String userpass = etPassword.getText().toString();
						// An empty name and an empty password produce the same "must" message.
						if (TextUtils.isEmpty(username)) {
							handler.obtainMessage(0,
									getString(R.string.must))
									.sendToTarget();
						} else if (TextUtils.isEmpty(userpass)) {
							handler.obtainMessage(0,
									getString(R.string.must))
									.sendToTarget();
						} else {
							// A new HttpRequestLogin is created for each attempt.
							boolean isLogin = new HttpRequestLogin(
									LoginActivity.this).Login(username,
									userpass);

							if (isLogin) {
								handler.obtainMessage(1).sendToTarget();

							} else {
								handler.obtainMessage(0,
										getString(R.string.error))
										.sendToTarget();
							}
						}
					}
				});
			}
		});
		btnOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						ConfigDomainActivity.class));
			}

		});
	}

	/**
	 * Code 1 opens CarListActivity without finishing this screen, so it stays on the back stack.
	 * Any other code toasts `obj`.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startActivity(new Intent(LoginActivity.this,
						CarListActivity.class));
				break;
			default:
				Toast.makeText(LoginActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
}
