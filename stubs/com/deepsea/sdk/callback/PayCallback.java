// Stand-in for the login-and-billing SDK's callback (the SDK is not rebuilt here).
package com.deepsea.sdk.callback;

public interface PayCallback {
	void onPaySuccess(int code, String msg);
	void onPayFailed(int code, String msg);
	void onPayError(String msg);
}
