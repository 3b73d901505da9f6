package com.selvirix.activity;

import android.app.Activity;

/**
 * The entry other apps start to bring the client forward. It shows nothing: the application's
 * activity callbacks finish it as soon as it resumes, which leaves the client's task on top.
 */
public class AccessIntentActivity extends Activity {
}
