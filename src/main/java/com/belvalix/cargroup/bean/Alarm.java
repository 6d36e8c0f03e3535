/*
 * Plain holder for one alarm record: the car and alarm ids, the alarm text and its GPS time
 * string, each with a getter and setter.
 */
package com.belvalix.cargroup.bean;

public class Alarm {
	int carID;
	int alarmID;
	String alarm;
	String gpsTime;
	public int getCarID() {
		return carID;
	}
	public void setCarID(int carID) {
		this.carID = carID;
	}
	
	public int getAlarmID() {
		return alarmID;
	}
	public void setAlarmID(int alarmID) {
		this.alarmID = alarmID;
	}
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	public String getGpsTime() {
		return gpsTime;
	}
	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}
}
