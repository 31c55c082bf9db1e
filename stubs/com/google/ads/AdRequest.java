/*
 * Stand-in for the ad service's SDK, which is not part of this build: no ad is ever served.
 */
package com.google.ads;

public class AdRequest {
	/** Why an ad request failed. */
	public enum ErrorCode {
		NO_FILL
	}
}
