package com.google.firebase.t;

/** Publishes the user-agent string. */
public interface i {
  /**
   * The tests expect name/version pairs joined by single spaces.
   */
  String a();
}
