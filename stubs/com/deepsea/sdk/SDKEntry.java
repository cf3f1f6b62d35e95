// Stand-in for the login-and-billing SDK's entry point (sign-in and billing services are not rebuilt here).
// It logs every call under the tag SDKEntry and answers at once: a guest sign-in, an unpaid order unless a
// test has set paid, and the exit answer in exitAnswer.
package com.deepsea.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class SDKEntry {

	/** The code a login answers with; only tests change it. */
	public static int loginCode = 0;
	/** Whether a pay request is paid; only tests set it. */
	public static boolean paid = false;
	/** What exitGame answers, as if the player chose; only tests change it. */
	public static boolean exitAnswer = true;

	private static SDKEntry instance;

	private final String guestUid = String.valueOf(10000000 + new Random().nextInt(90000000));
	private boolean signedIn = false;

	public static synchronized SDKEntry getInstance(Context context) {
		if (instance == null) {
			instance = new SDKEntry();
		}
		return instance;
	}

	private static void log(String call, Object... args) {
		Log.i("SDKEntry", call + " " + Arrays.toString(args));
	}

	public void initSDK(Activity activity, boolean first, InitCallback callback, boolean second, boolean third) {
		log("initSDK", first, second, third);
		callback.onInitSuccess(0, "init success");
	}

	public void login(Activity activity, LoginCallback callback) {
		log("login");
		signedIn = true;
		String token = UUID.randomUUID().toString().replace("-", "");
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		callback.onLoginSuccess(loginCode, new LoginResult(guestUid, "guest" + guestUid, token, timeStamp));
	}

	public void logOut(Activity activity, LogoutCallback callback) {
		log("logOut");
		if (signedIn) {
			signedIn = false;
			callback.onLogoutSuccess();
		} else {
			callback.onLogoutFailed();
		}
	}

	public void pay(HashMap<String, Object> order, PayCallback callback, Activity activity) {
		log("pay", order);
		if (paid) {
			callback.onPaySuccess(0, "paid");
		} else {
			callback.onPayFailed(1, "unpaid");
		}
	}

	public void exitGame(Activity activity, ExitCallback callback) {
		log("exitGame");
		callback.onExit(exitAnswer);
	}

	public void uploadUserInfo(int uploadType, Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName, String goldNum, String vipLevel) {
		log("uploadUserInfo", uploadType, roleId, roleName, roleLevel, zoneId, zoneName, goldNum, vipLevel);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		log("handleResult", requestCode, resultCode, data);
	}

	public void sdkOnStart(Activity activity) {
		log("sdkOnStart");
	}

	public void sdkOnStop(Activity activity) {
		log("sdkOnStop");
	}

	public void sdkOnDestroy(Activity activity) {
		log("sdkOnDestroy");
	}

	public void sdkOnPause(Activity activity) {
		log("sdkOnPause");
	}

	public void sdkOnResume(Activity activity) {
		log("sdkOnResume");
	}
}
