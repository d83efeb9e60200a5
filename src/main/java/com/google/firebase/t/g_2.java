package com.google.firebase.t;

/** One library's name and version. */
public final class g_2 {
  private final String libraryName;
  private final String version;

  private g_2(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  /**
   * Both strings are stored unchecked, and equals is not overridden, so equal pairs stay separate
   * set entries.
   */
  public static g_2 a(String libraryName, String version) {
    return new g_2(libraryName, version);
  }

  /** The library's name. */
  public String b() {
    return libraryName;
  }

  /** The library's version. */
  public String c() {
    return version;
  }
}
