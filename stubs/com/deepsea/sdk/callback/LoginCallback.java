// Stand-in for the login-and-billing SDK's callback (the SDK is not rebuilt here).
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback {
	void onLoginSuccess(int code, LoginResult loginResult);
	void onLoginFailed(int code, String msg);
	void onLoginError(String msg);
}
