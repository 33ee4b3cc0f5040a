/*
 * Compile-time constants for this build: its type, distribution channel, debug flag, package name,
 * version name and version code.
 */
package cn.garmevio.pMix;

public final class BuildInfo {
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "yingyongbao";
  public static final boolean DEBUG=false;
  public static final String PACKAGE_NAME = "cn.garmevio.pMix";
  public static final String VERSION_NAME = "1.9.3";
  public static final int VERSION_CODE = 193;

}
