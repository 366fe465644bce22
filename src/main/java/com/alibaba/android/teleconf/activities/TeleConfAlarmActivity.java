/*
 * Shows a full-screen alarm that can appear over the lock screen and lists conference call
 * records, one row per record key, newest first. Incoming intents add ConfRecordItem entries to
 * records through handleIntent: a fresh launch replaces the list, while onNewIntent adds to it.
 * refreshRecords then collapses the list into one row per key, stores the group size in
 * noAnswerCount, and hands the rows to the CallRecordAdapter. The screen stays only while
 * TeleConfHelper.isCallAllowed() holds; onPause and onResume finish it otherwise. Tapping a
 * row or the close view also closes it.
 */
package com.alibaba.android.teleconf.activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.CallRecordAdapter;
import taurus.Logger3;
import taurus.Logger6;
import taurus.ResourceIds4;
import taurus.StringUtils2;
import taurus.TeleConfHelper;
import taurus.Tracker2;

public class TeleConfAlarmActivity extends DingtalkBaseActivity {

    private static final String TAG = TeleConfAlarmActivity.class.getSimpleName();

    /**
     * Holds the collected records in arrival order, newest at index 0. It stays null until the
     * first intent that carries a record.
     */
    private List<ConfRecordItem> records;

    private View closeView;
    private ListView recordList;

    private CallRecordAdapter adapter;

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == ResourceIds4.id.call_alarm_close) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger3.log("tele_conf", TAG, "onCreate");

        // Below API 16 the window is made full screen through a flag; newer levels skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // These flags let the alarm show over the lock screen, dismiss the keyguard and turn the
        // display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Uses the system wallpaper as the window background. Any failure is logged and the
        // default background stays, so creation carries on.
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(TeleConfAlarmActivity.this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            getWindow().setBackgroundDrawable(wallpaperDrawable);
        } catch (Exception e) {
            Logger6.logException(TAG, e);
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Set wall paper exp ", e.getMessage()}));
        }

        setContentView(ResourceIds4.layout.activity_teleconf_call_alarm);

        // handleIntent must run before refreshRecords so there is data to show. initViews must
        // also come first, because refreshRecords writes into the adapter it creates.
        handleIntent(getIntent(), false);
        initViews();
        refreshRecords();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger3.log("tele_conf", TAG, "onNewIntent");

        handleIntent(intent, true);
        refreshRecords();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the screen as soon as calls are no longer allowed, instead of keeping the alarm
        // in the background.
        if (!TeleConfHelper.isCallAllowed()) {
            Logger3.log("tele_conf", TAG, "Call alarm finish on pause");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the alarm comes to the front while calls are allowed, the VoIP start broadcast
        // is sent again.
        if (TeleConfHelper.isCallAllowed()) {
            TeleConfHelper.sendVoipStartBroadcast(TeleConfAlarmActivity.this);
        } else {
            Logger3.log("tele_conf", TAG, "Call alarm finish on resume");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log("tele_conf", TAG, "on destroy");
    }

    /**
     * A null intent or a missing extra changes nothing. keepPreviousRecords is false on first
     * creation, which drops earlier entries, and true from onNewIntent, which adds to them. For
     * example, three alarm intents in a row leave three items.
     */
    private void handleIntent(Intent intent, boolean keepPreviousRecords) {

        ConfRecordItem record = null;
        if (intent != null) {
            record = (ConfRecordItem) intent.getParcelableExtra("conf_records_item_list");
        }

        if (record != null) {
            if (records == null) {
                records = new ArrayList<>();
            }
            if (!keepPreviousRecords) {
                this.records.clear();
            }
            this.records.add(0, record);
        }
    }

    private void initViews() {

        closeView = findViewById(ResourceIds4.id.call_alarm_close);
        closeView.setOnClickListener(closeListener);

        recordList = (ListView) findViewById(ResourceIds4.id.call_alarm_records);
        recordList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View clickedView, int position, long id) {
                // Any row opens the full conference records page and closes the alarm; the tapped
                // position is not used.
                Tracker2.getInstance().ctrlClicked("voip_alarm_call_item_touched");
                TelConfInterface.getInterfaceImpl().navToConfRecords(TeleConfAlarmActivity.this);
                finish();
            }
        });

        adapter = new CallRecordAdapter(TeleConfAlarmActivity.this);
        recordList.setAdapter(adapter);
    }

    private void refreshRecords() {

        if (records == null || records.isEmpty()) {
            return;
        }

        // group valid records by their record key
        Map<String, List<ConfRecordItem>> recordMap = new HashMap<>();
        // Null and invalid records are dropped. Records are appended to their group in list order,
        // which is newest first, so each group's first item is the most recent arrival for that
        // key.
        for (ConfRecordItem record : records) {

            if (record == null || !record.isValid) {
                continue;
            }

            List<ConfRecordItem> recordItems = null;
            if (recordMap.containsKey(record.recordKey)) {
                recordItems = recordMap.get(record.recordKey);
                if (recordItems == null) {
                    recordItems = new ArrayList<>();
                }
            } else {
                recordItems = new ArrayList<>();
            }

            recordItems.add(record);
            recordMap.put(record.recordKey, recordItems);
        }

        if (recordMap.isEmpty()) {
            return;
        }

        List<ConfRecordItem> listData = new ArrayList<>();
        for (Map.Entry<String, List<ConfRecordItem>> entry : recordMap.entrySet()) {

            if (entry == null) {
                continue;
            }

            List<ConfRecordItem> list = entry.getValue();
            if (list == null) {
                continue;
            }

            // Each group becomes one row: its first record, with noAnswerCount set to the group
            // size. For example, keys A, A, B give two rows with counts 2 and 1. This writes to
            // the stored record itself, and each refresh sets the count again.
            List<ConfRecordItem> oneRecordItemList = list;
            ConfRecordItem conferenceRecordItem = oneRecordItemList.get(0);
            conferenceRecordItem.noAnswerCount = oneRecordItemList.size();
            listData.add(conferenceRecordItem);
        }

        if (listData.isEmpty()) {
            return;
        }

        int listSize = listData.size();

        if (listSize > 0) {
            // newest first
            Collections.sort(listData, new Comparator<ConfRecordItem>() {
                @Override
                public int compare(ConfRecordItem itemA, ConfRecordItem itemB) {
                    return compareBeginTime(itemA, itemB);
                }

                public int compareBeginTime(ConfRecordItem objectA, ConfRecordItem objectB) {
                    if (objectA.beginTime > objectB.beginTime) {
                        return -1;
                    } else if (objectA.beginTime == objectB.beginTime) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        // Hands the sorted rows to the adapter, which replaces what the list shows.
        if (adapter != null) {
            adapter.setItems(listData);
        }
    }
}
