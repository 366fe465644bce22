/*
 * Shows a horizontal banner naming who created the shared collaborative document.
 * bindCollaborativeInfo parses the serialized context stored under "collaborative_context" in the
 * property store and takes the first collaborative entry. It then formats that creator's name into
 * a localized string in the single text view.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import taurus.AppResources4;
import taurus.CollaborativeContext;
import taurus.CollaborativeConverter;
import taurus.CollaborativeInfo;
import taurus.PropertyStore;

public class TelCollaborativeDisplayView extends LinearLayout {

    private TextView contentText;

    public TelCollaborativeDisplayView(Context context) {
        this(context, null);
    }

    public TelCollaborativeDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TelCollaborativeDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void bindCollaborativeInfo(PropertyStore mozi, int position) {
        // If parsing yields no context, the list stays null and the method returns without
        // touching the text.
        CollaborativeContext context = CollaborativeConverter.parseSharingContext(mozi.get("collaborative_context"));
        List<CollaborativeInfo> collaborativeInfos = context == null ? null : context.getSharingDocs();
        if (collaborativeInfos == null || collaborativeInfos.isEmpty()) {
            return;
        }
        // Only the first entry is used: with two documents from different creators, only the first
        // creator's name appears.
        CollaborativeInfo info = collaborativeInfos.get(0);
        String userName = info.getCreatorName();

        // An empty creator name returns early, so any previously bound text stays in place instead
        // of being cleared.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        contentText.setText(getContext().getString(AppResources4.StringIds.dt_conf_video_collaborative_create, userName));
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(AppResources4.LayoutIds.view_tel_collaborative, this);
        // Orientation is set in code after inflation, so it is horizontal whatever the inflated
        // layout declares.
        setOrientation(HORIZONTAL);
        setBackgroundResource(AppResources4.DrawableIds.bg_tel_collaborative_view);
        contentText = (TextView) findViewById(AppResources4.ViewIds.tv_content);
    }
}
