/*
 * Holds one user's account details as the login answer is parsed into it. Only username and
 * userpass have getters. The other fields are package-private, so they can be set from anywhere
 * but read only by code in the same package.
 */
package com.belvalix.cargroup.bean;

/**
 * One entry of the login answer's users list.
 */
public class UserInfo {
	String username;
	String userpass;
	String flname;
	String privilege;
	String tel;
	String email;
	String coname;
	String address;
	String remark;
	/**
	 * Set like the others and kept under its name as it stands, with no getter.
	 */
	String f_username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserpass() {
		return userpass;
	}
	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}
	public void setFlname(String flname) {
		this.flname = flname;
	}
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setConame(String coname) {
		this.coname = coname;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setF_username(String f_username) {
		this.f_username = f_username;
	}
}
