package ads;

import com.velvovik.sdk.AdInfo;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): one impression,
 * with the ad it was made by.
 */
public final class AdEvent {

    public final AdInfo info;

    public AdEvent(AdInfo info) {
        this.info = info;
    }
}
