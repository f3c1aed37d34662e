/*
 * Robolectric tests for the AdMob module. Its jy_ methods are called with two RecordingCallbacks.
 * Every event in an ad's life goes to the load callback, while the show callback only hears the
 * refusal when nothing is loaded. Most tests load an ad, run the main looper so the load result
 * arrives, then show the ad and compare the codes collected in load. One test checks that jy_init
 * registers the banner component and that the banner loads the adId set on it.
 */
package com.privetro.jygoogleadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.AdSize;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class JYGoogleAdMobTest {

    private JYGoogleAdMob module;
    private Activity activity;
    private WXSDKInstance instance;
    private RecordingCallback load;
    private RecordingCallback show;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        module = new JYGoogleAdMob();
        module.mUniSDKInstance = instance;
        module.mWXSDKInstance = instance;
        load = new RecordingCallback();
        show = new RecordingCallback();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject ad(String adId) {
        return JSON.parseObject("{\"adId\":\"" + adId + "\"}");
    }

    /**
     * Collects each result's code as a string; a result with no code gives null, as the
     * failed-show test expects.
     */
    private static List<String> codes(RecordingCallback callback) {
        List<String> codes = new ArrayList<>();
        for (Object result : callback.results) {
            codes.add(((JSONObject) result).getString("code"));
        }
        return codes;
    }

    /**
     * The show callback's refusal when no ad is loaded: errorCode 1 plus its message.
     */
    private void assertNotLoaded() {
        assertEquals("1", show.last().getString("errorCode"));
        assertEquals("广告尚未加载", show.last().getString("msg"));
    }

    @Test
    public void initRegistersTheBannerThatLoadsItsAdId() throws Exception {
        module.jy_init();
        Class<?> type = WXSDKEngine.getComponentClass("JY_GoogleBanner");
        assertSame(JYGoogleAdMobBannerComponent.class, type);
        // Builds the registered class through its WXSDKInstance constructor, then sets the adId
        // attribute on the view it created.
        JYGoogleAdMobBannerComponent banner = (JYGoogleAdMobBannerComponent) type.getConstructor(WXSDKInstance.class).newInstance(instance);
        banner.createView();
        banner.updateAttrs(Collections.singletonMap("adId", "banner-unit"));
        assertEquals("banner-unit", banner.getHostView().getAdUnitId());
        assertSame(AdSize.BANNER, banner.getHostView().getAdSize());
        assertTrue(banner.getHostView().isLoading());
    }

    @Test
    public void gaidIsTheDevicesKeptAdvertisingId() {
        module.jy_getGaid(load);
        // Called twice; both answers must carry the same 36-character oaid.
        module.jy_getGaid(load);
        assertEquals("0", load.last().getString("errorCode"));
        assertEquals("获取成功", load.last().getString("msg"));
        assertEquals(36, load.last().getString("oaid").length());
        assertEquals(((JSONObject) load.results.get(0)).getString("oaid"), load.last().getString("oaid"));
    }

    @Test
    public void appOpenAdLoadsShowsAndReportsFailures() {
        module.jy_showAppOpenAD(new JSONObject(), show);
        assertNotLoaded();
        // An empty adId fails the app-open load asynchronously: once the looper runs, load gets
        // code 106 with a non-empty error code in data.
        module.jy_loadAppOpenAD(ad(""), load);
        idle();
        assertEquals("106", load.last().getString("code"));
        assertTrue(load.last().getJSONObject("data").getString("code").length() > 0);
        load.results.clear();
        module.jy_loadAppOpenAD(ad("app-open"), load);
        idle();
        module.jy_showAppOpenAD(new JSONObject(), show);
        idle();
        // The load success and the show's events all reach the load callback, in the order 100,
        // 107, 103.
        assertEquals(List.of("100", "107", "103"), codes(load));
    }

    @Test
    public void interstitialAdLoadsAndShows() {
        module.jy_showInterstitialAd(new JSONObject(), show);
        assertNotLoaded();
        module.jy_loadInterstitialAd(ad("interstitial"), load);
        idle();
        module.jy_showInterstitialAd(new JSONObject(), show);
        assertEquals(List.of("100", "107", "103"), codes(load));
    }

    @Test
    public void rewardedAdGivesTheRewardAndNeedsAnAdId() {
        // Unlike app open, the rewarded load refuses an empty adId at once, before any looper run.
        module.jy_loadRewardedAd(ad(""), load);
        assertEquals("缺少adId参数", load.last().getString("msg"));
        load.results.clear();
        module.jy_showRewardedAd(new JSONObject(), show);
        assertNotLoaded();
        module.jy_loadRewardedAd(ad("rewarded"), load);
        idle();
        module.jy_showRewardedAd(new JSONObject(), show);
        // Rewarded shows add 104 between 107 and 103; its data, the third result, holds the reward
        // type and amount.
        assertEquals(List.of("100", "107", "104", "103"), codes(load));
        JSONObject reward = ((JSONObject) load.results.get(2)).getJSONObject("data");
        assertEquals("reward", reward.getString("type"));
        assertEquals(1, reward.getIntValue("amount"));
    }

    @Test
    public void rewardedInterstitialAdGivesTheReward() {
        module.jy_showRewardedInterstitialAd(new JSONObject(), show);
        assertNotLoaded();
        module.jy_loadRewardedInterstitialAd(ad("rewarded-interstitial"), load);
        idle();
        module.jy_showRewardedInterstitialAd(new JSONObject(), show);
        assertEquals(List.of("100", "107", "104", "103"), codes(load));
        assertEquals(1, ((JSONObject) load.results.get(2)).getJSONObject("data").getIntValue("amount"));
    }

    @Test
    public void aShowThatFailsIsReportedToTheLoadCallback() {
        module.jy_loadRewardedAd(ad("rewarded"), load);
        idle();
        // Finishing the activity makes the show fail; the failure reaches the load callback as a
        // result with no code but with errorCode 1, a message and a non-empty error code.
        activity.finish();
        module.jy_showRewardedAd(new JSONObject(), show);
        assertEquals(Arrays.asList("100", null), codes(load));
        assertEquals("1", load.last().getString("errorCode"));
        assertEquals("广告展示失败", load.last().getString("msg"));
        assertTrue(load.last().getJSONObject("data").getString("code").length() > 0);
    }
}
