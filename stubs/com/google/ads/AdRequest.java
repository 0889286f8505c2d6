package com.google.ads;

/**
 * Stand-in for the ad network SDK's request (no registry serves that SDK). There is no ad network
 * here, so a load can only end in NO_FILL.
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
