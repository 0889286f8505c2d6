/*
 * Application class whose static fields pace interstitial ads across activities.
 */
package com.zallara.epd2;

import android.app.Application;

public class MyApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
  }
  public static int interstitialShowed = 0;
  /**
   * Starts at class load time, so no interstitial is shown in the first minute.
   */
  public static long interstitialLastShowed = System.currentTimeMillis();
}
