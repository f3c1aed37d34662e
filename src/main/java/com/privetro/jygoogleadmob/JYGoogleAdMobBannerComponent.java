package com.privetro.jygoogleadmob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

/**
 * Weex component registered by JYGoogleAdMob.jy_init as "JY_GoogleBanner": a banner AdView whose
 * "adId" attribute sets the ad unit and loads it.
 */
public class JYGoogleAdMobBannerComponent extends WXComponent<AdView> {

    public JYGoogleAdMobBannerComponent(WXSDKInstance instance) {
        super(instance);
    }

    @Override
    protected AdView initComponentHostView(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        return adView;
    }

    @WXComponentProp(name = "adId")
    public void setAdId(String adId) {
        getHostView().setAdUnitId(adId);
        getHostView().loadAd(new AdRequest.Builder().build());
    }
}
