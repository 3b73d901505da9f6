package com.dravaria.app;

import android.app.Activity;

/** Base of the SDK's own screens. */
public class IESBaseActivity extends Activity {
}
