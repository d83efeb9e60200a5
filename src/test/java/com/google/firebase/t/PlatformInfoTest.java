/*
 * Checks the user-agent string that a component runtime publishes through i. Each test builds a
 * fresh runtime from the given library components, the Context and d_2.b(), and reads i.a() from
 * it. The string holds name/version pairs separated by single spaces. Entries from the
 * process-wide e_2 registry come after them, so a test that adds one must remove it again.
 */
package com.google.firebase.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PlatformInfoTest {

    private static String userAgent(Component<?>... libraries) {
        Context context = RuntimeEnvironment.getApplication();
        // Arrays.copyOf pads the array with two nulls, which the next two lines fill. With no
        // libraries this yields just the two fixed components.
        Component<?>[] components = Arrays.copyOf(libraries, libraries.length + 2);
        components[libraries.length] = Component.of(context, Context.class);
        components[libraries.length + 1] = d_2.b();
        // Runnable::run makes the runtime's executor run its work on the calling thread, so a.()
        // returns a finished string.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), components).get(i.class).a();
    }

    @Test
    public void userAgentJoinsEveryLibraryWithItsVersionReadFromTheContext() {
        String userAgent = userAgent(h.a("fixed", "1.2.3"),
                h.b("package", context -> context.getPackageName()));
        // The pairs are compared as sets, because the test does not fix their order.
        assertEquals(new HashSet<>(Arrays.asList("fixed/1.2.3", "package/com.zalvero.professorshah")),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
    }

    @Test
    public void userAgentWithNoOrOneLibrary() {
        assertEquals("", userAgent());
        assertEquals("only/1", userAgent(h.a("only", "1")));
    }

    @Test
    public void userAgentAddsTheAppWideRegistryAfterOneSpace() {
        g_2 registered = g_2.a("registered", "9");
        e_2.a().b().add(registered);
        try {
            assertEquals("only/1 registered/9", userAgent(h.a("only", "1")));
        } finally {
            // e_2 is one instance for the whole process, so an entry left behind would show up in
            // every later user agent.
            e_2.a().b().remove(registered);
        }
    }

    @Test
    public void runtimeVersionIsTheKotlinVersion() {
        // Passes only for three dot-separated digit groups, such as "1.9.0", and fails for "1.9".
        assertTrue(f_2.a().matches("\\d+\\.\\d+\\.\\d+"));
    }
}
