/*
 * Parcelable record of a geofence area tied to a user and a car, so it can be passed between
 * Android components. writeToParcel and the private Parcel constructor must handle the same fields
 * in the same order and types: int, int, String, three doubles, then int. A Parcel is read back by
 * position, so adding a field means changing both methods.
 */
package com.belvalix.cargroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Fence implements Parcelable {
	private int userid;
	private int carID;
	private String AREANAME;
	private double LATLT;
	private double LONLT;
	private double LONRB;
	private int IOTYPE;
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getCarID() {
		return carID;
	}
	public void setCarID(int carID) {
		this.carID = carID;
	}
	public String getAREANAME() {
		return AREANAME;
	}
	public void setAREANAME(String aREANAME) {
		AREANAME = aREANAME;
	}
	public double getLATLT() {
		return LATLT;
	}
	public void setLATLT(double lATLT) {
		LATLT = lATLT;
	}
	public double getLONLT() {
		return LONLT;
	}
	public void setLONLT(double lONLT) {
		LONLT = lONLT;
	}
	public double getLONRB() {
		return LONRB;
	}
	public void setLONRB(double lONRB) {
		LONRB = lONRB;
	}
	public int getIOTYPE() {
		return IOTYPE;
	}
	public void setIOTYPE(int iOTYPE) {
		IOTYPE = iOTYPE;
	}
	/**
	 * Android looks this static field up by the name CREATOR to rebuild Fence objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<Fence> CREATOR = new Parcelable.Creator<Fence>() {
		@Override
		public Fence[] newArray(int size) {
			return new Fence[size];
		}

		@Override
		public Fence createFromParcel(Parcel in) {
			return new Fence(in);
		}
	};
	public Fence(){}
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userid);
		dest.writeInt(carID);
		dest.writeString(AREANAME);
		dest.writeDouble(LATLT);
		dest.writeDouble(LONLT);		
		dest.writeDouble(LONRB);
		dest.writeInt(IOTYPE);
	}
	
	/**
	 * Reads in exactly the order writeToParcel wrote. Swapping two reads of the same type would
	 * silently exchange values rather than fail.
	 */
	private Fence(Parcel in) {
		userid = in.readInt();
		carID = in.readInt();
		AREANAME = in.readString();
		LATLT = in.readDouble();
		LONLT = in.readDouble();
		LONRB = in.readDouble();
		IOTYPE = in.readInt();
	}	
}
