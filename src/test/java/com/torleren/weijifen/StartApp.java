package com.torleren.weijifen;

import android.app.Activity;

import com.torleren.weijifen.login.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would (README: mvn -q test -Dtest=StartApp ...): BaseApplication and the
 * launcher activity under Robolectric, against the stub server of the setting weijifen.server (one is
 * started in this JVM when none answers there), until the first screen settles; prints its visible text.
 * Not one of the suite's tests (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver.start();
        Activity screen = AppDriver.launch(WelcomeActivity.class);
        AppDriver.settle(1000);
        AppDriver.later(1600);
        for (Activity next; (next = AppDriver.follow()) != null; ) {
            screen = next;
            AppDriver.settle(2000);
        }
        System.out.println("==== " + screen.getClass().getSimpleName() + " ====");
        System.out.println(AppDriver.visibleText(screen));
    }
}
