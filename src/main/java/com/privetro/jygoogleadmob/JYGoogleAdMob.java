/*
 * Connects the Google Mobile Ads full-screen formats (app open, interstitial, rewarded
 * interstitial and rewarded) and the device advertising ID to script code through @JSMethod entry
 * points. Each format follows the same path. A load method stores the caller's JSCallback in a
 * field and starts an SDK load. On success the ad goes into its own field and gets a
 * FullScreenContentCallback, which reports later events to that stored callback through
 * invokeAndKeepAlive, so one callback gets many replies. A show method works only after its load
 * has succeeded, and it uses its own callback just for the not-loaded reply. Replies are JSON
 * objects with errorCode, msg, often an event code string (100 loaded, 101 clicked, 103 dismissed,
 * 104 reward, 106 load failed, 107 shown) and sometimes a data object.
 */
package com.privetro.jygoogleadmob;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;

import java.io.IOException;

/**
 * Holds one loaded ad and one reply callback for each format. Each pair is written only by that
 * format's load method and the SDK callbacks that load installs. A later load replaces the stored
 * callback at once, and replaces the ad only when the new load succeeds.
 */
public class JYGoogleAdMob extends WXSDKEngine.DestroyableModule  {
    private static final String Tag = "JYGoogleAdMob";
    /**
     * Null until a rewarded load succeeds, and null again after dismissal. jy_showRewardedAd tests
     * it to choose between showing and sending the not-loaded reply.
     */
    private RewardedAd rewardedVideoAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private InterstitialAd interstitialAd;
    /**
     * Set in onAdLoaded on the UI thread and cleared on dismissal. jy_showAppOpenAD reads it both
     * before posting its Runnable and again inside it, where show is called.
     */
    private AppOpenAd appOpenAdObj;


    /**
     * The SDK listeners read these fields instead of the show call's callback. After a load, every
     * event for that format goes here, including the 104 reward raised during show, until the next
     * load for the same format overwrites the field.
     */
    private JSCallback rewardedVideoAdCallBack;
    private JSCallback rewardedInterstitialAdCallBack;
    private JSCallback interstitialAdCallBack;
    private JSCallback appOpenAdCallBack;


    /**
     * Registers the banner component class under the tag name JY_GoogleBanner. It sends no reply
     * to script, and a WXException from registration is only printed.
     */
    @JSMethod(uiThread = false)
    public void jy_init(){
        Log.d(Tag, "init");
        try {
            WXSDKEngine.registerComponent("JY_GoogleBanner", JYGoogleAdMobBannerComponent.class);
            Log.d(Tag, "registerComponent success");
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies exactly once through invoke. Success gives errorCode "0" with the advertising ID
     * under key oaid, and any caught exception gives errorCode "1" with its messages under data.
     * It runs with uiThread false, off the UI thread, because getAdvertisingIdInfo is a blocking
     * call that the library rejects on the main thread.
     */
    @JSMethod(uiThread = false)
    public void jy_getGaid(JSCallback callback){
        JSONObject res = new JSONObject();

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mWXSDKInstance.getContext());
            String oaid = adInfo.getId();
            // On success the caller gets a non-empty oaid. For example, a null ID or an empty
            // string is sent as oaid "0".
            if(oaid == null || oaid.length() == 0) oaid = "0";
            res.put("errorCode", "0");
            res.put("msg", "获取成功");
            res.put("oaid", oaid);
            callback.invoke(res);
        } catch (IOException e) {
            e.printStackTrace();
            res.put("errorCode", "1");
            res.put("msg", "获取失败");
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("localMsg", e.getLocalizedMessage());
            errorInfo.put("msg", e.getMessage());
            res.put("data", errorInfo);
            callback.invoke(res);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            res.put("errorCode", "1");
            res.put("msg", "获取失败 GooglePlayServicesNotAvailableException");
            JSONObject errorInfo = new JSONObject();

            errorInfo.put("code", e.errorCode);
            errorInfo.put("localMsg", e.getLocalizedMessage());
            errorInfo.put("msg", e.getMessage());
            res.put("data", errorInfo);
            callback.invoke(res);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            res.put("errorCode", "1");
            res.put("msg", "获取失败 GooglePlayServicesRepairableException");
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("code", e.getConnectionStatusCode());
            errorInfo.put("localMsg", e.getLocalizedMessage());
            errorInfo.put("msg", e.getMessage());
            res.put("data", errorInfo);
            callback.invoke(res);

        }
    }


    /**
     * This is the only loader with uiThread false. It posts the SDK load to the UI thread itself
     * through runOnUiThread, so the context must be an Activity for that cast to succeed. It does
     * not check adId before loading, unlike jy_loadRewardedAd.
     */
    @JSMethod(uiThread = false)
    public void jy_loadAppOpenAD(JSONObject options, JSCallback callback){
        // Stored before the load starts. Events from any app-open ad shown later, even one loaded
        // by an earlier call, then go to this callback until the next jy_loadAppOpenAD replaces
        // it.
        appOpenAdCallBack = callback;
        // Read once on the calling thread and captured by the Runnable below. A missing key gives
        // null, which is passed to the SDK unchanged.
        String adId  = options.getString("adId");
        ((Activity) mUniSDKInstance.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A default request with no extras. Each load builds a fresh one.
                AdRequest adRequest = new AdRequest.Builder().build();
                AppOpenAd.load(
                        mUniSDKInstance.getContext(), adId, adRequest,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd appOpenAd) {
                                // Stored before reply 100 is sent, so a show requested in answer
                                // to 100 finds the ad in place.
                                appOpenAdObj = appOpenAd;
                                appOpenAdObj.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // A shown ad is used up; the next show needs a new load.
                                        appOpenAdObj = null;
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "0");
                                        res.put("msg", "广告关闭");
                                        res.put("code", "103");
                                        // invokeAndKeepAlive leaves the callback usable, so events
                                        // from the ad of a later load can still reach it.
                                        appOpenAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "1");
                                        res.put("msg", "广告展示失败");
                                        JSONObject errorInfo = new JSONObject();
                                        errorInfo.put("code", adError.getMessage());
                                        res.put("data", errorInfo);
                                        appOpenAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d(Tag, "onAdShowedFullScreenContent");
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "0");
                                        res.put("msg", "广告完成");
                                        res.put("code", "107");
                                        appOpenAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        Log.d(Tag, "oninterstitialAdOpened");
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "0");
                                        res.put("msg", "广告点击");
                                        res.put("code", "101");
                                        appOpenAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdImpression() {

                                    }

                                });
                                // Load success, code 100, is sent only after the content callback
                                // is attached, so no show event can arrive before it.
                                Log.d(Tag, "oninterstitialAdLoaded");
                                JSONObject res = new JSONObject();
                                res.put("errorCode", "0");
                                res.put("msg", "广告加载完成");
                                res.put("code", "100");
                                appOpenAdCallBack.invokeAndKeepAlive(res);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                JSONObject res = new JSONObject();
                                res.put("errorCode", "0");
                                res.put("msg", "广告加载失败");
                                res.put("code", "106");
                                JSONObject errorInfo = new JSONObject();
                                errorInfo.put("code", loadAdError.getMessage());
                                res.put("data", errorInfo);
                                appOpenAdCallBack.invokeAndKeepAlive(res);
                            }
                        });
            }
        });

    }

    /**
     * Checks for a loaded ad on the calling thread. If there is one, it posts show to the UI
     * thread and never touches its own callback; the show events go to the callback stored by
     * jy_loadAppOpenAD.
     */
    @JSMethod(uiThread = false)
    public void jy_showAppOpenAD(JSONObject options ,JSCallback callback){
        if(appOpenAdObj!=null){
            ((Activity) mUniSDKInstance.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // show needs an Activity, hence the cast. Everything this show produces
                    // arrives through the content callback attached at load.
                    appOpenAdObj.show((Activity)mUniSDKInstance.getContext());
                }
            });


        }else{
            // Not loaded: errorCode "1" with no event code, sent through this call's callback and
            // kept alive.
            JSONObject res = new JSONObject();
            res.put("errorCode", "1");
            res.put("msg", "广告尚未加载");
            callback.invokeAndKeepAlive(res);
        }
    }


    /**
     * Runs on the UI thread and calls the SDK directly. The callback is stored even when the
     * context is not an Activity, but in that case no load starts and no reply is sent.
     */
    @JSMethod(uiThread = true)
    public void jy_loadRewardedInterstitialAd(JSONObject options, JSCallback callback){
        rewardedInterstitialAdCallBack = callback;
        if(mWXSDKInstance.getContext() instanceof  Activity){
            String adId  = options.getString("adId");
            AdRequest adRequest = new AdRequest.Builder().build();
            // Events then follow the same pattern as the app-open load: 100 on success, 106 with
            // the message under data.code on failure, and the content callback events after a
            // show.
            RewardedInterstitialAd.load(
                    mUniSDKInstance.getContext(), adId, adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            // The ad was loaded successfully.
                            JYGoogleAdMob.this.rewardedInterstitialAd = rewardedInterstitialAd;
                            // The content callback is attached before reply 100, so every later
                            // show of this ad reports to rewardedInterstitialAdCallBack.
                            JYGoogleAdMob.this.rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // A shown ad is used up; the next show needs a new load.
                                    JYGoogleAdMob.this.rewardedInterstitialAd = null;
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "0");
                                    res.put("msg", "广告关闭");
                                    res.put("code", "103");
                                    // Code 103 is sent after the field has been cleared, so a show
                                    // requested in answer to it gets the not-loaded reply.
                                    rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "1");
                                    res.put("msg", "广告展示失败");
                                    JSONObject errorInfo = new JSONObject();
                                    errorInfo.put("code", adError.getMessage());
                                    res.put("data", errorInfo);
                                    // The field is not cleared on a show failure, so the same ad
                                    // object can be shown again.
                                    rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d(Tag, "onAdShowedFullScreenContent");
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "0");
                                    res.put("msg", "广告完成");
                                    res.put("code", "107");
                                    rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.d(Tag, "oninterstitialAdOpened");
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "0");
                                    res.put("msg", "广告点击");
                                    res.put("code", "101");
                                    rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdImpression() {

                                }

                            });
                            Log.d(Tag, "oninterstitialAdLoaded");
                            JSONObject res = new JSONObject();
                            res.put("errorCode", "0");
                            res.put("msg", "广告加载完成");
                            res.put("code", "100");
                            // Load success, code 100, sent after the field is set and the listener
                            // attached.
                            rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // The field keeps its previous value, so an earlier loaded ad, if any,
                            // is still available to show.
                            Log.d(Tag, "onInterstitialAdFailedToLoad");
                            JSONObject res = new JSONObject();
                            res.put("errorCode", "0");
                            res.put("msg", "广告加载失败");
                            res.put("code", "106");
                            JSONObject errorInfo = new JSONObject();
                            errorInfo.put("code", loadAdError.getMessage());
                            res.put("data", errorInfo);
                            rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                        }
                    });
        }


    }


    /**
     * Shows the stored ad with a reward listener. When the context is not an Activity, nothing
     * happens and no reply is sent, not even the not-loaded one.
     */
    @JSMethod(uiThread = true)
    public void jy_showRewardedInterstitialAd(JSONObject options ,JSCallback callback){
        if(mWXSDKInstance.getContext() instanceof  Activity){
            if (rewardedInterstitialAd != null) {
                // Events from this show (107, 101, 103, or a show failure) come from the content
                // callback set at load, not from this method.
                rewardedInterstitialAd.show((Activity) mUniSDKInstance.getContext(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Logs the reward's toString and amount before the reply is built.
                        Log.d(Tag, "onRewarded = " + rewardItem.toString() + "；Amount = "+rewardItem.getAmount());
                        JSONObject res = new JSONObject();
                        res.put("errorCode", "0");
                        res.put("msg", "广告奖励发放");
                        res.put("code", "104");
                        JSONObject data = new JSONObject();
                        data.put("type", rewardItem.getType());
                        data.put("amount", rewardItem.getAmount());
                        res.put("data", data);
                        // Code 104 carries the reward's type and amount under data. It goes to the
                        // callback stored at load time, not to this method's callback.
                        rewardedInterstitialAdCallBack.invokeAndKeepAlive(res);
                    }
                });
            }else{
                // Not loaded: errorCode "1" with no event code, through this call's own callback.
                JSONObject res = new JSONObject();
                res.put("errorCode", "1");
                res.put("msg", "广告尚未加载");
                callback.invokeAndKeepAlive(res);
            }
        }

    }

    /**
     * Same flow as the rewarded-interstitial load: the callback is stored first, and nothing is
     * loaded or replied when the context is not an Activity. The replies are 100 or 106, then the
     * content events after a show.
     */
    @JSMethod(uiThread = true)
    public void jy_loadInterstitialAd(JSONObject options, JSCallback callback){
        interstitialAdCallBack = callback;
        if(mWXSDKInstance.getContext() instanceof  Activity){
            String adId  = options.getString("adId");
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    mUniSDKInstance.getContext(),
                    adId,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // interstitialAd here and JYGoogleAdMob.this.interstitialAd on the
                            // next line name the same field.
                            interstitialAd = ad;
                            JYGoogleAdMob.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // A shown ad is used up; the next show needs a new load.
                                    interstitialAd = null;
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "0");
                                    res.put("msg", "广告关闭");
                                    res.put("code", "103");
                                    // Code 103 is sent after the field is cleared, so the next
                                    // jy_showInterstitialAd answers not loaded until a new load
                                    // succeeds.
                                    interstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "1");
                                    res.put("msg", "广告展示失败");
                                    JSONObject errorInfo = new JSONObject();
                                    errorInfo.put("code", adError.getMessage());
                                    res.put("data", errorInfo);
                                    // A show failure sends errorCode "1" with the SDK message
                                    // under data.code and leaves the field set.
                                    interstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d(Tag, "onAdShowedFullScreenContent");
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "0");
                                    res.put("msg", "广告完成");
                                    res.put("code", "107");
                                    interstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.d(Tag, "oninterstitialAdOpened");
                                    JSONObject res = new JSONObject();
                                    res.put("errorCode", "0");
                                    res.put("msg", "广告点击");
                                    res.put("code", "101");
                                    interstitialAdCallBack.invokeAndKeepAlive(res);
                                }

                                @Override
                                public void onAdImpression() {

                                }

                            });
                            Log.d(Tag, "oninterstitialAdLoaded");
                            JSONObject res = new JSONObject();
                            res.put("errorCode", "0");
                            res.put("msg", "广告加载完成");
                            res.put("code", "100");
                            // Load success, code 100, sent only after the content callback is
                            // attached.
                            interstitialAdCallBack.invokeAndKeepAlive(res);
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Load failure, code 106, with the SDK message under data.code. Any
                            // earlier loaded interstitial stays in the field.
                            Log.d(Tag, "onInterstitialAdFailedToLoad");
                            JSONObject res = new JSONObject();
                            res.put("errorCode", "0");
                            res.put("msg", "广告加载失败");
                            res.put("code", "106");
                            JSONObject errorInfo = new JSONObject();
                            errorInfo.put("code", loadAdError.getMessage());
                            res.put("data", errorInfo);
                            interstitialAdCallBack.invokeAndKeepAlive(res);
                        }
                    });

        }
    }

    /**
     * An interstitial has no reward listener. After show, the only events are 107, 101 and 103,
     * or a show-failure reply with errorCode "1", and they go to the load-time callback.
     */
    @JSMethod(uiThread = true)
    public void jy_showInterstitialAd(JSONObject options ,JSCallback callback){
        // Without an Activity context the call does nothing and sends no reply.
        if(mWXSDKInstance.getContext() instanceof  Activity){
            if (interstitialAd != null) {
                // show is called without a listener, so no event from this show reaches this
                // method's callback.
                interstitialAd.show((Activity) mUniSDKInstance.getContext());
            }else{
                JSONObject res = new JSONObject();
                res.put("errorCode", "1");
                res.put("msg", "广告尚未加载");
                // Not loaded: errorCode "1" with no event code.
                callback.invokeAndKeepAlive(res);
            }
        }
    }

    /**
     * This is the only loader that checks adId before loading. A missing or empty id is answered
     * once with errorCode "1" through invoke, which does not keep the callback alive for later
     * events.
     */
    @JSMethod(uiThread = true)
    public void jy_loadRewardedAd(JSONObject options, JSCallback callback){
        // Stored before the adId check, so the missing-id reply also goes through the field.
        rewardedVideoAdCallBack = callback;
        if(mWXSDKInstance.getContext() instanceof  Activity){
            String adId  = options.getString("adId");
            // fastjson getString returns null for a missing key. Options without adId, or with
            // adId set to an empty string, both take this branch, and no load starts.
            if(adId == null || adId.length()==0){
                JSONObject res = new JSONObject();
                res.put("errorCode", "1");
                res.put("msg", "缺少adId参数");
                rewardedVideoAdCallBack.invoke(res);
            }else{
                AdRequest adRequest = new AdRequest.Builder().build();
                // The request is sent only when adId is non-empty. The replies after that follow
                // the same codes as the other loaders.
                RewardedAd.load(
                        mUniSDKInstance.getContext(), adId, adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                // Stored before the content callback is attached and before reply
                                // 100, so a show requested in answer to 100 finds the ad.
                                rewardedVideoAd = ad;
                                JYGoogleAdMob.this.rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // A shown ad is used up; the next show needs a new load.
                                        rewardedVideoAd = null;
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "0");
                                        res.put("msg", "广告关闭");
                                        res.put("code", "103");
                                        // Code 103 follows the field reset, so a show requested in
                                        // answer to it gets the not-loaded reply.
                                        rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "1");
                                        res.put("msg", "广告展示失败");
                                        JSONObject errorInfo = new JSONObject();
                                        errorInfo.put("code", adError.getMessage());
                                        res.put("data", errorInfo);
                                        // A show failure sends errorCode "1" with the message
                                        // under data.code. The field is left set.
                                        rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d(Tag, "onAdShowedFullScreenContent");
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "0");
                                        res.put("msg", "广告完成");
                                        res.put("code", "107");
                                        rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        Log.d(Tag, "onRewardedVideoAdOpened");
                                        JSONObject res = new JSONObject();
                                        res.put("errorCode", "0");
                                        res.put("msg", "广告点击");
                                        res.put("code", "101");
                                        rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                                    }

                                    @Override
                                    public void onAdImpression() {

                                    }

                                });
                                Log.d(Tag, "onRewardedVideoAdLoaded");
                                JSONObject res = new JSONObject();
                                res.put("errorCode", "0");
                                res.put("msg", "广告加载完成");
                                res.put("code", "100");
                                // Load success, code 100, sent through the stored callback and
                                // kept alive for the show events.
                                rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Load failure: code 106 with the SDK message under data.code.
                                // rewardedVideoAd keeps any ad from an earlier load.
                                Log.d(Tag, "onRewardedVideoAdFailedToLoad");
                                JSONObject res = new JSONObject();
                                res.put("errorCode", "0");
                                res.put("msg", "广告加载失败");
                                res.put("code", "106");
                                JSONObject errorInfo = new JSONObject();
                                errorInfo.put("code", loadAdError.getMessage());
                                res.put("data", errorInfo);
                                rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                            }
                        });

            }

        }
    }

    /**
     * Shows the stored rewarded ad with a reward listener. Without an Activity context, nothing is
     * shown and no reply is sent.
     */
    @JSMethod(uiThread = true)
    public void jy_showRewardedAd(JSONObject options ,JSCallback callback){
        if(mWXSDKInstance.getContext() instanceof  Activity){
            if (rewardedVideoAd != null) {
                // 107, 101 and 103 from this show come through the content callback set at load.
                // Only the reward comes through the listener given here.
                rewardedVideoAd.show((Activity) mUniSDKInstance.getContext(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.d(Tag, "onRewarded = " + rewardItem.toString() + "；Amount = "+rewardItem.getAmount());
                        JSONObject res = new JSONObject();
                        res.put("errorCode", "0");
                        res.put("msg", "广告奖励发放");
                        res.put("code", "104");
                        JSONObject data = new JSONObject();
                        data.put("type", rewardItem.getType());
                        data.put("amount", rewardItem.getAmount());
                        res.put("data", data);
                        // Code 104, with data.type and data.amount taken from the RewardItem. For
                        // example, a reward of type coins and amount 10 gives data
                        // {"type":"coins","amount":10}, sent to the callback stored by
                        // jy_loadRewardedAd.
                        rewardedVideoAdCallBack.invokeAndKeepAlive(res);
                    }
                });
            }else{
                // Not loaded: errorCode "1" with no event code, through this call's own callback
                // and kept alive.
                JSONObject res = new JSONObject();
                res.put("errorCode", "1");
                res.put("msg", "广告尚未加载");
                callback.invokeAndKeepAlive(res);
            }
        }


    }





    /**
     * Does nothing; the ad and callback fields keep their values when the module is destroyed.
     */
    @Override
    public void destroy() {

    }
}
