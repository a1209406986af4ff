package com.velvovik.sdk;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): what is known of
 * one loaded ad.
 */
public final class AdInfo {

    private final String unitId;
    private final String sourceName;
    private final String creativeId;
    private final double revenue;
    private final double lifetimeRevenue;
    private final int adDepth;

    public AdInfo(String unitId, String sourceName, String creativeId, double revenue,
                  double lifetimeRevenue, int adDepth) {
        this.unitId = unitId;
        this.sourceName = sourceName;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.lifetimeRevenue = lifetimeRevenue;
        this.adDepth = adDepth;
    }

    /** The ad unit that the ad was loaded for. */
    public String getUnitId() {
        return unitId;
    }

    public String getSourceName() {
        return sourceName;
    }

    /** Null when the ad has no creative id. */
    public String getCreativeId() {
        return creativeId;
    }

    /** Revenue of one impression. */
    public double getRevenue() {
        return revenue;
    }

    public double getLifetimeRevenue() {
        return lifetimeRevenue;
    }

    public int getAdDepth() {
        return adDepth;
    }
}
