package com.belvalix.cargroup.bean;

import java.util.List;

/**
 * The logged-in account as ParseUser reads it from the loginapp answer: the login name and the
 * users of that account, the first being the account itself.
 */
public class User {
	String userid;
	List<UserInfo> users;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public List<UserInfo> getUsers() {
		return users;
	}
	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
}
