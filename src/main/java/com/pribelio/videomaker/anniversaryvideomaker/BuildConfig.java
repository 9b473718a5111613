package com.pribelio.videomaker.anniversaryvideomaker;

public final class BuildConfig
{
  public static final String APPLICATION_ID = "com.pribelio.videomaker.anniversaryvideomaker";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.7";
}
