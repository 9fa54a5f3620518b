/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package net.beltevo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.beltevo.c2mf2t72.permission.C2D_MESSAGE";
  }
}
