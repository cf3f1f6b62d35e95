// Stand-in for the login-and-billing SDK's callback (the SDK is not rebuilt here).
package com.deepsea.sdk.callback;

public interface ExitCallback {
	void onExit(boolean needExit);
}
