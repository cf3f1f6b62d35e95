/*
 * Connects a Unity game, hosted in this Android activity, to a login, payment and user-data SDK.
 * The public capitalised methods are the entry points. Most of them post a Runnable to the UI
 * thread, which calls an sdk* helper, which calls into the SDKEntry instance created in onCreate.
 * Results go back to Unity through UnitySendMessage and to the player as toasts. A successful
 * login fills the account fields that the Get* methods read. The role fields are shared by the
 * recharge, role and exit paths, so the exit upload reports whatever the last of those calls
 * stored.
 */
package com.pelvonix.and;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.deepsea.constant.UploadType;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Set in onCreate before sdkInit runs. Every sdk* helper and lifecycle override dereferences
	 * it, so none of them may run before onCreate.
	 */
	private SDKEntry sdk;
	
	/**
	 * Filled by a login that reports code 0. GetUid returns it, and sdkPay sends it as both uid
	 * and ext instead of the uid argument it receives.
	 */
	private String userId = "";
	private String userName = "";
	private String gameKey = "";
	/**
	 * Fixed value that GetChannelId returns; nothing in this class changes it.
	 */
	private String channelId = "7020";
	private String sdkUid = "";
	private String token = "";
	private String timeStamp = "";
	/**
	 * Static, so once a device id is read it stays cached for every instance of this activity in
	 * the same process. GetImei refills it only while it is null or empty.
	 */
	static String mImei = "";
		
	/**
	 * Shared scratch fields, written by AsyncRecharge and the role methods and read by the
	 * Runnables those methods post and by the exit upload in onBackPressed. They are null until
	 * one of those methods sets them.
	 */
	String currOrderId,currGoodId,currServerId,currServerName,currUid,currRoleId,currRoleLv,
	currRoleName,currGameVersion,currPrice,currDescription;
	
	String currRoleCreateTime,currZoneName,currVipLevel,currBalance,currParty;
	
	/**
	 * Refers to this activity once onCreate has run; GetImei uses it to reach the telephony
	 * service.
	 */
	Context mSelf = null;
	
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   
		   mSelf = this;
		   sdk = SDKEntry.getInstance(this);
		   // Initialisation starts again on every onCreate, so a recreated activity initialises
		   // again. Its callbacks only toast and log, and no other method here checks whether it
		   // succeeded.
		   sdkInit();
	   }
	   
	 //---------------------------------------------------------------------------------------
		
		public void sdkInit()
		{
			sdk.initSDK(MainActivity.this, true, new InitCallback() {
				
				@Override
				public void onInitSuccess(int code, String msg) {
					MainActivity.this.toastMsg("初始化成功！");
					printLog("MAIN","初始化成功！------------");
				}
				
				@Override
				public void onInitFailed(int code, String msg) {
					MainActivity.this.toastMsg("初始化失败！");
					printLog("MAIN","初始化失败！------------");
				}
				
				@Override
				public void onInitError(String _strError) {
					MainActivity.this.toastMsg("初始化错误！");
					printLog("MAIN","初始化错误！------------");
				}
			}, false, false);
		}
		
		/**
		 * Sent unchanged with every payment request under the rsa key.
		 */
		private String rsa = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiuM+rF0zyOjjJ9Vx0uw3WlzRJjy86HfnnpJfxKe7XZSNOya0XOclElns+YSTzc5b9E0kWDO2Is10EV+D15lReG1oBI8/ZioKXZ5BroMXi9auJnXZ0Xq+jELQgbAUFGUgI/HU0iOs/9BRhirnvsET5Z/AbYNXHIjxPA3EaGF9Cg6CQ4yewmem/+Dq3562l+lbynqS3HVoD16KjO0H9KYZkad6zsZBxB59zwcYXNgUwkiXeMNNAdYg9FkxnkmpNq25Lin85aJsXzWd70LckDq3mrPh6fmM2E7tHwUtI9BBRX1bU/QZQshO+oN1FJrAXs3kt0xWQRvtY93ofRqLA3wKowIDAQAB";
		
		public void sdkLogin()
		{
			sdk.login(this, new LoginCallback() {
					@Override
					public void onLoginSuccess(int code,LoginResult loginResult) {
						// Only code 0 stores the result. Any other code on this callback leaves
						// the old account fields in place and sends nothing to Unity. userId and
						// sdkUid both take the same uid.
						if (code == 0) {
							userId = loginResult.getUid();
							userName= loginResult.getUname();
							sdkUid = loginResult.getUid();
							token = loginResult.getToken();
							// GetToken joins timeStamp and token, so both must come from the same
							// login.
							timeStamp=loginResult.getTimeStamp();
							MainActivity.this.toastMsg("LoginSuccessed:uid="+userId);
							MainActivity.this.UnitySendMessage("LoginNotify", "Successful");
						}
					}

					@Override
					public void onLoginFailed(int code,String msg) {
						MainActivity.this.toastMsg("LoginFailed:msg="+msg);
					}

					@Override
					public void onLoginError(String msg) {

						MainActivity.this.toastMsg("LoginError:msg="+msg);
					}
				});
		}
		
		/**
		 * Maps the game's goodId to store product data, builds the request map and starts the SDK
		 * payment. The gameVersion, description and uid arguments are accepted but never put into
		 * the map.
		 */
		public void sdkPay(String orderId,String goodId,String serverId,
			      String serverName,
			      String uid,
			      String roleId,
			      String roleLv,
			      String roleName,
			      String gameVersion,
			      String price,
			      String description)
		{	
			String productId = "";
			String productName = "";
			String productDesc = "";
			String goodsName = "Crystals";
			// These defaults hold for any id with no branch: the product fields stay empty and
			// goodsName stays Crystals.
			String gotCrystal = "";
			if(goodId.equals("10654605")) 
			{
				productId = "tf_and_mc_120";
				productName = "Monthly Card";
				productDesc = "Get 120 Crystals everyday in the next 30 days";
				goodsName = productName;
				// This is the total over the card's term: 120 a day for 30 days gives 3600, and
				// the VIP card's 280 for 30 days gives 8400. Only the two card branches replace
				// goodsName.
				gotCrystal = "3600";
			}
			else if(goodId.equals("10654606")) 
			{
				productId = "tf_and_vmc_280";
				productName = "VIP Monthly Card";
				productDesc = "Get 280 Crystals everyday in the next 30 days";
				goodsName = productName;
				gotCrystal = "8400";
			}
			else if(goodId.equals("10654595")) // $0.99
			{
				// Example: goodId 10654595 gives productId tf_and_gems_60 and ext1 60, while
				// product_name keeps the default Crystals.
				productId = "tf_and_gems_60";
				productName = "60 Crystals";
				productDesc = "$0.99 get 60 Crystals";
				gotCrystal = "60";
			}
			else if(goodId.equals("10654596")) // $4.99
			{
				productId = "tf_and_gems_300";
				productName = "300 Crystals";
				productDesc = "$4.99 get 300 Crystals";
				gotCrystal = "300";
			}
			else if(goodId.equals("10654597")) // $9.99
			{
				productId = "tf_and_gems_680";
				productName = "680 Crystals";
				productDesc = "$9.99 get 680 Crystals";
				gotCrystal = "680";
			}
			else if(goodId.equals("10654598")) // $14.99
			{
				productId = "tf_and_gems_980";
				productName = "980 Crystals";
				productDesc = "$14.99 get 980 Crystals";
				gotCrystal = "980";
			}
			else if(goodId.equals("10654599")) // $29.99
			{
				productId = "tf_and_gems_1980";
				productName = "1980 Crystals";
				productDesc = "$29.99 get 1980 Crystals";
				gotCrystal = "1980";
			}
			else if(goodId.equals("10654600")) // $49.99
			{
				productId = "tf_and_gems_3280";
				productName = "3280 Crystals";
				productDesc = "$49.99 get 3280 Crystals";
				gotCrystal = "3280";
			}
			else if(goodId.equals("10654601")) // $99.99
			{
				productId = "tf_and_gems_6480";
				productName = "6480 Crystals";
				productDesc = "$99.99 get 6480 Crystals";
				gotCrystal = "6480";
			}
			else if(goodId.equals("10654602") || goodId.equals("10654603") || goodId.equals("10654604")) 
			{
				// known ids without product data
			}
			else
			{
				// An unknown id is only logged. The payment still goes ahead with the empty
				// defaults.
				Log.v("Unity","Wrong price, Wrong Id"+goodId);
			}
			
			
			// Every value is a String. pay_money is the price text exactly as received, and
			// game_no carries the game's own order id.
			HashMap<String,Object> map = new HashMap<String,Object>();

			map.put("uid", userId);
			map.put("uname", userName);
			map.put("role_id", roleId);
			map.put("role_name", roleName);
			map.put("role_level", roleLv);
			map.put("server_id", serverId);
			map.put("server_name", serverName);
			map.put("game_no", orderId);
			map.put("pay_money", price);			
			map.put("order_desc", productDesc);
			map.put("order_name", productName);
			map.put("product_name", goodsName);
			map.put("rsa", rsa);
			map.put("productId", productId);
			map.put("ext", userId);
			// Carries the crystal count chosen above; it is empty for ids without product data.
			map.put("ext1", gotCrystal);
			
			sdk.pay(map, new PayCallback() {
				
				@Override
				public void onPaySuccess(int code, String msg) {
					MainActivity.this.toastMsg("code="+code+",msg="+msg);
					
					// Only success notifies Unity. Failure and error only show a toast, so the
					// game gets no message for them.
					MainActivity.this.UnitySendMessage("ChargingNotify", "Successful");
				}
				
				@Override
				public void onPayFailed(int code, String msg) {
					MainActivity.this.toastMsg("code="+code+",msg="+msg);
				}
		
				@Override
				public void onPayError(String msg) {
					MainActivity.this.toastMsg("msg="+msg);
				}
			},MainActivity.this);
		}
		
		public void sdkLogout()
		{
			sdk.logOut(this,new LogoutCallback() { 
				
				@Override
				public void onLogoutSuccess() {
					MainActivity.this.toastMsg("切换账号成功");
					// Unity hears only about success; onLogoutFailed does nothing.
					MainActivity.this.UnitySendMessage("LogoutNotify", "Successful");
				}
				
				@Override
				public void onLogoutFailed() {
					
				}
			});
		}		
		
		public void sdkExit()
		{
		}
		
		public void sdkUploadUserInfo(int uploadType,
							String roleId,
							String roleName,
				            String roleLevel,
				            String zoneId,
				            String zoneName,
				            String goldNum,
				            String vipLevel)
		{
			// Argument order matters: goldNum comes before vipLevel, which is why every caller
			// passes currBalance and then currVipLevel.
			sdk.uploadUserInfo(uploadType,this,roleId,roleName,roleLevel,zoneId,zoneName,goldNum,vipLevel);
		}
		
	   // 初始化
	   public void Init (String gameVersion)
	   {
		   runOnUiThread(new Runnable() 
		     {
		   	    @Override 
		        public void run() 
		       { 				
		       } 
		     });
	   }	
	    
	   // 登陆 
	   public void Login (final String userName, final String password)
	   {
		   // userName and password are not used; the login runs through sdkLogin on the UI thread.
		   runOnUiThread(new Runnable() {
			   @Override 
			   public void run()
		       {
				   sdkLogin();
		       }
		   });
	   }	  
	    
	   // 切换账号 
	   public void SwitchAccount()
	   {
	   }
	    
	   // 快速登录(免注册) 
	   public void QuickLogin ()
	   {
	   }
	    
	   // 绑定账号
	   public void BindAccount (final String userName, final String password)
	   { 
	   }
	    
	   // 修改密码
	   public void ModifyPassword (final String newPassword)
	   {
	   }    
	    
	   // 获取当前uid 
	   public String GetUid ()
	   {
		   return userId;
	   }
	    
	   // 获取用户名 
	   public String GetUserName ()
	   {
		   return userName;
	   } 
	    
	   // 获取GameKey 
	   public String GetGameKey ()
	   {
		   return gameKey;
	   }
	    
	   // 获取ChannelId 
	   public String GetChannelId ()
	   {
		   return channelId;
	   }
	    
	   // 获取渠道sdkUid 
	   public String GetSdkUid ()
	   {
		   return sdkUid;
	   } 
	    
	   // 获取token
	   public String GetToken ()
	   {
		   // Example: timeStamp 123 and token abc give 123|abc. Before any login both fields are
		   // empty and the result is just the separator.
		   return timeStamp + "|" +  token;
	   }
	    
	   // 获取IMEI码函数
	   public String GetImei ()
	   {
		   // Queries the telephony service only while nothing is cached. If getDeviceId returns
		   // null, null is stored, so the next call asks again.
		   if(mImei == null || mImei.isEmpty())
			{
				TelephonyManager phoneMgr = (TelephonyManager)mSelf.getSystemService(Context.TELEPHONY_SERVICE);
				mImei = phoneMgr.getDeviceId();
			}
		return mImei;
	   }
	    
	   // 获取mac
	   public String GetMacAddress()
	   {
		   return getLocalMacAddress();
	   }
	
	   // 获取手机平台版本 
	   public String GetOsVersion (){
		   return Build.VERSION.RELEASE;
	   }
	    
	   // 注册账号
	   public void RegAccount (String userName, String password){
	   }	    
	    
	   // 登出
	   public void Logout()
	   {
		   runOnUiThread(new Runnable() {
			   @Override 
			   public void run()
		       {
				   sdkLogout();
		       }
		   });
	   }
	    
	   // 进入平台中心
	   public void EnterPlatformCenter() 
	   {
	   }
	    
	   // 进入用户中心
	   public void EnterUserCenter (){
	   }	    
	    
	   // 充值 
	   public void AsyncRecharge(String jsonData)
	   {
			// Parsing runs on the calling thread. A missing key throws JSONException, which is
			// only printed, so that field and every field after it keep their earlier values, and
			// the payment is still posted.
			try{
				JSONObject dataJson = new JSONObject(jsonData);
				currOrderId = dataJson.getString("orderId");
				currGoodId = dataJson.getString("goodId");
				currServerId = dataJson.getString("serverId");
				currServerName = dataJson.getString("serverName");
				currUid = dataJson.getString("userId");
				currRoleId = dataJson.getString("roleId");
				currRoleLv = dataJson.getString("roleLv");
				currRoleName = dataJson.getString("roleName");
				currGameVersion = dataJson.getString("gameVer");
				currPrice = dataJson.getString("price");
				currDescription = dataJson.getString("extraData");
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			// The Runnable reads the shared fields when it runs on the UI thread, not at the
			// moment it is posted.
			runOnUiThread(new Runnable() 
		     {
		   	    @Override 
		        public void run() 
		       { 
		   		   sdkPay(currOrderId,currGoodId,currServerId,currServerName,currUid,currRoleId,currRoleLv,currRoleName,currGameVersion,currPrice,currDescription);
		       } 
		     });
	   }
	   
	   
	   // 发送玩家扩展信息
	   public void SendPlayerExtendData(String jsonData)
	   {
		   runOnUiThread(new Runnable() 
		     {
		   	    @Override 
		        public void run() 
		       { 
		   		   // Unlike AsyncRecharge, this method parses inside the Runnable, on the UI
		   		   // thread.
		   		   try{
		   				JSONObject dataJson = new JSONObject(jsonData);
		   				currRoleId = dataJson.getString("roleId");
		   				currRoleLv = dataJson.getString("roleLv");
		   				currRoleName = dataJson.getString("roleName");
		   				currServerId = dataJson.getString("serverId");
		   				// serverName is stored as the zone name and goldLeft as the balance,
		   				// matching the parameters sdkUploadUserInfo takes.
		   				currZoneName = dataJson.getString("serverName");
		   				currVipLevel = dataJson.getString("vipLv");
		   				currBalance = dataJson.getString("goldLeft");
		   			} catch (JSONException e) {
		   			    e.printStackTrace();
		   			}
		   		   sdkUploadUserInfo(UploadType.ENTERGAME,currRoleId,currRoleName,currRoleLv,currServerId,currZoneName,currBalance,currVipLevel);//游戏进入
		       } 
		     });
	   }
	    
	   // 设置用户信息 
	   public void setLoginInfo(String account, String ext)
	   {
	   }	    
	    
	   // 角色创建
	   public void CreateRole(String jsonData)
	   {
		   runOnUiThread(new Runnable() 
		     {
		   	    @Override 
		        public void run() 
		       { 
		   		   try{
		   				JSONObject dataJson = new JSONObject(jsonData);
		   				currRoleId = dataJson.getString("roleId");
		   				// A new role is always reported with level 1, balance 0 and VIP level 1,
		   				// so the JSON needs only roleId, roleName, serverId and serverName.
		   				currRoleLv = "1";
		   				currRoleName = dataJson.getString("roleName");
		   				currServerId = dataJson.getString("serverId");
		   				currZoneName = dataJson.getString("serverName");
		   				currBalance = "0";
		   				currVipLevel = "1";
		   			} catch (JSONException e) {
		   			    e.printStackTrace();
		   			}
		   		   sdkUploadUserInfo(UploadType.CREATEROLE,currRoleId,currRoleName,currRoleLv,currServerId,currZoneName,currBalance,currVipLevel);//角色注册
		       } 
		     });
	   }	    
	    
	   // 角色升级
	   public void RoleLevelUp(String jsonData)
	   {
		   runOnUiThread(new Runnable() 
		     {
		   	    @Override 
		        public void run() 
		       { 
		   		   try{
		   				JSONObject dataJson = new JSONObject(jsonData);
		   				currRoleId = dataJson.getString("roleId");
		   				currRoleLv = dataJson.getString("roleLv");
		   				currRoleName = dataJson.getString("roleName");
		   				currServerId = dataJson.getString("serverId");
		   				currZoneName = dataJson.getString("serverName");
		   				currBalance = dataJson.getString("goldLeft");
		   				currVipLevel = dataJson.getString("vipLv");
		   			} catch (JSONException e) {
		   			    e.printStackTrace();
		   			}
		   		   // Reads the same keys as SendPlayerExtendData; only the upload type differs.
		   		   sdkUploadUserInfo(UploadType.LEVELUP,currRoleId,currRoleName,currRoleLv,currServerId,currZoneName,currBalance,currVipLevel);//玩家升级
		       } 
		     });
	   }	    
	    
	   // 分享最新的access token 
	   public void AccessToken(String accessToken)
	   {
	   }
	   
	   public void OpenUrl(String url)
	   {
			   //创建一个到达指定地址的路径
		        Uri uri = Uri.parse(url);
			   // Runs on the calling thread without posting. The system picks the activity that
			   // handles the URI, for example a browser for an http link.
			   Intent it = new Intent(Intent.ACTION_VIEW,uri);
			   startActivity(it);
	   }
	    
	   // 退出游戏按钮响应函数
	   public void ExitSDK()
	   {
		 //调用back响应函数完成退出动作。
		   runOnUiThread(new Runnable() 
		     {
		   	    @Override 
		        public void run() 
		       { 
		   		   // The exit goes through onBackPressed, so the SDK's exitGame callback decides
		   		   // whether the activity finishes.
		   		   onBackPressed();
		       } 
		     });
	   }

	   
		// mac地址的获取
		private String getLocalMacAddress() {
			String macAddress = null;
			WifiInfo wifiInfo = null;
			WifiManager wifiManager = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			// Each missing step, whether no WifiManager, no connection info or a null address,
			// ends in an empty string rather than null.
			wifiInfo = (wifiManager == null) ? null : wifiManager
					.getConnectionInfo();

			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
			}
			if (null == macAddress) {
				macAddress = "";
			}
			return macAddress;
		}
		
		@Override
		protected void onStart() {
			// Start, stop and destroy reach the SDK before the super call, while pause and resume
			// reach it after.
			sdk.sdkOnStart(this);
			printLog("MAIN","onStart------------");
			super.onStart();
		}

		@Override
		protected void onStop() {
			sdk.sdkOnStop(this);		
			printLog("MAIN","onStop------------");
			super.onStop();
		}

		@Override
		protected void onDestroy() {
			sdk.sdkOnDestroy(this);
			printLog("MAIN","onDestroy------------");
			super.onDestroy();
		}

		@Override
		protected void onPause() {
			super.onPause();
			printLog("MAIN","onPause------------");
			sdk.sdkOnPause(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			printLog("MAIN","onResume------------");
			sdk.sdkOnResume(this);
		}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Every activity result goes to the SDK after the default handling, whatever its
			// request code.
			sdk.handleResult(requestCode, resultCode, data);
			
		}
	
		/**
		 * super is not called, as it would finish the activity at once. The SDK decides, through
		 * onExit, whether the activity finishes.
		 */
		@Override
		public void onBackPressed() {
			sdk.exitGame(this, new ExitCallback() {
				
				@Override
				public void onExit(boolean needExit) {
					if (needExit) {
						
						// Reports the last role fields stored by the recharge or role methods.
						// They are null if none of those methods has run.
						sdkUploadUserInfo(UploadType.EXITGAME,currRoleId,currRoleName,currRoleLv,currServerId,currZoneName,currBalance,currVipLevel);//玩家退出
						
						// Skips finish when the activity is already finishing, for example when
						// the exit callback fires after finishing has begun.
						if (!MainActivity.this.isFinishing()) {
							MainActivity.this.finish();
						}
					}
		
				}
			});
					
		}

		public void printLog(String tag,String msg){
			Log.d(tag, msg);
		}
		
		public void toastMsg(String msg){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * The only messages this class sends are LoginNotify, ChargingNotify and LogoutNotify,
		 * each with the argument Successful.
		 */
		void UnitySendMessage(String methodName, String message)
		{
			// The game object is always KKAndroidSdkMgr: methodName is the method called on it,
			// and message is its argument.
			UnityPlayer.UnitySendMessage("KKAndroidSdkMgr", methodName, message);
		}
}
