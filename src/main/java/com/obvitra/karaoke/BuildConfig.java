package com.obvitra.karaoke;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvitra.karaoke";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publish";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "2.0.5";
  public static final String GA_APP_VERSION = "2.0.5.ka";
  public static final String BASE_URL = "https://api.songbox.example/app/v1/";
  public static final String MOBILE_ADS_ID = "ca-app-pub-0000000000000000~0000000000";
}
