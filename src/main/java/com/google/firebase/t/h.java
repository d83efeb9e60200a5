package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/** Contains helper methods for exporting version information. */
public class h {

  /**
   * Registers a fixed name/version pair as a g_2 value with no dependencies.
   */
  public static Component<?> a(String libraryName, String version) {
    return Component.intoSet(g_2.a(libraryName, version), g_2.class);
  }

  /**
   * The version is read from the {@link Context} by the given extractor.
   */
  public static Component<?> b(
      String libraryName, a_2<Context> versionExtractor) {
    // Reads the version lazily from the Context when the container builds the component, so the
    // extractor runs once per build and may not assume an Activity context.
    return Component.intoSetBuilder(g_2.class)
        .add(Dependency.required(Context.class))
        .factory(
            container -> {
              Context context = container.get(Context.class);
              return g_2.a(libraryName, versionExtractor.a(context));
            })
        .build();
  }

  /** Implemented to get a string value from the given object. */
  public interface a_2<T> {
    String a(T value);
  }
}
