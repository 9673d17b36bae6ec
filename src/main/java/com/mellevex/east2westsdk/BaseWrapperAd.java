/*
 * Base ad wrapper that stores an activity and a video-ad callback, logs placeholder calls for each
 * ad type, and drives a timed interstitial loop on background threads. Initialise starts a retry
 * thread that calls showTimeIntervalAds until it succeeds or two minutes pass. Once started, the
 * interval thread shows an interstitial through the WrapperAd instance each time the interval
 * elapses while no ad is flagged as showing. resetShowAdTimeInterval clears that flag and restarts
 * the clock, and the threads share these volatile flags.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.Random;

public class BaseWrapperAd {

	protected Callback.VideoAdCallback mCallback;
	protected Activity mActivity = null;
	protected boolean mResetTimeCount = false;
	/**
	 * Written by resetShowAdTimeInterval and consumed by the interval thread, which clears it and
	 * restarts its clock.
	 */
	protected volatile boolean mResetTime = false;
	/**
	 * Set by the interval thread when it requests an interstitial and cleared only by
	 * resetShowAdTimeInterval, so the next interval ad waits for that call.
	 */
	protected volatile boolean mbAdIsShowing = false;
	protected volatile boolean mIntervalAdsStarted = false;
	
	public BaseWrapperAd(Activity activity, Callback.VideoAdCallback callback){
		this.Initialise(activity, callback);
	}
	
	/**
	 * Leaves activity and callback null, so showTimeIntervalAds returns false until Initialise is
	 * called.
	 */
	public BaseWrapperAd(){}
	

    public void Initialise(Activity activity, Callback.VideoAdCallback callback){
    	mActivity = activity;
    	mCallback = callback;
        
        // Keep trying to start the interval ad thread for up to two minutes
        new Thread(new Runnable() {
			public void run() {
				long tm = System.currentTimeMillis();
				while(true) {
					// Each attempt redraws the random chance in getRandomAd; if the callback or
					// the adv setting is null, every attempt fails until the time limit.
					if(mIntervalAdsStarted || showTimeIntervalAds(15)) return;
					long endTm = System.currentTimeMillis();
					// Integer division truncates, so 119999 ms gives 1 and the thread exits once
					// 120000 ms have passed.
					long nowMi = (endTm - tm) / 1000 / 60;
					if(nowMi >= 2) return;
				}
			}
		}).start();
    }
	
    public String GetStoreName() {
		return this.getClass().getSimpleName();
	}
    
    
    public void showBannerAd() {Logger.LOGE("showBannerAd");}
    public void showInterstitialAd() {Logger.LOGE("showInterstitialAd");}
    public void showOpenScreenAd() {Logger.LOGE("showOpenScreenAd");}
    
    public boolean showTimeIntervalAds(final int nShowAdTimeInterval){
		boolean bBackValue = false;
		// Integer.valueOf in getRandomAd throws NumberFormatException if adv is not a decimal
		// integer.
		if(mCallback!=null && Const.netWorkParam.adv != null && getRandomAd(Const.netWorkParam.adv) && nShowAdTimeInterval>0){
				Thread threadShowAd = new Thread(new Runnable() {
					@Override
					public void run() {
						long mi1,mi2;
						mi1 = System.currentTimeMillis();
						while(true) {
							mi2 = System.currentTimeMillis();
							if(mResetTime) {
								mResetTime = false;
								mi1 = System.currentTimeMillis();
							}
							// Elapsed seconds are truncated, so with an interval of 15 the test
							// first passes at 16000 ms.
							if(!mbAdIsShowing && (mi2-mi1)/1000>nShowAdTimeInterval) {
								mbAdIsShowing = true;
								mi1 = System.currentTimeMillis();
								// Re-initialising the shared instance also starts that instance's
								// own retry thread.
								BaseWrapperAd mWrapAd = WrapperAd.getInstance();
								mWrapAd.Initialise(mActivity, mCallback);
								mWrapAd.showInterstitialAd();								
							}
						}
					}
				}); 				
				threadShowAd.start();
				mIntervalAdsStarted = true;
				bBackValue = true;
		}
		return bBackValue;
	}
    
    public boolean getRandomAd(String strRandomNumber){
		return getRandomAd(Integer.valueOf(strRandomNumber));
	}

     /**
      * The result is true with roughly nRandomAd percent chance: r ranges over 0..99, so 30
      * matches 0..29, and values of 0 or less never match while 100 or more always do.
      */
     public boolean getRandomAd(int nRandomAd) {
    	final int nRet = 100;
        Random rand = new Random();
        int r = rand.nextInt(nRet);
        if(r < nRandomAd) return true;
        else return false;
    }
	
    public void resetShowAdTimeInterval() {
		mResetTime = true;
		mbAdIsShowing = false;
		mResetTimeCount = true;
	}
    
    
    public boolean IsVideoAdAvailable() {return false;}
	public void ShowVideoAd() {
		Logger.LOGI("ShowVideoAd");
	}

	public void onRestart() {
		Logger.LOGI(this.GetStoreName()+"[onRestart]");
	}

	public void onPause() {
		Logger.LOGI(this.GetStoreName()+"[onPause]");
	}

	public void onResume() {
		Logger.LOGI(this.GetStoreName()+"[onResume]");
	}

	public void onStop() {
		Logger.LOGI(this.GetStoreName()+"[onStop]");
	}

	public void onDestroy() {
		Logger.LOGI(this.GetStoreName()+"[onDestroy]");
	}
}
