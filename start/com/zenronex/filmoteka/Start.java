/*
 * A single Robolectric test with no assertions: it passes as long as starting the server,
 * launching the activity and printing don't throw, and it writes the title followed by the visible
 * text found by walking the view tree from the content root.
 */
package com.zenronex.filmoteka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kinopoisk.KinopoiskStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of Filmoteka under Robolectric, the Android host here: starts the kinopoisk.ru
 * stand-in of stubs/, points the app at it, launches the manifest's launcher activity and prints
 * what its first screen shows.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        KinopoiskStandIn standIn = KinopoiskStandIn.start(0);
        // Both properties get the same address because one server answers both the site paths and
        // the discount path.
        System.setProperty("filmoteka.site", standIn.address());
        System.setProperty("filmoteka.vendor", standIn.address());

        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, and its component names the
        // activity class that is loaded and built.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Running the main looper's queued work lets the first screen finish posted updates before
        // it is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(activity.getTitle() + " (" + launcherClass.getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content));
        standIn.stop();
    }

    /**
     * Skips a view that is not VISIBLE together with all its children; only TextViews, Buttons
     * included, print a line, and other leaf views print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
