// Stand-in for the login-and-billing SDK's login result (the SDK is not rebuilt here).
package com.deepsea.login;

public class LoginResult {

	private final String uid;
	private final String uname;
	private final String token;
	private final String timeStamp;

	public LoginResult(String uid, String uname, String token, String timeStamp) {
		this.uid = uid;
		this.uname = uname;
		this.token = token;
		this.timeStamp = timeStamp;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getToken() {
		return token;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
