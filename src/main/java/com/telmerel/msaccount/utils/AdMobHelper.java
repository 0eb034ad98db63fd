/*
 * Loads a banner ad into the adView found in the given root view when constructed, then passes
 * resume, pause and destroy calls on to it.
 */
package com.telmerel.msaccount.utils;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telmerel.msaccount.R;

public class AdMobHelper {

    private AdView adView;

    public AdMobHelper(View rootView) {
        // The root view must contain a view with the adView id before ad loading can work.
        adView = rootView.findViewById(R.id.adView);
        //请求广告
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void resume() {
        adView.resume();
    }

    public void pause() {
        adView.pause();
    }

    public void destroy() {
        adView.destroy();
    }
}
