package com.selvirix.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A stand-in HOME screen, enabled only while SettingActivityBeforeUse clears the default
 * launcher so that the system asks the user to pick the HOME app again. It closes at once.
 */
public class MockHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It finishes in onCreate, so it never stays on screen while it is chosen as HOME.
        finish();
    }
}
