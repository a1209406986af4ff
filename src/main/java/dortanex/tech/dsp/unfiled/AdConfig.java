package dortanex.tech.dsp.unfiled;

/**
 * Settings of one ad as the views read them.
 */
public class AdConfig {
    public String cabinetName;
    public String publisherUrl;
    public String locale;
}
