/*
 * Performs a GET with Apache HttpClient. Subclasses give the address through getUrl, and
 * GetHttpResponse runs it with 10-second connect and socket timeouts. On a protocol or IO failure
 * it prints the stack trace, posts a toast through the main-looper handler and returns null, so
 * callers must check the result. GetHttpResponse never calls showWait or dismissWait itself, so
 * callers that want the dialog must bracket the request with them.
 */
package com.belvalix.cargroup.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpRequestGet {
	private Context context;

	private boolean showWaitDlg = false;
	private ProgressDialog pd;
	
	public HttpRequestGet(Context context, boolean showWaitDlg) {
		this.showWaitDlg = showWaitDlg;
		this.context = context;
	}
	/**
	 * Leaves context null and showWaitDlg false. With this constructor the wait calls do nothing
	 * and failure toasts are skipped.
	 */
	public HttpRequestGet() {
	}
	public void showWait() {
		if (showWaitDlg) handler.sendEmptyMessage(0);
	}

	public void dismissWait() {
		if (showWaitDlg) handler.sendEmptyMessage(1);
	}
	/* 网络连接超时常量 */
	private final static int net_timeout_conn_int = 10 * 1000;

	private String url;

	public HttpResponse GetHttpResponse() {
		HttpResponse res = null;
		url = getUrl();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				net_timeout_conn_int);
		// The same 10-second value also bounds each socket read.
		HttpConnectionParams.setSoTimeout(httpParams, net_timeout_conn_int);
		HttpClient client = new DefaultHttpClient();

		try {
			HttpGet get = new HttpGet(url);
			// The timeouts travel on the request's own params; the client is built with defaults.
			get.setParams(httpParams);
			res = client.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requestFail();
		} catch (IOException e) {
			e.printStackTrace();
			requestFail();
		}
		return res;
	}

	protected abstract String getUrl();

	/**
	 * Posts message 2 with a fixed text, so the toast is shown on the main thread.
	 */
	protected void requestFail() {
		Message msg = handler.obtainMessage(2);
		msg.obj = "\u93cc\u30e8\ue7ff\u93c1\u544a\u644e\u6fb6\u8fa8\u667d\u951b\ufffd";
		handler.sendMessage(msg);
	}

	/**
	 * Code 0 opens an indeterminate, cancelable ProgressDialog and keeps it in pd so that code 1
	 * can close it. Code 2 toasts msg.obj when a context is set.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd = ProgressDialog.show(context, "", null, true, true);
				break;
			case 1:
				if (pd != null) pd.dismiss();
				break;
			case 2:
				if (context != null) Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
