/*
 * Holds this app's custom permission name as a constant.
 */
package io.jalrivik.basic;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "io.jalrivik.standalone.pkg45VBAYSKHRM4M.permission.C2D_MESSAGE";
  }
}
