/*
 * Base for HTTP requests that checks connectivity when it is built. It reports progress and errors
 * through a Handler on the main looper, so subclasses can call showWait, dismissWait and showError
 * from worker threads. Subclasses implement getStringResult. hasInternet holds the active network
 * type, or -1 when no network is active.
 */
package com.belvalix.cargroup.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belvalix.cargroup.view.LoadingDialog;

import java.util.Map;

public abstract class HttpRequest {

	public HttpRequest(Context context) {
		this.context = context;
		// The check runs once here, so the result reflects the network when the object is created,
		// not when the request is sent.
		hasInternet = checkInternet();
	}
	public HttpRequest(Context context, boolean showWaitDlg) {
		this.showWaitDlg = showWaitDlg;
		this.context = context;
		hasInternet = checkInternet();
	}
	/**
	 * Field initializers run before the constructor body, so this default of true applies to the
	 * one-argument constructor and is overwritten by the two-argument one.
	 */
	protected boolean showWaitDlg = true;

	/* 网络连接超时常量 */
	protected final static int net_timeout_conn_int = 10 * 1000;
	/* 网络读取超时常量 */
	protected final static int net_timeout_read_int = 800 * 1000;
	protected static final String SERVLET_CHARSET_STRING = "UTF-8";

	protected Context context;
	protected int hasInternet;
	
	abstract String getStringResult(String url, Map<String, Object> params);

	private int checkInternet() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		// When no network is active, shows an error toast and returns -1. HttpRequestPost tests
		// for that value before connecting.
		if (activeNetworkInfo == null) {
			showError("\u7487\u75af\u7e5b\u93ba\u30e7\u7d89\u7f01\ufffd");
			return -1;
		} else {
			return activeNetworkInfo.getType();
		}
	}

	protected void showError(String msg) {
		// What 2 posts becomes a long toast: a fixed prefix followed by the caller's text. The
		// call also hides the wait dialog.
		handler.obtainMessage(2, "\u9471\u65c2\u7d89\u93bf\u5d84\u7d94\u6fb6\u8fab\u89e6\u9286\ufffd" + msg).sendToTarget();
		dismissWait();
	}

	protected void showWait() {
		if (showWaitDlg) handler.sendEmptyMessage(0);
	}

	protected void dismissWait() {
		if (showWaitDlg) handler.sendEmptyMessage(1);
	}

	/**
	 * Message codes: 0 shows the loading dialog, 1 dismisses it, and 2 toasts msg.obj when a
	 * context is set.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LoadingDialog.show(context);
				break;
			case 1:
				LoadingDialog.dismiss();
				break;
			case 2:
				if (context != null) {
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
