/*
 * Operations the Unreal bridge performs on a view ad: load it, show or hide it, run posted message
 * codes, report loaded state and content info, and destroy the view.
 */
package com.velvovik.plugin.unreal;

import android.app.Activity;
import android.content.Context;

import com.velvovik.sdk.AdInfo;

interface BannerAdBridge {

    void destroyView();

    void handleMessage(int what, Object adUnitId);

    void onActivityResumed(Activity activity);

    void loadAd(Context context, String pluginConfig);

    void onVisibilityChanged(boolean shown);

    boolean isAdLoaded();

    AdInfo getContentInfo();

    void setAutoloadEnabled(boolean enabled);
}
