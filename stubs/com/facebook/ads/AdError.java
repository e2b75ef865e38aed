/*
 * Stand-in for the ad service's AdError (the ad SDK is not served): the error every load reports.
 */
package com.facebook.ads;

public class AdError {
}
