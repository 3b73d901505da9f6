/*
 * Subclass of the forget-gesture-password confirmation dialog whose onCreate only calls the
 * parent.
 */
package com.selvirix.activity;

import android.os.Bundle;

public class DialogForgetGesturePasswordAsk2 extends DialogForgetGesturePasswordAsk {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
