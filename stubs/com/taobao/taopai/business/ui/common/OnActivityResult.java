/*
 * Stand-in for a type of the maker's video SDK (served by no registry here): a host (an activity)
 * that takes the results its response fragments hand back.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;

public interface OnActivityResult {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
