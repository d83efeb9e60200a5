package com.google.firebase.t;

import kotlin.KotlinVersion;

public final class f_2 {
  // returns null when the KotlinVersion class is not available.
  public static String a() {
    // Catching NoClassDefFoundError lets callers run where KotlinVersion is absent; they must
    // handle null.
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
