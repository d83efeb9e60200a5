package com.google.firebase.t;

import runtime.RuntimeVersion;

public final class f_2 {
  // returns null when the RuntimeVersion class is not available.
  public static String a() {
    // Catching NoClassDefFoundError lets callers run where RuntimeVersion is absent; they must
    // handle null.
    try {
      return RuntimeVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
