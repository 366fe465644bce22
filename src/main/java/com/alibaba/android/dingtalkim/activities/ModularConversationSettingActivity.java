/*
 * The settings page of a conversation, which the chat title's settings menu opens (the settings
 * links of ConversationNavHook): it shows, one under the other, the rows of the setting plug-ins
 * that the im_conversationSetting_container names - for a group its function entries (announcement,
 * files, search: a titled row each, which runs the entry on a tap) and its group menu blocks (owner management, robots, name, QR code, type, id,
 * sticky, mute, nick, clear, quit, disband ...), for a single chat its single chat menu blocks. Each
 * plug-in gets the page, the conversation and the page's extras, and is detached when the page
 * goes.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import taurus.BaseMenuPlugin;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.ConversationSettingPlugin;
import taurus.ConversationSettingMenuList;
import taurus.RawConfig;

public class ModularConversationSettingActivity extends DingtalkBaseActivity {

    private final List<BaseMenuPlugin> plugins = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Conversation conversation = ConversationIntents.get(getIntent());
        if (conversation == null) {
            finish();
            return;
        }
        setTitle(conversation.title());
        ConfigManager3 configs = ConfigManager3.getInstance();
        RawConfig config = configs == null ? null : configs.getActionFor("im_conversationSetting_container");
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        List<ConversationSettingMenuList> blocks;
        if (conversation.type() == ConversationIntents.TYPE_GROUP) {
            List<ConversationSettingPlugin> functions = ConfigReader.getPluginList(config,
                    "im_conversationSettingFunc_slot", this, "", ConversationSettingPlugin.class);
            for (ConversationSettingPlugin function : functions == null
                    ? new ArrayList<ConversationSettingPlugin>() : functions) {
                function.bindContext(new ConversationSettingPlugin.PluginContext(this, conversation,
                        getIntent().getExtras()));
                if (function.isVisible()) {
                    TextView row = new TextView(this);
                    row.setText(function.getTitleRes());
                    row.setPadding(32, 24, 32, 24);
                    row.setOnClickListener(v -> function.onClick());
                    rows.addView(row);
                }
            }
            blocks = ConfigReader.getPluginList(config, "im_conversationSettingGroupChatMenu_slot", this, "",
                    ConversationSettingMenuList.class);
        } else {
            blocks = ConfigReader.getPluginList(config, "im_conversationSettingSingleChatMenu_slot", this, "",
                    ConversationSettingMenuList.class);
        }
        for (ConversationSettingMenuList block : blocks == null ? new ArrayList<ConversationSettingMenuList>() : blocks) {
            plugins.addAll(block.getMenuPlugins());
        }
        BaseMenuPlugin.PluginContext context = new BaseMenuPlugin.PluginContext(this, conversation, getIntent().getExtras());
        for (BaseMenuPlugin plugin : plugins) {
            plugin.setPluginContext(context);
            View row = plugin.createView();
            if (row != null) {
                rows.addView(row);
            }
        }
        ScrollView page = new ScrollView(this);
        page.addView(rows);
        setContentView(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BaseMenuPlugin plugin : plugins) {
            plugin.onDetach();
        }
    }
}
