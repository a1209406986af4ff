/*
 * Holds three strings, each stored by a setter and read back unchanged; the SDK version and the
 * model are read through getVersion and getDeviceModel, and each field is null until set.
 */
package dortanex.tech.dsp;

/**
 * The platform, SDK version and device model that an ad request carries.
 */
public final class DeviceInfo {

    private String platform;
    private String sdkVersion;
    private String model;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getVersion() {
        return sdkVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceModel() {
        return model;
    }
}
