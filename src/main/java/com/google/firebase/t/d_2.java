package com.google.firebase.t;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a user-agent string from the registered version infos.
 */
public class d_2 implements i {
  private final String userAgent;
  private final e_2 registry;

  d_2(Set<g_2> versionInfos, e_2 registry) {
    this.userAgent = toUserAgent(versionInfos);
    this.registry = registry;
  }

  /**
   * Registers this class as the provider of i, built from every g_2 in the container.
   */
  public static Component<i> b() {
    return Component.builder(i.class)
        .add(Dependency.setOf(g_2.class))
        .factory(
            container -> {
              return new d_2(
                  container.setOf(g_2.class), e_2.a());
            })
        .build();
  }

  /**
   * Joins each entry as "name/version" with a single space between entries and none trailing; an
   * empty set gives "". Order follows the set's iterator.
   */
  private static String toUserAgent(Set<g_2> versionInfos) {
    StringBuilder sb = new StringBuilder();
    Iterator<g_2> iterator = versionInfos.iterator();
    while (iterator.hasNext()) {
      g_2 versionInfo = iterator.next();
      sb.append(versionInfo.b())
          .append('/')
          .append(versionInfo.c());

      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }

    return sb.toString();
  }

  @Override
  public String a() {
    if (registry.b().isEmpty()) {
      return userAgent;
    }

    // The registry's part is appended after one space only when non-empty, so a plain result never
    // ends in a space. registry.b() is read twice here.
    return userAgent + " " + toUserAgent(registry.b());
  }
}
