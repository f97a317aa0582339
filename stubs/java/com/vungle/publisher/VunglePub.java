// Stand-in for the Vungle SDK class com.vungle.publisher.VunglePub, written for this project.
// No video is ever playable: isAdPlayable() is false and playAd does nothing.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    /**
     * Listeners are dropped, unlike the real SDK.
     */
    public void setEventListeners(EventListener... listeners) {
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd(AdConfig config) {
    }
}
