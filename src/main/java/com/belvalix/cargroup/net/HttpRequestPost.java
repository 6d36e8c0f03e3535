/*
 * Sends form-encoded POST requests with HttpURLConnection and returns the first line of the
 * response. getHttpURLConnection opens the connection, adds any stored session cookie from the
 * userInfo preferences and writes the parameters. getStringResult requires HTTP 200 and reads one
 * line. When no cookie is stored yet, it saves the response's Set-Cookie header, so later requests
 * reuse that session. Errors go to showError and leave the result null. The wait dialog is shown
 * before connecting and dismissed in finally.
 */
package com.belvalix.cargroup.net;

import android.content.Context;

import com.belvalix.cargroup.util.UserPreference;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequestPost extends HttpRequest {
	
	public HttpRequestPost(Context context) {
		super(context);
	}
	public HttpRequestPost(Context context, boolean showWaitDlg) {
		super(context, showWaitDlg);
	}
	private HttpURLConnection getHttpURLConnection(String url,
			Map<String, Object> params) throws Exception {
		HttpURLConnection httpURLConnection = null;
		// With no active network (-1), nothing is sent and null is returned.
		if (hasInternet != -1) {
			showWait();
			DataOutputStream out = null;
			try {
				URL mURL = new URL(url);
				httpURLConnection = (HttpURLConnection) mURL.openConnection();
				httpURLConnection.setConnectTimeout(net_timeout_conn_int);
				httpURLConnection.setReadTimeout(net_timeout_read_int);
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", SERVLET_CHARSET_STRING);
				httpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				
				// Reads back the cookie that getStringResult saved, so every request after the
				// first one to store it carries the same session.
				UserPreference userInfoPreference = new UserPreference(context);        
		        Map<String, ?> m = userInfoPreference.getPreferences("userInfo");
		        String cookieStr = "";
		        if( m != null)
		        {
		            Object o = m.get("cookie");
		            if(o != null)
		            	cookieStr = String.valueOf(o);
		        }
		        if(cookieStr != ""){
		        	httpURLConnection.addRequestProperty("Cookie", cookieStr);
		        }
				// Getting the output stream starts the connection, so every request header must be
				// set before this line.
				out = new DataOutputStream(httpURLConnection.getOutputStream());

				// For example, {carid=5, msg="a b"} becomes carid=5&msg=a+b, in the map's
				// iteration order, and the last & is removed. writeBytes keeps the low byte of
				// each char, which is enough because URLEncoder output is ASCII.
				if (params != null && params.size() > 0) {
					// form-urlencoded body: key=value&key=value
					StringBuilder sb = new StringBuilder();
					Set<String> keys=params.keySet();
					for(Iterator<String> i=keys.iterator();i.hasNext();){
						String key=i.next();
						sb.append(key+"=");
						sb.append(URLEncoder.encode(String.valueOf(params.get(key)),
								SERVLET_CHARSET_STRING));
						sb.append("&");
					}
					sb.deleteCharAt(sb.length()-1);
					out.writeBytes(sb.toString());
				}

				
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrown so that getStringResult reports it. The finally block still flushes and
				// closes the stream.
				throw e;
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return httpURLConnection;
	}

	@Override
	public String getStringResult(String url, Map<String, Object> params) {
		String result = null;
		InputStream is = null;
		try {
			HttpURLConnection httpURLConnection = getHttpURLConnection(url,
					params);
			// Any status other than 200, for example 500, becomes an exception whose message
			// starts with "500:" followed by the reason phrase. It is then shown as an error
			// toast, and the result stays null.
			if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception(httpURLConnection.getResponseCode() + ":"
						+ httpURLConnection.getResponseMessage());
			}
			/******
			 * 取响应
			 *****/
			is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is,
					SERVLET_CHARSET_STRING);
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is kept; a body with several lines is cut to its first one.
			result = br.readLine();

					       
			UserPreference userPreference = new UserPreference(context);        
	        Map<String, ?> m = userPreference.getPreferences("userInfo");
	        String cookieStr = "";
	        if( m != null)
	        {
	            Object o = m.get("cookie");
	            if(o != null)
	            	cookieStr = String.valueOf(o);
	        }
	        // No stored cookie yet, so this response's Set-Cookie header is saved. It is null if
	        // the server sent none.
	        if(cookieStr == ""){
	        	String cookie = httpURLConnection
						.getHeaderField("Set-Cookie");
				Map<String, String> up_params = new HashMap<String, String>();
				up_params.put("cookie", cookie);
				userPreference.save("userInfo", up_params);
	        }
	       
		} catch (Exception e) {
			e.printStackTrace();
			showError(e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					showError(e.getMessage());
				}
			}
			// Runs on every path, pairing with the showWait in getHttpURLConnection.
			dismissWait();
		}
		return result;
	}
}
