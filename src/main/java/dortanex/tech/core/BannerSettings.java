/*
 * Settings are immutable and come only from the Builder. The builder starts at BOTTOM, and build
 * copies whatever position it holds at that moment, so one builder can make several settings.
 */
package dortanex.tech.core;

import androidx.annotation.NonNull;

import dortanex.tech.BannerConfig;

/**
 * The host's banner settings; a banner goes to the bottom unless the builder says otherwise.
 */
public final class BannerSettings implements BannerConfig {

    @NonNull
    private final BannerPosition bannerPosition;

    private BannerSettings(@NonNull BannerPosition bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    @NonNull
    public BannerPosition getBannerPosition() {
        return bannerPosition;
    }

    public static final class Builder {

        @NonNull
        private BannerPosition bannerPosition = BannerPosition.BOTTOM;

        /**
         * Returns the same builder, so calls can chain before build.
         */
        public Builder setBannerPosition(@NonNull BannerPosition bannerPosition) {
            this.bannerPosition = bannerPosition;
            return this;
        }

        public BannerSettings build() {
            return new BannerSettings(bannerPosition);
        }
    }
}
