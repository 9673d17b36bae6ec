/*
 * Bridges a Unity game to an SDK wrapper. Unity script gets the activity through getInstance and
 * calls its public methods, which mostly post work to the UI thread and forward it to Wrapper or
 * WrapperAd; SDK callbacks report back through UnitySendMessage to the objects
 * "InteractiveManager" and "ToAndroidInteractive". onCreate asks for the phone-state permission
 * and calls InitSDK once it is granted, or straight away if the check throws. On first run,
 * InitSDK also posts the app's signing-certificate MD5 to a server, and any reply other than "0"
 * shows a dialog that exits the process. Purchase state is shared across calls in _strProductId,
 * _requestId and _cpRequestID: purchase starts and success callbacks set these fields, and
 * purchaseSucessUnity clears them.
 */
package com.mellevex.unitygame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.PermissionUtils;
import com.mellevex.east2westsdk.SharedPreferencesUtil;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdk.WrapperAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	public static final String TAG = "east2west";
	/**
	 * Set in onCreate and null before then; static so that Unity script and static helpers such as
	 * showToast can reach the running instance.
	 */
	public static MainActivity mContext = null;
	/**
	 * Product of the purchase in flight; callbacks fall back to it when their GameItem has no
	 * index.
	 */
	private static String _strProductId = "";
	private String _cpRequestID;
	/**
	 * Holds a locally generated ID from purchaseProduct until a success callback overwrites it
	 * with the SDK's orderID.
	 */
	private String _requestId;
	private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	private AlertDialog dialog;

	/**
	 * Entry point for Unity script to obtain the activity; returns null if onCreate has not run
	 * yet.
	 */
	public static Object getInstance() {
		Log.e("game", "getInstance");
		return mContext;
	}

	private static Map<String, String> CheckPayRequestIdmap = null;
	/**
	 * Stores the tag that the next video-ad result callback sends back to Unity; each callback
	 * clears it afterwards.
	 */
	public void getAdType(String adType) {
		MainActivity.adType = adType;
	}
	/**
	 * The single permission used by the storage flow; it is requested with code 321 and rechecked
	 * after the settings screen returns with code 123.
	 */
	private String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * onCreate reads this only once, so the storage prompt happens only if it is already true at
	 * that moment.
	 */
	private boolean NeedWrite = false;

	/**
	 * Non-cancelable dialog whose positive button requests the permission with code 321 and whose
	 * negative button finishes the activity.
	 */
	private void showDialogTipUserRequestPermission() {
		new AlertDialog.Builder(this)
				.setTitle("存储权限不可用")
				.setMessage("由于本应用需要获取存储空间，为你存储个人信息；\n否则，您将无法正常进行游戏")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startRequestPermission();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
	}

	private void startRequestPermission() {
		ActivityCompat.requestPermissions(this, permissions, 321);
	}

	/**
	 * Keeps the dialog in a field so that onActivityResult can dismiss it once the permission is
	 * granted in settings.
	 */
	private void showDialogTipUserGoToAppSettting() {
		dialog = new AlertDialog.Builder(this)
				.setTitle("存储权限不可用")
				.setMessage("请在-应用设置-权限-中，允许本应用使用存储权限来保存用户数据")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToAppSetting();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
	}

	/**
	 * Request code 123 makes onActivityResult recheck the storage permission when the user comes
	 * back from the app-details screen.
	 */
	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 123);
	}

	public void NeedWritePermission(Boolean IsWrite) {
		NeedWrite = IsWrite;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before anything else can raise the framework's warning dialog.
		closeAndroidPDialog();

		mContext = this;
		// Runtime permission checks only exist from API 23 on, and the prompt also needs NeedWrite
		// to be true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && NeedWrite != false) {
			Logger.LOGI("start request permission", true);
			int permissionState = ContextCompat.checkSelfPermission(this,
					permissions[0]);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserRequestPermission();
			}
		}

		hideBottomUIMenu();

		int hasPhoneStatePermission;
		// Index 2 of the SDK's permission array is the phone-state permission; request code 2
		// below matches case 2 in onRequestPermissionsResult, which starts the SDK once the
		// permission is granted.
		try {
			/* phone state permission */
			hasPhoneStatePermission = ActivityCompat.checkSelfPermission(
					mContext, PermissionUtils.requestPermissions[2]);
		} catch (RuntimeException e) {
			// If the check itself throws, the SDK is initialised anyway, and the permission
			// request is skipped.
			Log.e("east2west", "check RuntimeException:" + e.getMessage());
			InitSDK();
			return;
		}
		if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { PermissionUtils.requestPermissions[2] },
					2);
		} else {
			InitSDK();
		}

	}

	public static String adType = "";
	// Pause
	@Override
	public void onPause() {
		super.onPause();
		// Each lifecycle step calls super first and then forwards the event to Wrapper.
		Wrapper.getInstance().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		Wrapper.getInstance().onStop();
	}

	public void onRestart() {
		super.onRestart();
		Wrapper.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Wrapper.getInstance().onResume();
		// Reapplies the full-screen flags each time the activity returns to the foreground.
		hideBottomUIMenu();
	}

	// Destroy
	@Override
	public void onDestroy() {
		super.onDestroy();
		Wrapper.getInstance().onDestroy();
	}

	// Activity Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to Wrapper first; only code 123, which comes back from goToAppSetting,
		// is handled here.
		Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permissionState = ContextCompat.checkSelfPermission(this,
						permissions[0]);
				if (permissionState != PackageManager.PERMISSION_GRANTED) {
					// While the permission is still missing, the settings dialog keeps coming back
					// until the user grants it or taps cancel, which finishes the activity.
					showDialogTipUserGoToAppSettting();
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Wrapper.getInstance().onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		if (requestCode == 321) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					// After a denial, a false rationale flag means the system will not prompt
					// again, so only the settings screen can grant the permission; otherwise the
					// activity closes.
					if (!shouldShowRequestPermissionRationale(permissions[0])) {
						showDialogTipUserGoToAppSettting();
					} else {
						finish();
					}
				} else {
					Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Every code is logged, code 321 included, because it falls to default; only case 2 acts
		// on the result.
		switch (requestCode) {
		case 0: {
			Log.w(TAG, "Result Permission Grant CODE_RECORD_AUDIO");
			break;
		}
		case 1: {
			Log.w(TAG, "Result Permission Grant CODE_GET_ACCOUNTS");
			break;
		}
		case 2: {
			Log.w(TAG, "Result Permission Grant CODE_READ_PHONE_STATE");
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				InitSDK();
			} else {
				Toast.makeText(this, "设备信息权限获取失败，无法正常进行游戏！可以重新启动游戏以获取该权限！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 3: {
			Log.w(TAG, "Result Permission Grant CODE_CALL_PHONE");
			break;
		}
		case 4: {
			Log.w(TAG, "Result Permission Grant CODE_CAMERA");
			break;
		}
		case 5: {
			Log.w(TAG, "Result Permission Grant CODE_ACCESS_FINE_LOCATION");
			break;
		}
		case 6: {
			Log.w(TAG, "Result Permission Grant CODE_ACCESS_COARSE_LOCATION");
			break;
		}
		case 7: {
			Log.w(TAG, "Result Permission Grant CODE_READ_EXTERNAL_STORAGE");
			break;
		}
		case 8: {
			Log.w(TAG, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE");
			break;
		}
		default: {
			Log.w(TAG, "Result Permission is " + requestCode);
		}

		}

	}

	/**
	 * Uses reflection on framework internals. The first block only looks up a
	 * PackageParser$Package constructor and makes it accessible. The second sets
	 * ActivityThread.mHiddenApiWarningShown on the current thread object, so the framework treats
	 * its hidden-API warning as already shown. Any failure is only printed.
	 */
	private void closeAndroidPDialog(){
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/*****SDK********************************************************/
	public void InitSDK() {
		Log.e("east2west", "init sdk");
		
		// Both listener fields are set when the instance is built, so they are non-null here.
		Wrapper.getInstance().Initialise(mContext, _lister); 
		WrapperAd.getInstance().Initialise(mContext, _ADListener);

		// Called before the getData/putData calls that follow, with the name of the preferences
		// store.
		SharedPreferencesUtil.getInstance(mContext,"MinimetroData");
		String _isSetTD = SharedPreferencesUtil.getData("IsSetTDData", "").toString();
		if(_isSetTD.isEmpty()){
			SharedPreferencesUtil.putData("IsSetTDData", "seted");

		}

		TimerTask task = new TimerTask(){
			public void run() {
			}
		};
		Timer timer =new Timer();
		timer.schedule(task, 20000);

		// An empty value means no check has passed yet; CheckSelfMD5 writes "sucess" when one
		// passes, so later launches skip the network round-trip.
		String _isCheckSign = SharedPreferencesUtil.getData("IsCheckSign", "").toString();
		if(_isCheckSign.isEmpty()){
			boolean isConnect = true;
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				isConnect= false;
			}
			NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isAvailable()) {
				isConnect =  false;
			}

			// Offline on a run where no check has yet passed: "NoConnect" is not "0", so
			// CheckSelfMD5 shows the exit dialog.
			if (!isConnect) {
				CheckSelfMD5("NoConnect");
			} else {
				// The POST runs off the main thread; CheckSelfMD5 switches to the UI thread itself
				// before showing its dialog.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ContentValues cv = new ContentValues();
						// Sends the certificate digest and the fixed sku "3003" as form fields.
						cv.put("sign", getSign(mContext));
						cv.put("sku", sku);
						String MD5result = Utils.httpPost(checkMD5Url, cv);
						CheckSelfMD5(MD5result);
					}
				}).start();
			}
		}


	}

	/**
	 * Hashes the first signing certificate with MD5 and returns it as 32 lowercase hex characters,
	 * or "" if the package or the algorithm is not found.
	 */
	public static String getSign(Activity mainActivity) {
		try {
			PackageInfo localPackageInfo = mainActivity.getPackageManager()
					.getPackageInfo(mainActivity.getPackageName(),
							PackageManager.GET_SIGNATURES);

			Signature localSignature = localPackageInfo.signatures[0];
			MessageDigest localMessageDigest = MessageDigest
					.getInstance("MD5");
			localMessageDigest.update(localSignature.toByteArray());
			byte[] arrayOfByte = localMessageDigest.digest();
			String hexString = toHex(arrayOfByte);
			return hexString;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Returns null, not "", for a null or empty array. Example: {-1, 5} gives 255 → "ff" and 5 →
	 * "5", padded to "05", so the result is "ff05".
	 */
	public static String toHex(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF maps negative bytes to 128..255; without it, toHexString would
			// print a sign-extended value such as "ffffffff".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/* 判断是否为正版游戏*/
	private String checkMD5Url = "http://pay.vendor.example/signValidate/AndroidValidate.php?";
	/**
	 * Only the exact string "0" passes. Any other value, including "" from a failed POST or
	 * "NoConnect", shows a non-cancelable dialog whose button and dismiss listener both end the
	 * process with System.exit.
	 */
	public static void CheckSelfMD5(String MD5result) {
		if(!MD5result.equals("0")){
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(UnityPlayer.currentActivity).create();
					alertDialog.setTitle("盗版：请购买正版游戏");
					alertDialog.setMessage("乫伽号:vendor");
					alertDialog.setButton(-1,"退出游戏" , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialogInterface) {
							System.exit(0);
						}
					});
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			});
		}else{
			SharedPreferencesUtil.putData("IsCheckSign", "sucess");

		}
	}

	/**
	 * Form-encodes params as UTF-8 and returns the response body only on HTTP 200; any other
	 * status, or a protocol or IO error, returns "".
	 */
	public static String Httppost(String URL,List<NameValuePair> params){
		HttpPost httpPost = new HttpPost(URL);
		String result = "";
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);// 设定发送的参数
			httpPost.setEntity(httpentity);
			HttpClient httpClient = new DefaultHttpClient();// 生成HttpClient对象，发送数据
			HttpResponse httpResponse = httpClient.execute(httpPost);// 获得服务器响应的信息
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void hideBottomUIMenu() {
		// On API 12–18 only the navigation bar is hidden. From API 19 on, sticky immersive and
		// full-screen flags are added. API 11 and below get no change.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Returned unchanged if the package lookup in getChannelID fails.
	 */
	private String ChannelUid = "e2w";
	private String sku = "3003";
	public void Login() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Requests login with a fixed login type from Const; the result arrives in the
				// _lister callbacks.
				Wrapper.getInstance().login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
			}
		});
	}

	public void Logout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Wrapper.getInstance().logout();
			}
		});
	}

	public void exchangeAccount() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public String getChannelID() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Reads a manifest meta-data value and removes the text "channel", so "channel12"
			// becomes "12".
			ChannelUid = appInfo.metaData.getString("UMENG_CHANNEL");
			ChannelUid = ChannelUid.replace("channel","");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.e("east2west", "channelid:" + ChannelUid);
		return ChannelUid;
	}

	public String getVersion() {
		return "1.0";
	}

	public void purchaseProduct(final String strProductId,final String strProductDescription,final String fPrice,final String useID,final String specialID,final String SamsungID,final String XiaomiID) {
		Log.e("east2west", "purchaseProduct" + strProductId + " " + strProductDescription + " " + fPrice + " " + useID);
		// Both fields are set on the calling thread before the purchase is posted, so they are
		// already in place when any callback arrives.
		_requestId = getCpOrederId();
		_strProductId = strProductId;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ConfigProducts.Item _productItem = new ConfigProducts.Item();
				_productItem.sProductIndex = strProductId; 
				_productItem.sProductName = strProductDescription; 
				_productItem.sProductPrice = fPrice; 
				try{
					// If the device ID cannot be read, the purchase still goes ahead with an empty
					// user ID.
					_productItem.sUserId = Utils.getDeviceId(mContext);
				}catch (Exception e) {
					_productItem.sUserId = "";
				}
				// specialID fills sProductId, while strProductId goes into sProductIndex, which
				// the callbacks read back as GameItem.index; the last two IDs fill store-specific
				// fields.
				_productItem.sProductId = specialID;
				_productItem.sProductSamsungId = SamsungID;
				_productItem.sProductXiaomiId = XiaomiID;
				Wrapper.getInstance().purchase(_productItem);
			}
		});
	}
	
	/**
	 * This overload leaves _strProductId and _requestId unchanged, so a callback fallback reports
	 * whatever the previous purchase left there.
	 */
	public void purchaseProduct(final String strProductId) {
		Log.e("east2west", "purchaseProduct[" + strProductId );
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Wrapper.getInstance().purchase(strProductId);
			}
		});
	}

	/**
	 * The JSON object is only logged; Unity receives the product ID alone. Clearing the fields
	 * afterwards means that a later cancel callback with a null item reports "".
	 */
	public void purchaseSucessUnity() {
		JSONObject object = new JSONObject();
		try {
			object.put("productID", _strProductId);
			object.put("productOrderID", _requestId);
			object.put("productCPOrderID", _cpRequestID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("InteractiveManager", "puchaseSucess",_strProductId);
		Logger.LOGI("purchase sucess-" + object.toString(),true);
		_requestId = "";
		_cpRequestID = "";
		_strProductId = "";
	}

	public void supplementPurchase() {
		Log.e("east2west", "supplementPurchase" );
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Posts first to Unity's current activity and then to mContext; runOnUiThread runs
				// the code at once when it is already on that activity's UI thread.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Wrapper.getInstance().supplementPurchase();
					}
				});
			}});
	}
	
	public void Exchange() {
		Log.e("east2west", "Exchange");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Wrapper.getInstance().redeem();
					}
				});
			}
		});
	}

	public void ExitGame() {
		Log.e("east2west", "ExitGame");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Wrapper.getInstance().exitGame();
			}
		});
	}
	/**
	 * Shows a short toast on mContext; it can be called from any thread because it posts to the UI
	 * thread.
	 */
	public void Message(final String news) {
		Log.e("east2west", "Message" + news);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, news, Toast.LENGTH_SHORT).show();				
					}
				});
			}
		});
	}



	public void ShowInsert() {
		Log.e("east2west", "ShowInsert");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						WrapperAd.getInstance().showInterstitialAd();					
					}
				});
			}
		});
	}

	public void ShowRewardVideo() {
		Log.e("east2west", "ShowRewardVideo");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						WrapperAd.getInstance().ShowVideoAd();					
					}
				});
			}
		});
	}

	public boolean IsVideoReady() {
		// Unlike the other bridge methods, this runs on the caller's thread and returns the answer
		// directly.
		boolean _isAvailable = WrapperAd.getInstance().IsVideoAdAvailable();
		Log.e("east2west", "IsVideoReady-" + _isAvailable);
		return _isAvailable;
	}

	/**
	 * str1 always becomes the positive button; str2 and str3 add the neutral and negative buttons
	 * unless they are the literal string "nil". Clicks send "1", "2" or "3" to PopupActionBack.
	 */
	public void AndroidActionPopup(final String title, final String message, final String str1, final String str2, final String str3) {
		Log.e("east2west", "AndroidActionPopup");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
						// From API 21 on, the Material alert style replaces the dark
						// device-default theme.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							theme = android.R.style.Theme_Material_Dialog_Alert;
						}

						android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(UnityPlayer.currentActivity,theme).create();
						alertDialog.setTitle(title);
						alertDialog.setMessage(message);
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, str1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "1");
							}
						});

						if (!str2.equals("nil")) {
							alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, str2, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "2");
								}
							});
						}

						if (!str3.equals("nil")) {
							alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, str3, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "3");
								}
							});
						}
						// A cancel is reported as "1", the same as the positive button.
						alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialogInterface) {
								UnityPlayer.UnitySendMessage("ToAndroidInteractive", "PopupActionBack", "1");
							}
						});
						alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialog.setCancelable(false);
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
					}

				});
			}
		});


	}

/****************Callback***********************************************/

	Callback.CallbackListener _lister = new Callback.CallbackListener() {
		// A null item gets only an error toast. Otherwise a null orderID or cpOrderID becomes "",
		// and an empty index keeps the product ID from purchaseProduct; purchaseSucessUnity then
		// notifies Unity and clears all three fields.
		@Override
		public void onPurchaseSuccessCallBack(Const.GameItem _gameItem) {
			if (_gameItem == null) {
				Log.e(TAG, "purchase sucess call back gameitem err!!");
				Message("支付返回数据异常，请反馈客服！kf@vendor.example");
			} else {
				_requestId = _gameItem.orderID == null ? "" : _gameItem.orderID;
				_strProductId = (_gameItem.index == null || _gameItem.index.isEmpty()) ? _strProductId : _gameItem.index;
				_cpRequestID = _gameItem.cpOrderID == null ? "" : _gameItem.cpOrderID;
				purchaseSucessUnity();
				Message("本游戏为单机游戏，请勿删除数据！");
			}
		}
		@Override
		public void onExchangeCancelCallBack() {
		}
		@Override
		public void onExchangeFailedCallBack(String errCode, String errMsg) {
			Message("兑换失败！ errcode：" + errCode + "  errMsg:" + errMsg);
		}
		@Override
		public void onExchangeSuccessCallBack(String type, String number) {
			// Unity receives the type and number joined by a comma, such as "coin,100".
			UnityPlayer.UnitySendMessage("InteractiveManager", "ExchangeSuccess", (type + "," + number));
		}
		@Override
		public void onGameItemPackage(ArrayList<Const.PackageGameItem> _packageItems) {
		}
		@Override
		public void onGameItemState(ArrayList<Const.GameItem> _gameItems) {
		}
		@Override
		public void onIsShowAds(boolean isShow) {
			
		}
		@Override
		public void onLoginCancelCallBack() {
			Log.e(TAG, "登陆失败！err:cancel");
			UnityPlayer.UnitySendMessage("InteractiveManager", "LoginFail", "cancel");
		}
		@Override
		public void onLoginFailedCallBack() {
			Log.e(TAG, "登陆失败！err:fail");
			UnityPlayer.UnitySendMessage("InteractiveManager", "LoginFail", "fail");
		}
		
		@Override
		public void onLoginInvalidCallBack() {
			Log.e(TAG, "登陆失败！err:Invalid");
			UnityPlayer.UnitySendMessage("InteractiveManager", "LoginFail", "Invalid");
		}
		
		@Override
		public void onLicenseFailed() {
			Log.e(TAG, "验证失败，需重新验证！");
			// A license failure starts Wrapper initialisation again with the same listener.
			Wrapper.getInstance().Initialise(mContext, _lister);

		}
		
		@Override
		public void onLicenseSuccess() {
			UnityPlayer.UnitySendMessage("InteractiveManager", "LicensedSuccess","");

		}
		
		@Override
		public void onLoginSuccessCallBack(Const.GameUser userInfo) {
			// Unity receives the device ID, not data from userInfo.
			String DeviceID = Utils.getDeviceId(mContext);
			Log.e(TAG, "登陆成功！"+DeviceID);
				UnityPlayer.UnitySendMessage("InteractiveManager", "LoginSucess", DeviceID);
		}

		@Override
		public void onPurchaseCancelCallBack(Const.GameItem _gameItem) {
            // A null item falls back to the stored product ID; the same rule applies to the
            // failure callback below.
            UnityPlayer.UnitySendMessage("InteractiveManager", "purchaseFail", (_gameItem == null ? _strProductId : _gameItem.index));
			Message("支付取消！");
		}

		@Override
		public void onPurchaseFailedCallBack(Const.GameItem _gameItem) {
            UnityPlayer.UnitySendMessage("InteractiveManager", "purchaseFail", (_gameItem == null ? _strProductId : _gameItem.index));
			Message("支付失败！");
		}

		@Override
		public void onSupplementPurchaseFailedCallBack(Const.GameItem gameItem,String errCode, String errMsg) {
		}

		@Override
		public void onSupplementPurchaseSuccessCallBack(Const.GameItem _gameItem) {
			if (_gameItem == null) {
				Log.e(TAG, "purchase sucess call back gameitem err!!");
				Message("支付返回数据异常，请反馈客服！kf@vendor.example");
			} else {
				_requestId = _gameItem.orderID == null ? "" : _gameItem.orderID;
				_strProductId = (_gameItem.index == null || _gameItem.index.isEmpty()) ? _strProductId : _gameItem.index;
				_cpRequestID = _gameItem.cpOrderID == null ? "" : _gameItem.cpOrderID;
				purchaseSucessUnity();
				Message("本游戏为单机游戏，请勿删除数据！");
			}
		}

	};
	
	
	/* for callback*/
	Callback.VideoAdCallback _ADListener = new Callback.VideoAdCallback() {

		@Override
		public void onVideoCompleted() {
			// Sends the tag stored by getAdType, then clears it, so a later result without a new
			// getAdType call reports "".
			UnityPlayer.UnitySendMessage("InteractiveManager", "AdShowSucess", adType);
			adType = "";
		}

		@Override
		public void onVideoFailed(int errorCode) {
			UnityPlayer.UnitySendMessage("InteractiveManager", "AdShowFail", adType);
			Logger.LOGE("show video err!-" + errorCode);
			adType = "";
		}

	};

	/**
	 * Writes param as the raw request body; setDoOutput makes the connection send a POST. Response
	 * lines are joined without newlines, and any exception returns what was read so far, or "" if
	 * nothing was. The streams are closed in finally.
	 */
	static String sendPost(String strUrl, String param) {
		String result = "";
		PrintWriter out = null;
		BufferedReader in = null;
		try {
			URL realUrl = new URL(strUrl);
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Log.e(TAG, "sendpostt err:" + e);
			e.printStackTrace();

		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Expects a Base64 PKCS#8 RSA private key and uses the "BC" provider. It signs the UTF-8 bytes
	 * with SHA256withRSA and returns Base64.DEFAULT text, which contains line breaks; it returns
	 * null on null input or any exception.
	 */
	public static String rsaSign(final String content, final String privateKey) {
		if (content == null || privateKey == null) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec priPKCS8    = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory          keyf        = KeyFactory.getInstance("RSA", "BC");
			PrivateKey          priKey      = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature    = java.security.Signature.getInstance("SHA256WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			byte[] signed   = signature.sign();
			return Base64.encodeToString(signed, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getCpOrederId() {
		// "hh" is the 12-hour field, so 14:05:09.007 gives "020509007" as the last nine digits of
		// the 17-digit stamp.
		final DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		// nextInt() % 100000 lies in -99999..99999; negating negatives gives 0..99999, and %05d
		// pads it, so 42 becomes "00042" and the ID is 22 characters.
		int randint = (new SecureRandom().nextInt()) % 100000;
		if (randint < 0) {
			randint = -randint;
		}
		String reqNo = format.format(new Date());
		reqNo = String.format("%s%05d", reqNo, randint);
		return reqNo;
	}

	public static void showToast(String str) {
		final String strToast = str;
		// Posting to the main looper makes this safe to call from background threads, but mContext
		// must already be set by onCreate.
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, strToast, Toast.LENGTH_LONG).show();
			}
		});
	}

}
