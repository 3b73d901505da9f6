package com.selvirix.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;

/**
 * The launcher flow as the manifest and the start join it: GlobalApp, the launcher activity,
 * the bills, device administration (accepted), sign-in.
 */
public class SignInFlowTest extends AppTest {

    /** Follows the screens the app opens until one named {@code until} is on top. */
    private static Activity walk(Application app, Intent next, String until) throws Exception {
        Activity screen = null;
        while (next != null) {
            screen = StartApp.open(next);
            if (screen.getClass().getSimpleName().equals(until)) {
                return screen;
            }
            next = StartApp.runUntilNextScreen(app, screen);
        }
        return screen;
    }

    @Test
    public void firstRunLeadsToSignIn() throws Exception {
        Activity screen = walk(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "AuthActivity");
        assertEquals("AuthActivity", screen.getClass().getSimpleName());
        assertEquals("com.selvirix.application.GlobalApp", app.getClass().getName());
    }
}
