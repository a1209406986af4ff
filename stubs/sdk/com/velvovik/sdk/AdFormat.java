// Part of the stand-in of the mediation SDK (not in this project): the format of a loaded ad.
package com.velvovik.sdk;

public enum AdFormat {
}
