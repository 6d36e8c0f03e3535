/*
 * Holds one car's id, its number and its machine number, each read and written through a plain
 * getter and setter with no checks.
 */
package com.belvalix.cargroup.bean;

/**
 * One car as cars_get2 answers it.
 */
public class CarDetail {
	int carID;
	String carNO;
	String machineNO;
	public int getCarID() {
		return carID;
	}
	public void setCarID(int carID) {
		this.carID = carID;
	}
	public String getCarNO() {
		return carNO;
	}
	public void setCarNO(String carNO) {
		this.carNO = carNO;
	}
	public String getMachineNO() {
		return machineNO;
	}
	public void setMachineNO(String machineNO) {
		this.machineNO = machineNO;
	}
}
