// Stand-in for the login-and-billing SDK's callback (the SDK is not rebuilt here).
package com.deepsea.sdk.callback;

public interface InitCallback {
	void onInitSuccess(int code, String msg);
	void onInitFailed(int code, String msg);
	void onInitError(String msg);
}
