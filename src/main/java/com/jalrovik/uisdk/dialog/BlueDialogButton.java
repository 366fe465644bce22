/*
 * The primary (blue) button of the uisdk's dialogs.
 */
package com.jalrovik.uisdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class BlueDialogButton extends Button {

    public BlueDialogButton(Context context) {
        this(context, null);
    }

    public BlueDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x20, 0x7C, 0xF4));
        setTextColor(Color.WHITE);
    }
}
