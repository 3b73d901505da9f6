package com.dravaria.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Starts and cancels a fingerprint check over support-v4's FingerprintManagerCompat. The
 * listener hears first whether the device can check at all (hardware, secure lock screen,
 * enrolled fingerprints), then the check's outcome.
 */
public class FingerprintUtil {

	public interface OnCallBackListenr {
		void onSupportFailed();

		void onInsecurity();

		void onEnrollFailed();

		void onAuthenticationStart();

		void onAuthenticationError(int errMsgId, CharSequence errString);

		void onAuthenticationFailed();

		void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

		void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
	}

	/**
	 * Holds one check at a time. Starting another replaces the signal, and cancel() then stops
	 * only the newest check.
	 */
	private static CancellationSignal cancellationSignal;

	public static void callFingerPrint(Context context, final OnCallBackListenr listener) {
		FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
		// The checks run in this order and only the first failing one is reported; the listener
		// then hears nothing more.
		if (!manager.isHardwareDetected()) {
			listener.onSupportFailed();
			return;
		}
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
			listener.onInsecurity();
			return;
		}
		if (!manager.hasEnrolledFingerprints()) {
			listener.onEnrollFailed();
			return;
		}
		listener.onAuthenticationStart();
		cancellationSignal = new CancellationSignal();
		// No crypto object and flags 0; the result only says that an enrolled finger matched.
		manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				listener.onAuthenticationError(errMsgId, errString);
			}

			@Override
			public void onAuthenticationFailed() {
				listener.onAuthenticationFailed();
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				listener.onAuthenticationHelp(helpMsgId, helpString);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				listener.onAuthenticationSucceeded(result);
			}
		}, null);
	}

	/**
	 * Does nothing when no check is running or it was already cancelled.
	 */
	public static void cancel() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}
}
