package com.selvizo.xijiu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralvinor.junpinhui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sit";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.1.0";
  public static final Integer miniprogramType = 2;
  public static final String WEB_URL = "http://mall-sit.example/pages/shop.html?env=app&_console_=1#/home";
  public static final String PRIVACY_URL = "https://mall.example/pages/276.html";
  public static final String AGREEMENT_URL = "https://mall.example/pages/270.html";
  public static final String userName = "YOUR_MINI_PROGRAM_ID";
  public static final String API_HOST = "http://fm-sit.example";
  public static final String WE_CHAT_ID = "YOUR_WECHAT_APP_ID";
}
