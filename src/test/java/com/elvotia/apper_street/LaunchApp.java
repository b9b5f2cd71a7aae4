/*
 * Runs the app the way the launcher would. It looks up the package's launch intent, builds that
 * activity, and then repeatedly lets work settle and follows whichever activity the current screen
 * started, for at most five hops. It then prints the screen it reached, that screen's visible
 * texts and the texts of any dialog fragment that is showing.
 */
package com.elvotia.apper_street;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (`mvn -q test -Dtest=LaunchApp`): starts the stand-in shop, then the app from
 * the manifest's launcher activity, follows the screens it opens and prints the one it reaches.
 */
public class LaunchApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();
        // Five hops bound the walk, so a chain of screens that keeps starting others still ends.
        // The loop stops earlier as soon as a screen starts nothing within its two-second settle.
        for (int step = 0; step < 5; step++) {
            settle(2000);
            Activity following = next(screen);
            if (following == null) break;
            System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + following.getClass().getSimpleName());
            screen = following;
        }
        settle(1000);
        System.out.println("reached: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        System.out.println("shows: " + texts(screen.getWindow().getDecorView()));
        // The cast requires the reached screen to be a FragmentActivity. Only dialog fragments
        // that have already created their dialog are printed.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("dialog: " + texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
            }
        }
    }
}
