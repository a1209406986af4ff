package com.velvovik.plugin.unreal;

/**
 * One message for a banner bridge, run on the main thread: hands its code and ad-unit ID to
 * handleMessage.
 */
final class BannerTask implements Runnable {

    private final BannerAdBridge bridge;
    private final int what;
    volatile String adUnitId;

    BannerTask(BannerAdBridge bridge, int what, String adUnitId) {
        this.bridge = bridge;
        this.what = what;
        this.adUnitId = adUnitId;
    }

    static BannerTask create(BannerAdBridge bridge, int what) {
        return new BannerTask(bridge, what, null);
    }

    @Override
    public void run() {
        bridge.handleMessage(what, adUnitId);
    }
}
