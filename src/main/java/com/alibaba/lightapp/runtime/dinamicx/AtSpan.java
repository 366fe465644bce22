/*
 * The clickable part of a DinamicX rich text: a mention or a link whose click DXUtils defines
 * (open the profile or the URL).
 */
package com.alibaba.lightapp.runtime.dinamicx;

import android.text.style.ClickableSpan;

public abstract class AtSpan extends ClickableSpan {
}
