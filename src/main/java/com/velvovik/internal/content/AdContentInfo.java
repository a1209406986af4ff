/*
 * Read-only description of one ad: its unit, network, advertiser, title, creative, format, revenue
 * with precision, and ad depth.
 */
package com.velvovik.internal.content;

import com.velvovik.sdk.AdFormat;

public interface AdContentInfo {

    String getAdUnitId();

    String getNetworkName();

    String getAdvertiserDomain();

    String getAdTitle();

    double getRevenue();

    String getCreativeId();

    AdFormat getFormat();

    int getRevenuePrecision();

    int getAdDepth();

}
