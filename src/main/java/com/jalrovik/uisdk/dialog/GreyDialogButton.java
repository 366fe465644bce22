/*
 * The secondary (grey) button of the uisdk's dialogs.
 */
package com.jalrovik.uisdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class GreyDialogButton extends Button {

    public GreyDialogButton(Context context) {
        this(context, null);
    }

    public GreyDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        setTextColor(Color.rgb(0x33, 0x33, 0x33));
    }
}
