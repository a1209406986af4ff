package dortanex.tech;

import dortanex.tech.core.BannerPosition;

/**
 * How the host wants its banner placed.
 */
public interface BannerConfig {

    BannerPosition getBannerPosition();
}
