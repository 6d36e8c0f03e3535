/*
 * Holds one reported position of a car. Only speed, la and lo can be read back; the id, time and
 * direction fields are set and never read here.
 */
package com.belvalix.cargroup.bean;

/**
 * One GPS position of a car; la and lo are degrees times 1,000,000.
 */
public class CarPos {
	int positionid;
	int carid;
	int speed;
	/**
	 * Example: 39.9 degrees is held as 39900000, and dividing by 1,000,000 gives degrees back.
	 */
	int la;
	int lo;
	String gpsTime_str;
	String direction;
	public void setPositionid(int positionid) {
		this.positionid = positionid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getLa() {
		return la;
	}
	public void setLa(int la) {
		this.la = la;
	}
	public int getLo() {
		return lo;
	}
	public void setLo(int lo) {
		this.lo = lo;
	}
	public void setGpsTime_str(String gpsTime_str) {
		this.gpsTime_str = gpsTime_str;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
}
