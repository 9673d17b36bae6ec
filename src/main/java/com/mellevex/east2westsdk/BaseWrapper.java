/*
 * Base layer of an SDK wrapper for an Android game. It shows a chain of splash images, fetches a
 * parameter URL for the configured SKU, runs a redeem-code dialog, re-checks unresolved payment
 * requests against a server, and shows exit dialogs, while its purchase, login and lifecycle
 * methods here only log. Initialise must run first, since it stores the activity and callback
 * listener that most other methods read and check for null. Work passes through mHandler: callers
 * post messages, the handler shows dialogs or starts background threads, and results go back to
 * the listener. Pending payment request ids live in a static map shared by all instances and saved
 * to shared preferences after changes.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapper {
	/**
	 * Login states read by Login(); within this class mLoginState is only read, starting at
	 * eNotLogin.
	 */
	enum LoginState {
		eNotLogin,eLogined,eNotAccount
	};
	
	protected com.mellevex.east2westsdk.Callback.CallbackListener mCallback;
	protected Activity mActivity = null;
	protected ConfigProducts mProduct = null;
	/**
	 * Set true once the splash chain finds no image asset for the current count.
	 */
	protected boolean mIsSplash = false;
	protected LoginState   mLoginState = LoginState.eNotLogin; //0:没有登陆 1：已登陆  2.无华为账号
	/**
	 * Device id, set by Login() in the eNotAccount state and sent as userID in supplement queries;
	 * null until then.
	 */
	protected String       mUUid;            //无华为账号：设备号
	/**
	 * Supplement query endpoint, read from config in Initialise.
	 */
	protected String mE2WSupplementUrl;
	protected String mSku;
	
	protected static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";// 未查询到结果的支付订单集合

	/**
	 * Maps each unresolved payment request id to its product index. It is static, so every wrapper
	 * instance shares one map, loaded in Initialise and written back under UNCHECKPAYREQUESTID.
	 */
	protected static Map<String, String> CheckPayRequestIdmap = null;// 未查询到结果的支付订单对象

	
	/**
	 * Records the SKU and hands it to mHandler, whose H_GET_PARAM_URL case starts a thread calling
	 * Utils.getParamUrl with mActivity, the handler and mCallback, so those should be set before
	 * this runs.
	 */
	protected void setSku(String sku)
	{
		mSku = sku;
		Message msg = mHandler.obtainMessage();
		msg.what = Const.H_GET_PARAM_URL;
		msg.obj = sku;
		mHandler.sendMessage(msg);
	}
	protected void setScreentOrient(Const.ScreentOrient screentOrient)
	{

	}
	/**
	 * Built at field initialisation with the no-argument constructor, so it handles messages on
	 * the looper of the thread that creates the wrapper. Dialogs are moved to the UI thread
	 * explicitly, and network calls run on new threads.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			{
				switch (msg.what) {
				case Const.H_GET_PARAM_URL:
					final String sku = (String) msg.obj;
					new Thread(new Runnable() {
						public void run() {
							Utils.getParamUrl(mActivity, mHandler, sku, mCallback);
						}
					}).start();
					break;
				case Const.H_SHOW_SPLASH:
					final Activity activity = (Activity)msg.obj;
					// arg1 counts which splash image to show: 0 loads e2wsdk_splash.png, 1 loads
					// e2wsdk_splash1.png, 2 loads e2wsdk_splash2.png, and so on.
					final int count = msg.arg1;
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					String name = "e2wsdk_splash.png";
					if(count > 0)
					{
						name = "e2wsdk_splash"+count+".png";
					}
					// A missing asset makes open throw; the exception is printed and the stream
					// stays null, which ends the chain below.
					InputStream inputStream = null;
					try {
						inputStream = activity.getResources().getAssets().open(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(inputStream != null)
					{
						// The bitmap is decoded before the stream is closed, then the view is
						// added on the UI thread through the decor view.
						final Bitmap bitmap =BitmapFactory.decodeStream(inputStream);
						try {
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.getWindow().getDecorView().post(new Runnable() {
							public void run() {
								final ImageView image = new ImageView(activity);
								image.setImageBitmap(bitmap);
								activity.addContentView(image,params);
								image.setScaleType(ImageView.ScaleType.FIT_XY); 
								// The three-second wait runs on its own thread so the UI thread
								// stays free while the splash is visible.
								new Thread(new Runnable(){

									public void run() {
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// Removal waits a further 300 ms, while the next splash
										// message is posted at once, so the next image is added
										// about 300 ms before this one is removed.
										activity.getWindow().getDecorView().postDelayed(new Runnable() {
											public void run() {
												ViewGroup vg = (ViewGroup)image.getParent();
												vg.removeView(image);
											}
										},300);							        						        							        
										activity.getWindow().getDecorView().post(new Runnable() {
											public void run() {
												Message message =mHandler.obtainMessage();
												message.what = Const.H_SHOW_SPLASH;
												message.obj = activity;
												message.arg1 = count+1;
												mHandler.sendMessage(message);
											}
										});						        
									}
								}).start();
							}
						});
					}
					else
					{
						// Reached when the asset for the current count does not exist, ending the
						// chain; if the first image is missing, the chain ends before anything is
						// shown.
						mIsSplash = true;
					}
					break;
				case Const.H_EXCHANGE:
					final Const.ExchangeParam ep = (Const.ExchangeParam)msg.obj;
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							final EditText inputServer = new EditText(mActivity);
							// Redeem codes longer than ten characters cannot be typed.
							inputServer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setTitle("请输入兑换码:").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Both buttons hand their work to a new thread, so the
									// listener's exchange callbacks run off the UI thread.
									new Thread(new Runnable() {
										public void run() {
											ep.callback.onExchangeCancelCallBack();
										}
									}).start();
								}
							});
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									new Thread(new Runnable() {
										public void run() {
											String cdkey = inputServer.getText().toString();
											// The MD5 sign covers the access token followed by the
											// code; for example, token "T" and code "ABC" sign the
											// string "TABC".
											String prKey =ep.accesstoken+ cdkey;
											String sign= Utils.encryptionMD5(prKey);			
											ContentValues content = new ContentValues();
											content.put("appid", ep.appid);
											content.put("sign",sign);
											content.put("cdkey",cdkey);		
											String log = Utils.httpPost(ep.exchangeUrl, content);
											Logger.LOGE("[log]"+log,true);
											// With no response body the thread ends without
											// calling any exchange callback.
											if(log == null)
											{

												return;
											}

											JSONTokener jsonParser = new JSONTokener(log);
											try {
												JSONObject  Parameter = (JSONObject)jsonParser.nextValue();									
												String errorcodeString = Parameter.getString("code");
												Logger.LOGE("[errorcodeString]"+errorcodeString,true);
												// errorCode == 0表示兑换成功          
												if(errorcodeString.equalsIgnoreCase("0"))
												{
													JSONArray jArroy = Parameter.getJSONArray("msg"); // msg 的组织结构为 [{"M10":1},{"M20":1}]

													int nNum =jArroy.length();

													for( int i=0;i<nNum;i++)

													{
														// Each array element is read as a string and parsed
														// again as its own object, whose keys are product
														// ids and whose values are counts.
														String strkey = jArroy.getString(i);

														JSONObject jsonObject= new JSONObject(strkey);

														Iterator<String> iterator = jsonObject.keys();  // M10 即是购买的商品的ID

														while(iterator.hasNext())

														{
															String key = (String)iterator.next(); //key 即商品的id
															String num = jsonObject.getString(key); 
															int keyNum =  Integer.parseInt(num); // num 为该商品的数量
															// A count is reported as that many separate success
															// calls of quantity "1"; {"M10":2} gives two calls
															// with "M10".
															for( int j=0;j<keyNum; j++)
															{
																ep.callback.onExchangeSuccessCallBack(key,  "1");
															}
														}
													}	 
												}else{
													String errorMsg = Parameter.getString("errmsg");                 
													ep.callback.onExchangeFailedCallBack(errorcodeString,  errorMsg);
													Logger.LOGI(log, true);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A malformed reply is reported with code "-1000"
												// and the parser message.
												ep.callback.onExchangeFailedCallBack("-1000", e.getMessage());
											}
										}
									}).start();
								}
							});
							// Back presses and outside touches cannot dismiss the dialog, so it
							// ends only through one of its two buttons.
							builder.setCancelable(false);
							builder.show();
						}
					});
					break;
				}
			}
		}
	};

	public BaseWrapper() {
		mIsSplash = false;
	}

	public ConfigProducts getProduct() {
	    return mProduct;
	}

	/**
	 * Stores the activity and listener first because the splash, permission and SKU steps that
	 * follow read them. It then loads product and URL config, starts the splash chain at count 0,
	 * loads pending request ids, requests permissions with request code 2 and posts the configured
	 * SKU.
	 */
	public void Initialise(Activity activity, com.mellevex.east2westsdk.Callback.CallbackListener CallBack) {
	    mActivity = activity;
	    mCallback = CallBack;
	    Log.i("EAST2WESTSDK","base Initialise");
	    mProduct = new ConfigProducts(activity);
	    mE2WSupplementUrl = ConfigParam.getInstance(activity).E2WSupplementUrl;
	    {
		Message msg = mHandler.obtainMessage();
		msg.what = Const.H_SHOW_SPLASH;
		msg.obj = activity;
		msg.arg1 = 0;
		mHandler.sendMessage(msg);   
	    }
	    
	    // 1.读取未查询到结果的支付信息
	    SharedPreferencesUtil.getInstance(activity, "pay_request_ids");
	    CheckPayRequestIdmap = SharedPreferencesUtil.getHashMapData(UNCHECKPAYREQUESTID, String.class);
	    // 3.动态权限申请
	    Utils.requestPermissions(activity,2,permissionGrant);
		setSku(ConfigParam.getInstance(activity).SKU);
	}
	public void login(Const.LoginType eLoginType) {
	    Logger.LOGI(GetStoreName()+"[login]"+eLoginType);
	}
	public void logout() {
	    Logger.LOGI(GetStoreName()+"[logout]");
        
	}
	/**
	 * Looks the index up in the product config. An unknown index is logged and dropped with no
	 * callback; otherwise the Item overload handles it.
	 */
	public void purchase(String sItemIndex){
	    Logger.LOGI("item=="+sItemIndex,true);
	    Log.i("EAST2WESTSDK",sItemIndex);
	    ConfigProducts.Item item = mProduct.getItem(sItemIndex);
	    if(item == null)
	    {
		Log.i("EAST2WESTSDK",sItemIndex);
		Logger.LOGE("item error[item is null]"+sItemIndex);
		return;
	    }
	    purchase(item);
	}
	/**
	 * Here the purchase only logs the item's index, price and name; no listener callback is made.
	 */
	public void purchase(ConfigProducts.Item item){
	    Log.i("EAST2WESTSDK","super purchase");
	    Logger.LOGI(GetStoreName()+"[purchase:"+item.sProductIndex+","+item.sProductPrice+","+item.sProductName+"]");   
	   
	}
	public void purchase(String sItemIndex,String sPrice,String sItemName){
	    Logger.LOGI("[purchase]=[id]"+sItemIndex+"[price]"+sPrice+"[name]"+sItemName,true);
        ConfigProducts.Item item = mProduct.getItem(sItemIndex);
        if(item == null)
        {
            Logger.LOGI("item error[item is null]"+sItemIndex,true);
            return;
        }
        // The caller's price and name are written onto the looked-up Item before delegating, so
        // purchase(Item) receives them instead of the configured values.
        item.sProductPrice = sPrice;
        item.sProductName = sItemName;
        purchase(item);
    }
	
	
	   /**
	    * Each change rewrites the whole map to preferences, so an id added here stays pending
	    * across restarts until it is removed or settled by supplementPurchase. Initialise must
	    * have loaded the map first.
	    */
	   public void addRequestId(String requestID, String productindex) {
	        CheckPayRequestIdmap.put(requestID, productindex);
	        SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	    }
	    /**
	     * Removing an id that is not present still rewrites the stored map.
	     */
	    public void removeRequestId(String requestID) {
	        CheckPayRequestIdmap.remove(requestID);
	        SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	    }
	    /**
	     * Guards supplementPurchase: when true, a toast is shown instead of starting a query.
	     * Within this class it is only read.
	     */
	    protected boolean mIsSupplement = false;
		
	/**
	 * Queries the server for every pending request id on one background thread and settles each
	 * entry by the reply code.
	 */
	public void supplementPurchase() {
        Logger.LOGI("start supplement----",true);
        Logger.LOGI("mIsSupplement =" + mIsSupplement,true);
        if (mCallback == null || mActivity == null) {

        	Logger.LOGE("init fail. please check if not Initialise.", true);
        	Logger.LOGI("mCallback == null || mActivity == null ", true);
            return;
        }
        if (!mIsSupplement) {
            new Thread(new Runnable() {
                public void run() {
                    Logger.LOGI("run supplement----", true);
                    Logger.LOGI("it.hasNext()----", true);
                    Iterator<Map.Entry<String, String>> it = CheckPayRequestIdmap.entrySet().iterator();
                    while (it.hasNext()) {
                        String req = "";
                        Map.Entry<String, String> entry = it.next();
                        final String reqId = entry.getKey();
                        Logger.LOGI("requid:" + reqId, true);
                        ContentValues content = new ContentValues();
                        String channel = Utils.getCurrentChannel(mActivity);
                        Random random = new Random();
                        // rand is the decimal text of a random int, possibly negative, sent both
                        // as its own field and inside the signed data.
                        String rand = "" + random.nextInt();
                        content.put("userID", mUUid);
                        content.put("requestId", reqId);
                        content.put("channel", channel);
                        content.put("rand", rand);
                        // The RSA-signed string is "requestId=" plus the id, "&" and the random
                        // number with no key name; for example, id "r1" and rand "-42" sign
                        // "requestId=r1&-42".
                        String data = "requestId=" + reqId + "&" + rand;
                        String url = mE2WSupplementUrl;
                        String privateKey = ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey;
                        String sign = Utils.rsaSign(data, privateKey);
                        content.put("sign", sign);
                        content.put("appid", ConfigParam.getInstance(mActivity).SKU);
                        req = Utils.httpPost(url, content);
                        final String goodsid = entry.getValue();
                        Logger.LOGI("req:" + req, true);
                        // An empty or failed reply leaves the entry in the map, to be tried on a
                        // later call.
                        if (req == null || req.isEmpty()) {
                            continue;
                        }
                        JSONTokener jsonTokener = new JSONTokener(req);
                        try {
                            {
                                final JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                if (jsonObject == null) {
                                    continue;
                                }
                                int code = jsonObject.getInt("code");
                                final int code_ = code;
                                // code 0 成功，1失败
                                if (code == 0) {
                                    // Removal goes through the iterator so the loop over the same
                                    // map stays valid. Code 0 reports success with the product
                                    // index and request id.
                                    it.remove();
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                        	Const.GameItem item = new Const.GameItem();
                                        	item.index =goodsid;
                                        	item.cpOrderID = reqId;
                                            mCallback.onSupplementPurchaseSuccessCallBack(item);
                                            
                                        }
                                    });
                                } else if (code == 1) {
                                    String msg = jsonObject.getString("msg");
                                    final String msg_ = msg;
                                    Logger.LOGI(code + "[" + msg + "]");
                                    // Code 1 is final: the entry is dropped and a failure is
                                    // reported with code "1" and the server message.
                                    it.remove();
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                        	Const.GameItem item = new Const.GameItem();
                                        	item.index =goodsid;
                                        	item.cpOrderID = reqId;
                                            mCallback.onSupplementPurchaseFailedCallBack(item,  code_+"", msg_);
                                        }
                                    });
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    final String msg_ = msg;
                                    Logger.LOGD(code + "[" + msg + "]");
                                    // Any other code reports a failure but keeps the entry, so the
                                    // same request is queried again on the next call.
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                        	Const.GameItem item = new Const.GameItem();
                                        	item.index =goodsid;
                                        	item.cpOrderID = reqId;
                                            mCallback.onSupplementPurchaseFailedCallBack(item,  code_+"", msg_);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors, including a missing code or msg key, keep the entry
                            // and move on to the next one.
                            e.printStackTrace();
                            Logger.LOGE(e.toString(), true);
                            continue;
                        }
                    }
                    // The map is saved once after the loop, so removals from this pass reach
                    // preferences only after every request has been handled.
                    SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
                }
            }).start();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "查询中，请稍候...", Toast.LENGTH_LONG).show();
                }
            });

        }
	}
	    
	
	/**
	 * The lifecycle hooks below only log, using the runtime class name.
	 */
	public void onRestart(){
	    Logger.LOGI(GetStoreName()+"[onRestart]");
	}
	public void onPause(){
	    Logger.LOGI(GetStoreName()+"[onPause]");
	}
	public void onResume(){
	    Logger.LOGI(GetStoreName()+"[onResume]");
	}
	public void onStop(){
	    Logger.LOGI(GetStoreName()+"[onStop]");
	}
	public void onDestroy(){
	    Logger.LOGI(GetStoreName()+"[onDestroy]");
	}
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	public String GetStoreName(){
	    return getClass().getSimpleName();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    Logger.LOGI(GetStoreName()+"[onActivityResult]");
    }
    public void onNewIntent(Intent intent){
        Logger.LOGI(GetStoreName()+"[onNewIntent]");
    }
    
    /**
     * Grant callback passed to Utils.requestPermissions; it does nothing when permissions are
     * granted.
     */
    private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };
 
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.LOGI(GetStoreName()+"[onRequestPermissionsResult]");
        switch (requestCode) {
        case 2:
            {
                // Only the first result is checked. If it was denied, the same request repeats
                // with code 2; an empty result array does nothing.
                if (grantResults.length > 0  && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Utils.requestPermissions(mActivity, 2, permissionGrant);
                }
            }
            break;
        default:
            break;
        }
    }
    //兑换
    public void redeem(){
    	
    	 // redeem() takes the exchange URL from config, the next overload adds the app id and
    	 // token from config, and exchange posts them to mHandler, whose H_EXCHANGE case shows the
    	 // code dialog.
    	 if (mCallback == null || mActivity == null) {
    	        Logger.LOGE("init fail. please check if not Initialise.",true);
    	        return;
    	 }
    	String exchangeUrl = ConfigParam.getInstance(mActivity).E2WExchangeUrl;
    	redeem(exchangeUrl);
    }
	public void redeem(String exchangeUrl) {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.",true);
			return;
		}
		String appid = ConfigParam.getInstance(mActivity).E2WExchangeAppid;
		String accesstoken = ConfigParam.getInstance(mActivity).E2WExchangeToken;
		exchange(appid, accesstoken, exchangeUrl);
	}
	public void exchange(String appid, String accesstoken, String exchangeUrl) {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.",true);
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = Const.H_EXCHANGE;
		// The listener is captured in the parameters here, so the dialog reports to the listener
		// set at call time even if mCallback changes later.
		final Const.ExchangeParam ep = new Const.ExchangeParam();
		ep.appid = appid;
		ep.accesstoken = accesstoken;
		ep.exchangeUrl = exchangeUrl;
		ep.callback = mCallback;
		msg.obj = ep;
		mHandler.sendMessage(msg);
	}
	public void exitGame() {
		
		 if (mCallback == null || mActivity == null) {
		        Logger.LOGE("init fail. please check if not Initialise.",true);
		        return;
		 }
		
		// Posting to the decor view runs the dialog on the UI thread, whichever thread calls
		// exitGame.
		mActivity.getWindow().getDecorView().post(new Runnable(){
	        
	        public void run() {

	            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
	            builder.setMessage("确认退出吗?");  
	            builder.setTitle("提示");  
	            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int which) { 

	                    // On confirm the activity is finished and then the process is killed.
	                    mActivity.finish();
	                    android.os.Process.killProcess(android.os.Process.myPid());  
	                }  
	            });  
	            builder.setNegativeButton("取消",  
	              new android.content.DialogInterface.OnClickListener() {  
	                  public void onClick(DialogInterface dialog, int which) {  
	                      dialog.dismiss();  
	                  }  
	              });  
	            builder.create().show(); 
	        }
	    });
		
		
	}
	
	/**
	 * Shows the same confirmation dialog, but on confirm it finishes each activity in the list in
	 * order before killing the process. A null list returns at once.
	 */
	public void exitGame(final ArrayList<Activity> activities){
		
		 if (activities ==null) {
		        return;
		 }
		
		 mActivity.getWindow().getDecorView().post(new Runnable(){
		        
		        public void run() {

		            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
		            builder.setMessage("确认退出吗?");  
		            builder.setTitle("提示");  
		            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {  
		                    
		                	for (int i = 0; i < activities.size(); i++) {
		                		activities.get(i).finish();
							}
		                	
		                    android.os.Process.killProcess(android.os.Process.myPid());  
		                }  
		            });  
		            builder.setNegativeButton("取消",  
		              new android.content.DialogInterface.OnClickListener() {  
		                  public void onClick(DialogInterface dialog, int which) {  
		                      dialog.dismiss();  
		                  }  
		              });  
		            builder.create().show(); 
		        }
		 });
	}
	
	/**
	 * Returns false here.
	 */
	public boolean IsTencentChannel(){
		return false;
	}
	/**
	 * In the logged-in state nothing happens. Without an account, the device id becomes mUUid for
	 * supplement queries. Otherwise login is called with the required login type, and here that
	 * call only logs.
	 */
	public void Login() {
		if(mLoginState == LoginState.eLogined){
			
		}else if(mLoginState == LoginState.eNotAccount){
			mUUid = Utils.getDeviceId(mActivity);
		}
		else{
			login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
		}
	}
}
