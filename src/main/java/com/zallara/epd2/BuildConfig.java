package com.zallara.epd2;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
