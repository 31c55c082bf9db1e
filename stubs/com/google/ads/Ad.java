/*
 * Stand-in for the ad service's SDK, which is not part of this build: no ad is ever served.
 */
package com.google.ads;

/** An ad, as the listener callbacks name it. */
public interface Ad {
}
