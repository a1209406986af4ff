/*
 * Load parameters for a banner adapter, which add the host's banner placement.
 */
package dortanex.tech;

public interface BannerAdapterParameters extends AdapterParameters {

    BannerConfig getBannerConfig();
}
