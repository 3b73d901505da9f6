/*
 * An Activity subclass that declares no members of its own.
 */
package com.selvirix.launcher3;

import android.app.Activity;

public class ToggleWeightWatcher extends Activity {
}
