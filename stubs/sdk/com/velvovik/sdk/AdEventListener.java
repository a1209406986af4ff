package com.velvovik.sdk;

import ads.AdEvent;

import mobileads.AdView;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): hears the
 * impression events of an ad view.
 */
public interface AdEventListener {

    void onAdEvent(AdView view, AdEvent event);
}
