/*
 * Opens an activity that sets no content view and closes when the user touches outside its window.
 */
package com.jaltatix.emm.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

public class EMMTestActivity extends Activity {

    private RelativeLayout mLayout;
    private Button mConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);
    }
}
