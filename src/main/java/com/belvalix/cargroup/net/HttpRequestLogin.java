/*
 * Client for the server's actions. Each method builds a new HttpRequestPost and posts to a URL
 * made from SysPara.SERVLET_URL_STRING plus an action query. It then turns the one-line response
 * into a boolean through ParseBase or into beans through the Parse classes. A failed request
 * leaves the result string null, and that null goes to the parser unchanged. Every call blocks on
 * the network, so on Android it must run off the main thread.
 */
package com.belvalix.cargroup.net;

import android.content.Context;

import com.belvalix.cargroup.bean.Alarm;
import com.belvalix.cargroup.bean.Car;
import com.belvalix.cargroup.bean.CarDetail;
import com.belvalix.cargroup.bean.CarPos;
import com.belvalix.cargroup.bean.Fence;
import com.belvalix.cargroup.util.ParseBase;
import com.belvalix.cargroup.util.SysPara;
import com.belvalix.cargroup.util.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestLogin {
	
	Context context;
	public HttpRequestLogin(Context context) {
		this.context = context;
	}
	
	
	
	public String SERVLET_URL_TEST = SysPara.SERVLET_URL_STRING + "/data.aspx" + "?action=test";
	public boolean test(){
		HttpRequestPost post = new HttpRequestPost(context);
		// Sends no body. The raw line, or null on failure, is handed straight to
		// ParseBase.parseResult.
		String result = post.getStringResult(SERVLET_URL_TEST, null);
		return ParseBase.parseResult(result);
	}
	
	public String SERVLET_URL_LOGIN = SysPara.SERVLET_URL_STRING + "/data.aspx" + "?action=loginapp";
	public boolean Login(String username, String userpass){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("username", username);
		params.put("userpass", userpass);
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_LOGIN, params);
		// On success, the whole response line is saved as userJson under the userInfo preferences.
		// The session cookie is stored there separately by HttpRequestPost.
		boolean isLogin = ParseBase.parseResult(result);
		if(isLogin){
			UserPreference userInfoPreference = new UserPreference(context);
			Map<String, String> up_params = new HashMap<String, String>();
			up_params.put("userJson", result);
			userInfoPreference.save("userInfo", up_params);
		}
		return isLogin;
	}
	
	public String SERVLET_URL_CARLIST = SysPara.SERVLET_URL_STRING + "/datalist.aspx"
	+ "?action=tree_groupcars2";
	public List<Car> getCarList(){
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_CARLIST, null);
		return new ParseCarList().parseFromJson(result);
	}
	
	public String SERVLET_URL_CAR = SysPara.SERVLET_URL_STRING + "/datalist.aspx"
	+ "?action=cars_get2";
	public CarDetail getCarById(int carID){
		HttpRequestPost post = new HttpRequestPost(context);
		// The car id goes in the query string rather than the body, because params is null here.
		String result = post.getStringResult(SERVLET_URL_CAR + "&carid=" + carID, null);
		return new ParseCarDetail().parseFromJson(result);
	}
	
	
	public String SERVLET_URL_OrderSend = SysPara.SERVLET_URL_STRING + "/data.aspx"
	+ "?action=order_send";
	public boolean orderSend(String username, int carid, int cmd, int value, String msg){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("username", username);
		params.put("carid",carid);
		params.put("cmd",cmd);
		// A value of -1 means "no value", and the field is left out. A null or empty msg is also
		// left out. For example, orderSend(u, 5, 2, -1, "") sends only username, carid and cmd.
		if(value != -1)
		params.put("value", value);
		if(msg != null && !msg.isEmpty())
			params.put("msg", msg);
		
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_OrderSend, params);
		return ParseBase.parseResult(result);
	}
	
	
	public String SERVLET_URL_CarPos = SysPara.SERVLET_URL_STRING + "/data.aspx"
	+ "?action=querygpsdata2";
	public CarPos getCarPos(int carID){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("carid",carID);
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_CarPos, params);
		List<CarPos> cps = new ParseCarPosList().parseFromJson(result);
		// Returns the first parsed position, or null when the parser gave null or an empty list.
		return (cps != null && cps.size() > 0)?cps.get(0):null;
	}
	
	public String SERVLET_URL_GetAlarmList = SysPara.SERVLET_URL_STRING + "/data.aspx"
	+ "?action=querygpsdata";
	public List<Alarm> getAlarmList(int carID){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("carid",carID);
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_GetAlarmList, params);
		return new ParseAlarmList().parseFromJson(result);
	}
	
	public String SERVLET_URL_HandleAlarm = SysPara.SERVLET_URL_STRING + "/data.aspx"
	+ "?action=alarm_handle";
	public boolean handleAlarm(String alarmids){
		Map<String,Object> params=new HashMap<String, Object>();
		// alarmids is sent as one string field, without being split or checked here.
		params.put("alarmid", alarmids);
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_HandleAlarm, params);
		return ParseBase.parseResult(result);
	}
	
	public String SERVLET_URL_CarHistory = SysPara.SERVLET_URL_STRING + "/data.aspx"
	+ "?action=querygpshistorydata2";
	public List<CarPos> getCarHistory(int carID, String startTime,String endTime){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("carid", carID);
		// The caller's time strings are sent unchanged under the keys timeStart and endTime.
		params.put("timeStart", startTime);
		params.put("endTime", endTime);
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_CarHistory, params);
		return new ParseCarPosList().parseFromJson(result);
	}
	
	
	public String SERVLET_URL_GetFence = SysPara.SERVLET_URL_STRING + "/data.aspx"
	+ "?action=getfence";
	public List<Fence> getFenceList(String username, int carID){
		Map<String,Object> params=new HashMap<String, Object>();
		// Only the username is sent. The carID argument is applied afterwards, on the client side.
		params.put("username", username);
		HttpRequestPost post = new HttpRequestPost(context);
		String result = post.getStringResult(SERVLET_URL_GetFence, params);
		List<Fence> fenceList = new ParseFenceList().parseFromJson(result);
		// Keeps the fences whose carID equals the argument and skips null entries. A null list
		// from the parser is returned as null, while no matches gives an empty list.
		if( fenceList != null){
			List<Fence> carFenceList = new ArrayList<Fence>();
			for(Fence fence : fenceList){
				if(fence == null) continue;
				if(fence.getCarID() == carID) carFenceList.add(fence);
			}
			fenceList = carFenceList;
		}
		return fenceList;
	}
}
