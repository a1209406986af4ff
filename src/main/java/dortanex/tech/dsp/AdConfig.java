package dortanex.tech.dsp;

import java.io.Serializable;

/**
 * Settings of one ad as its requests and views read them.
 */
public class AdConfig implements Serializable {
    public String publisherID;
    public String unitID;
    public String platform;
    public String cabinetName;
    public String publisherUrl;
    public String locale;
    public boolean isDebugMode;
}
