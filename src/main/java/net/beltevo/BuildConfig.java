package net.beltevo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.beltevo.c2mf2t72";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shop631";
  public static final int VERSION_CODE = 120300;
  public static final String VERSION_NAME = "12.0.0";
  public static final String ID_SHOP = "631";
}
