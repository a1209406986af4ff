/*
 * Holds one request's fields, each stored by a setter and read back unchanged by a getter, with no
 * checks on any value. Several getters carry other names than their setters, so a search by field
 * name misses them.
 */
package dortanex.tech.dsp;

/**
 * One ad request as BaseAd fills it and AdRequestJsonBuilder writes it. The impression ID is that
 * of the primary creative ("drumRequestID") and the group ID its group ("boxType"); both are null
 * in a primary request.
 */
public final class AdRequest {

    /**
     * Every field stays null until its setter runs.
     */
    private String publisherID;
    private String unitID;
    private String packageName;
    private String ifa;
    private String userAgent;
    private String appName;
    private String deviceAddress;
    private String impressionID;
    private String groupID;
    private DeviceInfo deviceInfo;
    private GeoInfo geoInfo;

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

    /**
     * Returns what setPublisherID stored.
     */
    public String getPubId() {
        return publisherID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getUnitId() {
        return unitID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the package name that setPackageName stored.
     */
    public String getBundle() {
        return packageName;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getIfa() {
        return ifa;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Returns the address that setDeviceAddress stored.
     */
    public String getWifiMacAddress() {
        return deviceAddress;
    }

    public void setImpressionID(String impressionID) {
        this.impressionID = impressionID;
    }

    /**
     * Returns the impression ID that setImpressionID stored.
     */
    public String getDrumRequestId() {
        return impressionID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * Returns the group ID that setGroupID stored.
     */
    public String getBoxType() {
        return groupID;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setGeoInfo(GeoInfo geoInfo) {
        this.geoInfo = geoInfo;
    }

    /**
     * Returns the GeoInfo that setGeoInfo stored.
     */
    public GeoInfo getGeo() {
        return geoInfo;
    }
}
