/*
 * Stand-in for the ad service's Ad type (the ad SDK is not served): it serves no ad.
 */
package com.facebook.ads;

public interface Ad {
}
