package com.selvirix.usim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selvirix.R;
import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.entity.InodeConfig;
import com.selvirix.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * USIM certificate sign-in: the user name comes from the SIM card's certificate. The SIM stand-in
 * has no card applet, so the card answers nothing and the name stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UsimPrefillTest {

	@Test
	public void signInTakesTheNameFromTheSimOnly() {
		StartApp.installDeviceLauncher();
		RuntimeEnvironment.getApplication();
		InodeConfig.getInodeConfig().setUsimCert(true);
		try {
			prefill();
		} finally {
			InodeConfig.getInodeConfig().setUsimCert(false);
			MainApplicationLogic.usimUtils = null;
		}
	}

	private void prefill() {
		MainApplicationLogic.usimUtils = new UsimUtils(RuntimeEnvironment.getApplication());
		assertFalse(MainApplicationLogic.usimUtils.getCallBack().isResultOk());
		MainApplicationLogic.usimUtils.getCallBack().omaServiceCallBack(); // the SIM service is up
		assertTrue(MainApplicationLogic.usimUtils.getCallBack().isResultOk());

		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		EditText name = (EditText) auth.findViewById(R.id.username);
		assertFalse(name.isFocusable()); // only the card gives the name
		assertEquals(View.GONE, auth.findViewById(R.id.pwdInputLayout).getVisibility());
		assertEquals("", name.getText().toString());
	}
}
