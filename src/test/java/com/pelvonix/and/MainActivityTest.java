/*
 * Tests MainActivity under Robolectric by driving its public methods and reading back what it
 * passed on: calls to SDKEntry are logged under the tag SDKEntry, and messages for the game under
 * UnityPlayer. SDKEntry's static answer fields decide how login, pay and exit respond, and
 * resetAnswers restores them before each test because statics outlive a single test. The helpers
 * rebuild the exact log lines a call should produce, or parse the map from the latest pay line, so
 * each assertion compares whole strings.
 */
package com.pelvonix.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.deepsea.constant.UploadType;
import com.deepsea.sdk.SDKEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The message the game receives after a login with code 0; tests that log in expect it as the
	 * first UnityPlayer line.
	 */
	static final String LOGIN_NOTIFY = "KKAndroidSdkMgr.LoginNotify(Successful)";

	@Before
	public void resetAnswers() {
		SDKEntry.loginCode = 0;
		SDKEntry.paid = false;
		SDKEntry.exitAnswer = true;
		// mImei is static, so a value found in one test would otherwise still be there in the
		// next, and the IMEI test could not observe the first lookup.
		MainActivity.mImei = "";
	}

	static MainActivity start() {
		// setup() carries the activity through create, start and resume, so initSDK, sdkOnStart
		// and sdkOnResume are already logged on return.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The messages logged under a tag, oldest first: the SDK's calls under SDKEntry, the game's under UnityPlayer. */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The calls of one name that reached the SDK, oldest first. */
	static List<String> sdkCalls(String name) {
		List<String> calls = new ArrayList<>();
		for (String call : logged("SDKEntry")) {
			// Matching on the name plus the space that log() puts before the argument list keeps
			// "pay" from also matching a longer call name that starts with it.
			if (call.startsWith(name + " ")) {
				calls.add(call);
			}
		}
		return calls;
	}

	static List<String> uploads() {
		return sdkCalls("uploadUserInfo");
	}

	/**
	 * Builds the line that uploadUserInfo logs, with the role name, server id and server name
	 * fixed to the values that role() and order() use.
	 */
	static String upload(int type, String roleId, String level, String gold, String vip) {
		return "uploadUserInfo [" + type + ", " + roleId + ", Aria, " + level + ", s1, North, " + gold + ", " + vip + "]";
	}

	static String role(String level, String gold, String vip) {
		return "{\"roleId\":\"r1\",\"roleLv\":\"" + level + "\",\"roleName\":\"Aria\",\"serverId\":\"s1\","
				+ "\"serverName\":\"North\",\"vipLv\":\"" + vip + "\",\"goldLeft\":\"" + gold + "\"}";
	}

	static String order(String goodId, String price) {
		return "{\"orderId\":\"o" + goodId + "\",\"goodId\":\"" + goodId + "\",\"serverId\":\"s1\",\"serverName\":\"North\","
				+ "\"userId\":\"u1\",\"roleId\":\"r1\",\"roleLv\":\"4\",\"roleName\":\"Aria\",\"gameVer\":\"1.0\","
				+ "\"price\":\"" + price + "\",\"extraData\":\"x\"}";
	}

	/** The order map of the latest pay call that reached the SDK. */
	static Map<String, String> lastOrder() {
		List<String> pays = sdkCalls("pay");
		String pay = pays.get(pays.size() - 1);
		Map<String, String> order = new HashMap<>();
		// The line looks like "pay [{k=v, k=v}]": the substring drops "pay [{" and the closing
		// "}]", then each entry splits at its first "=", so "pay [{uid=5, ext1=60}]" yields uid→5
		// and ext1→60.
		for (String entry : pay.substring("pay [{".length(), pay.length() - 2).split(", ")) {
			String[] pair = entry.split("=", 2);
			order.put(pair[0], pair[1]);
		}
		return order;
	}

	@Test
	public void startInitializesSdkAndForwardsLifecycleAndResults() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The toast is raised from the init callback, which fires during setup(), before any other
		// call.
		assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());

		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		// receiveResult delivers onActivityResult, which shows up as handleResult with 7,
		// RESULT_OK as -1, and a null intent.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();

		// The lifecycle calls must appear in this exact order; each one is forwarded when its
		// Activity callback runs.
		assertEquals(List.of("initSDK [true, false, false]", "sdkOnStart []", "sdkOnResume []",
				"handleResult [7, -1, null]", "sdkOnPause []", "sdkOnStop []", "sdkOnDestroy []"), logged("SDKEntry"));
	}

	@Test
	public void loginStoresAccountThenTellsGame() {
		MainActivity activity = start();
		activity.Login("player", "secret");

		String uid = activity.GetUid();
		assertTrue(uid.matches("\\d+"));
		assertEquals("LoginSuccessed:uid=" + uid, ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(LOGIN_NOTIFY), logged("UnityPlayer"));
		assertEquals(uid, activity.GetSdkUid());
		assertFalse(activity.GetUserName().isEmpty());
		// The token is the login's seconds timestamp, then "|", then the UUID with its dashes
		// removed, which gives 10 digits and 32 hex characters.
		assertTrue(activity.GetToken().matches("\\d{10}\\|[0-9a-f]{32}"));
		assertEquals("", activity.GetGameKey());
		assertEquals("7020", activity.GetChannelId());
	}

	@Test
	public void loginWithOtherCodeStoresNothing() {
		SDKEntry.loginCode = 1;
		MainActivity activity = start();
		// Before any login, both halves of the token are empty, which leaves only the separator.
		assertEquals("|", activity.GetToken());
		activity.Login("player", "secret");

		assertEquals("", activity.GetUid());
		assertEquals("|", activity.GetToken());
		assertTrue(logged("UnityPlayer").isEmpty());
	}

	@Test
	public void logoutTellsGameOnlyWhenSignedIn() {
		MainActivity activity = start();
		activity.Login("player", "secret");
		activity.Logout();
		assertEquals("切换账号成功", ShadowToast.getTextOfLatestToast());
		// The second Logout reaches the SDK while signed out, so it takes the failure callback and
		// the game receives no second LogoutNotify.
		activity.Logout();

		assertEquals(List.of(LOGIN_NOTIFY, "KKAndroidSdkMgr.LogoutNotify(Successful)"), logged("UnityPlayer"));
	}

	@Test
	public void rechargeSendsOrderAndTellsGameOnlyWhenPaid() {
		MainActivity activity = start();
		activity.Login("player", "secret");
		String uid = activity.GetUid();
		activity.AsyncRecharge(order("10654595", "0.99"));

		Map<String, String> order = lastOrder();
		assertEquals("tf_and_gems_60", order.get("productId"));
		assertEquals("60 Crystals", order.get("order_name"));
		assertEquals("Crystals", order.get("product_name"));
		assertEquals("60", order.get("ext1"));
		assertEquals(uid, order.get("uid"));
		assertEquals(uid, order.get("ext"));
		assertEquals("0.99", order.get("pay_money"));
		assertEquals("o10654595", order.get("game_no"));
		// With paid false, the SDK answers onPayFailed(1, "unpaid"), and the toast echoes that
		// code and message while the game gets no ChargingNotify.
		assertEquals("code=1,msg=unpaid", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(LOGIN_NOTIFY), logged("UnityPlayer"));

		SDKEntry.paid = true;
		activity.AsyncRecharge(order("10654595", "0.99"));
		assertEquals(List.of(LOGIN_NOTIFY, "KKAndroidSdkMgr.ChargingNotify(Successful)"), logged("UnityPlayer"));
	}

	@Test
	public void rechargeRules() {
		MainActivity activity = start();
		activity.AsyncRecharge(order("10654605", "4.99"));
		Map<String, String> card = lastOrder();
		assertEquals("tf_and_mc_120", card.get("productId"));
		assertEquals("Monthly Card", card.get("product_name"));
		assertEquals("3600", card.get("ext1"));
		// With no login, the order still goes out, but its uid is empty.
		assertEquals("", card.get("uid"));

		// serverName is missing: it and every field after it keep the card's values.
		activity.AsyncRecharge("{\"orderId\":\"o9\",\"goodId\":\"10654596\",\"serverId\":\"s2\"}");
		Map<String, String> partial = lastOrder();
		assertEquals("o9", partial.get("game_no"));
		assertEquals("tf_and_gems_300", partial.get("productId"));
		assertEquals("s2", partial.get("server_id"));
		assertEquals("North", partial.get("server_name"));
		assertEquals("Aria", partial.get("role_name"));
		assertEquals("4.99", partial.get("pay_money"));
	}

	@Test
	public void roleReportsUploadTheirTypeAndFields() {
		MainActivity activity = start();
		activity.CreateRole(role("9", "900", "5"));
		activity.SendPlayerExtendData(role("3", "150", "2"));
		activity.RoleLevelUp(role("4", "150", "2"));
		// roleLv is missing: the upload still goes out with the fields held.
		activity.RoleLevelUp("{\"roleId\":\"r2\"}");

		// The CREATEROLE upload carries level 1, gold 0 and vip 1 instead of the role's 9, 900 and
		// 5. The last LEVELUP changes only the roleId and keeps the level, gold and vip of the
		// previous report.
		assertEquals(List.of(upload(UploadType.CREATEROLE, "r1", "1", "0", "1"),
				upload(UploadType.ENTERGAME, "r1", "3", "150", "2"),
				upload(UploadType.LEVELUP, "r1", "4", "150", "2"),
				upload(UploadType.LEVELUP, "r2", "4", "150", "2")), uploads());
	}

	@Test
	public void exitUploadsLatestRoleAndFinishesOnlyWhenSdkSaysSo() {
		MainActivity activity = start();
		activity.SendPlayerExtendData(role("3", "150", "2"));
		SDKEntry.exitAnswer = false;
		activity.ExitSDK();
		assertFalse(activity.isFinishing());
		// Only the SendPlayerExtendData upload is there, so a refused exit sends no EXITGAME
		// upload.
		assertEquals(1, uploads().size());

		SDKEntry.exitAnswer = true;
		activity.ExitSDK();
		assertTrue(activity.isFinishing());
		// The exit upload repeats the fields of the most recent role report.
		assertEquals(upload(UploadType.EXITGAME, "r1", "3", "150", "2"), uploads().get(1));
	}

	@Test
	public void deviceGettersKeepImeiOnceFoundAndGiveEmptyMacWhenNone() {
		MainActivity activity = start();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId(null);
		// A null device id leaves the IMEI unset, so the next call looks it up again; once a value
		// is found, a later device id is ignored.
		assertNull(activity.GetImei());
		phone.setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.GetImei());
		phone.setDeviceId("490154203237518");
		assertEquals("356938035643809", activity.GetImei());

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
		assertEquals("0a:1b:2c:3d:4e:5f", activity.GetMacAddress());
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		// A null MAC address comes back as an empty string rather than null.
		assertEquals("", activity.GetMacAddress());
	}

	@Test
	public void openUrlViewsTheUrl() {
		MainActivity activity = start();
		activity.OpenUrl("https://example.com/news");

		// OpenUrl starts a VIEW intent whose data is the parsed URL, and the assertions compare
		// against the same parse.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/news"), started.getData());
	}
}
