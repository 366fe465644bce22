/*
 * Shows a one-shot menu dialog for a call action and closes itself as soon as the dialog is
 * dismissed or the user taps outside it. start puts the parameters in a static field and launches
 * the activity; onCreate takes them and clears the field, and onPostCreate builds and shows the
 * dialog. An instance that finds no parameters finishes at once, for example when it is recreated
 * after the field was cleared.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.alibaba.android.teleconf.widget.MenuDialog;

import taurus.Tracker2;
import taurus.Logger6;
import taurus.TeleConfMenuManager;
import taurus.AppLogger;

public class TeleCallActionListActivity extends Activity {

    private static final String TAG = "TeleCallActionListActivity";

    /**
     * One-slot handoff between start and onCreate. It is cleared as soon as it is read so that a
     * later instance cannot reuse it.
     */
    public static TeleConfMenuManager.CallActionParams pendingAction;

    private MenuDialog menuDialog;

    public static void start(Context context, TeleConfMenuManager.CallActionParams action) {
        pendingAction = action;
        try {
            // Launch failures are logged and recorded, not thrown. pendingAction then stays set
            // until the next onCreate reads it.
            context.startActivity(new Intent(context, TeleCallActionListActivity.class));
        } catch (Throwable e) {
            AppLogger.error(TAG, e.getMessage());
            Logger6.recordException(TAG, e);
        }
    }

    private TeleConfMenuManager.CallActionParams action;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Turns off the open animation, and finish does the same for the close animation, so the
        // page feels like part of the dialog.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        AppLogger.info(TAG, "TeleCallActionListActivity onCreate");
        action = pendingAction;
        pendingAction = null;

        if (action == null) {
            finish();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only shown when onCreate found parameters. Otherwise finish is already pending.
        if (action != null) {
            showMenu(action);
        }

    }

    private void showMenu(final TeleConfMenuManager.CallActionParams action) {
        if (menuDialog == null) {
            menuDialog = new MenuDialog(this);
        }

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        menuDialog.setCancelCallback(cancelListener);
        if (action.cancelable) {
            menuDialog.setSingleSelect(true);
        }

        if (action.header != null) {
            menuDialog.setItemProvider(action.header);
        }

        int checkItem = 0;

        // Keeps at most one item checked by unchecking every checked item after the first.
        // Example: with items 2 and 4 checked, only item 2 stays checked.
        for (MenuDialog.MenuWrapper item : action.items) {
            if (item != null) {
                if (item.isChecked()) {
                    if (checkItem != 0) {
                        // 如果多选中了，则后面的取消选中
                        item.setChecked(false);
                    }
                    checkItem++;
                }
            }
        }
        if (TextUtils.isEmpty(action.title)) {
            menuDialog.setItems(action.items);
        } else {
            menuDialog.setTitle(action.title).setItems(action.items);
        }
        if (!TextUtils.isEmpty(action.footer)) {
            menuDialog.setContent(action.footer);
        }
        // Closing the dialog by any means also closes this host activity.
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        if (!menuDialog.isShowing()) {
            menuDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker2.getInstance().trackPageEnter(this, getPageName(), null, true);
        Tracker2.getInstance().updatePageSpmCnt(this, getSpmCnt(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker2.getInstance().leavePage(this, getPageName());
    }

    /**
     * The tracker's page name and counter come from the action. They fall back to an empty string
     * when there is none.
     */
    protected String getPageName() {
        if (action == null) {
            return "";
        }
        return action.scene;
    }

    protected String getSpmCnt() {
        if (action == null) {
            return "";
        }
        return action.trackId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击空白地方直接返回
        finish();
        return true;
    }


    @Override
    protected void onDestroy() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        super.onDestroy();
        AppLogger.info(TAG, "TeleCallActionListActivity onDestroy");
    }

}
