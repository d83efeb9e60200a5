package com.google.firebase.t;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The app-wide registry of library versions, one instance for the process. */
public class e_2 {
  /**
   * A single instance per process, so versions added here stay in the set for the rest of the
   * process, across tests too.
   */
  private static final e_2 INSTANCE = new e_2();
  /**
   * A copy-on-write set, so one thread may add while another iterates, with no lock.
   */
  private final Set<g_2> versions = new CopyOnWriteArraySet<>();

  public static e_2 a() {
    return INSTANCE;
  }

  /** The versions it holds; libraries outside a component container add theirs here. */
  public Set<g_2> b() {
    return versions;
  }
}
