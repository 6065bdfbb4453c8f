/*
 * Drives MainActivity from standard input in place of the Unity engine. main runs the single test
 * through JUnitCore so that Robolectric builds the app first. run() then launches the activity and
 * reads lines until the input ends, and call() finds a public method by name and argument count
 * and invokes it. After each call the main looper is idled, so any work the call posted runs, and
 * prints, before the next line is read. Results go to standard output, failure traces to standard
 * error, and the exit code reports whether the test passed.
 */
package com.sellevio.virtualcat.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The start. Robolectric, as the Android host, launches the app from the manifest; this class
 * does the Unity engine's part and no more. It reads Unity's calls from standard input, one a
 * line: a public method name of MainActivity, then its arguments split on spaces (numbers for
 * int parameters). It calls each on the running activity by name, lets the main looper run and
 * prints what a non-void method returns. At the end of the input the app is closed.
 *
 *   printf 'GetBannerHeight\nIsHaveVideo main\n' | mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    public static void main(String[] args) {
        // Running through JUnitCore, not calling run() directly, is what lets
        // RobolectricTestRunner set up the Android environment and the manifest before any input
        // is read.
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread does not end by itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Trimming keeps leading spaces from producing an empty first word. A blank line still
            // splits into a single empty word, which the next check skips.
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                call(app.get(), words);
                // Runs whatever the call posted to the main thread, so its output appears before
                // the next line is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // End of input closes the app through pause, stop and destroy in that order, so its
        // shutdown callbacks run before main exits.
        app.pause().stop().destroy();
    }

    private static void call(MainActivity activity, String[] words) throws IllegalAccessException {
        // getMethods also returns inherited public methods, such as Activity's own, so those can
        // be called by name as well.
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Overloads are told apart only by argument count. getMethods gives no fixed order, so
            // when two overloads have the same count, either one may be picked.
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            try {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Only int parameters are converted; every other parameter gets the word as a
                    // String. A non-numeric word for an int throws NumberFormatException, which is
                    // an IllegalArgumentException, so the first catch reports it. The same catch
                    // reports a String passed where invoke expects another type. For example,
                    // "showNativeAdWithRect 10 20 300 250 1" gives five Integers.
                    args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
                }
                Object answer = method.invoke(activity, args);
                if (method.getReturnType() != void.class) {
                    System.out.println(words[0] + " returned " + answer);
                }
            } catch (IllegalArgumentException e) {
                System.out.println(words[0] + ": " + e);
            } catch (InvocationTargetException e) {
                // The activity's own exception is unwrapped and printed instead of thrown, so one
                // failing call does not end the session.
                System.out.println(words[0] + " threw " + e.getCause());
            }
            // Only the first match is tried, even when it failed.
            return;
        }
        // For the input "Foo a b" this reports that there is no public Foo with 2 arguments.
        System.out.println("MainActivity has no public " + words[0] + " with " + (words.length - 1) + " arguments");
    }
}
