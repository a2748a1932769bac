/*
 * Holds the app's custom permission name as a string constant.
 */
package com.calvavel.airtelconnect;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calvavel.airtelconnect.permission.C2D_MESSAGE";
  }
}
