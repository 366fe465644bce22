/*
 * The gesture-lock screen: asks the registered gesture-lock service (through PatternLockManager)
 * to verify the user's pattern and closes with RESULT_OK once it is verified, or with
 * RESULT_CANCELED when verification fails or no service is there.
 */
package com.aliwork.patternlock;

import android.app.Activity;
import android.os.Bundle;

import taurus.GestureCallback;
import taurus.PatternLockManager;

public class PatternLockAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PatternLockManager.getInstance().verify(this, 0, false, new GestureCallback() {
            @Override
            public void onSuccess() {
                finishWith(RESULT_OK);
            }

            @Override
            public void onSuccess(int remainTimes, Activity activity) {
                finishWith(RESULT_OK);
            }

            @Override
            public void onFailure(int remainTimes) {
                finishWith(RESULT_CANCELED);
            }
        });
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
