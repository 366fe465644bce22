/*
 * Shows a small tip screen built from a layout resource. The screen closes when the user touches
 * outside the window or taps the confirm button, and the root layout's background is made partly
 * see-through.
 */
package com.jaltatix.emm.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaltatix.emm.R;

public class EMMHookTipsActivity extends Activity {

    private RelativeLayout mLayout;
    private Button mConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);
        setContentView(R.layout.emm_activity_hooktips);
        initViews();
        initListenters();
    }

    private void initListenters() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        mConfirm = (Button) findViewById(R.id.confirm);
        mLayout = (RelativeLayout) findViewById(R.id.hook_layout);
        // Alpha runs from 0 to 255, so 100 leaves the background about 40 percent opaque. This
        // line needs the layout to have a background drawable.
        mLayout.getBackground().setAlpha(100);
    }
}
