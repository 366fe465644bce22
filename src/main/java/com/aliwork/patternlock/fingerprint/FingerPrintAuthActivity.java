/*
 * The fingerprint-lock screen: shows the system biometric prompt when a fingerprint can be used
 * and closes with RESULT_OK once the user is recognised, or with RESULT_CANCELED on failure,
 * cancel, or when no fingerprint is available.
 */
package com.aliwork.patternlock.fingerprint;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.CancellationSignal;

import taurus.FingerprintHelper;

public class FingerPrintAuthActivity extends Activity {

    private final CancellationSignal cancellationSignal = new CancellationSignal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FingerprintHelper.isFingerprintAvailable(this)) {
            finishWith(RESULT_CANCELED);
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(this)
                .setTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setNegativeButton(getString(android.R.string.cancel), getMainExecutor(),
                        (dialog, which) -> finishWith(RESULT_CANCELED))
                .build();
        prompt.authenticate(cancellationSignal, getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                finishWith(RESULT_OK);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                finishWith(RESULT_CANCELED);
            }
        });
    }

    @Override
    protected void onDestroy() {
        cancellationSignal.cancel();
        super.onDestroy();
    }

    private void finishWith(int resultCode) {
        if (!isFinishing()) {
            setResult(resultCode);
            finish();
        }
    }
}
