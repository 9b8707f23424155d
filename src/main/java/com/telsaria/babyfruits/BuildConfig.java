package com.telsaria.babyfruits;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telsaria.babyfruits";
  public static final String FLAVOR = "RLSE";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2.8.1";
  public static final String banner_ad_unit_id = "ca-app-pub-0000000000000000/0000000001";
  public static final String interstitial_ad_unit_id1 = "ca-app-pub-0000000000000000/0000000002";
  public static final String interstitial_ad_unit_id2 = "ca-app-pub-0000000000000000/0000000003";
  public static final String open_ad_unit_id = "test";
  public static final String BUILD_TYPE = "release";
}
