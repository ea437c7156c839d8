/*
 * Holds the app's custom permission name as a constant for code to reference.
 */
package com.sf.sfshare;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.sf.sfshare.permission.JPUSH_MESSAGE";
  }
}
