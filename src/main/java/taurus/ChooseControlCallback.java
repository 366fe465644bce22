/*
 * A single-method callback that receives the chosen IChooseControl.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.IChooseControl;

/**
 * 选中控件的回调
 */
public interface ChooseControlCallback {
    void onControlChosen(IChooseControl control);
}
