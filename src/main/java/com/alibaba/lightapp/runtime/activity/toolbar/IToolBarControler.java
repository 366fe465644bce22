/*
 * A page host whose tool bar back button the navigation bar drives: goBack steps the page back.
 */
package com.alibaba.lightapp.runtime.activity.toolbar;

public interface IToolBarControler {
    void goBack();
}
