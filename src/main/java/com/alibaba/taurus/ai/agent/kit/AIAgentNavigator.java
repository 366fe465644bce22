/*
 * The AI assistant's side of the home navigator (the ExternalNavigator service that
 * AIAgentActivator registers). Its agents are the names listed in app config
 * (app_config/ai_agent_names, comma separated; none by default, then no tab shows an agent).
 * bindAgentView makes the tab's entry a push-to-talk button: a long press shows the voice input
 * (microphone and sound wave) above the entry; HomeActivity forwards the finger-up touch to this
 * service's TouchListener, which ends the voice input and hides it again (each hold shows a new one).
 */
package com.alibaba.taurus.ai.agent.kit;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.taurus.ai.agent.kit.view.VoiceInputViewGroup;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

import taurus.ExternalNavigator;
import taurus.ServiceLocator2;
import taurus.TouchListener;

public class AIAgentNavigator implements ExternalNavigator, TouchListener {

    private static final String CONFIG_NAMESPACE = "app_config";
    private static final String CONFIG_AGENT_NAMES = "ai_agent_names";

    private PopupWindow voicePopup;
    private VoiceInputViewGroup voiceInput;
    private boolean listening;

    @Override
    public TouchListener getTouchListener() {
        return this;
    }

    @Override
    public List<String> getAgentNames() {
        List<String> names = new ArrayList<>();
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService == null) {
            return names;
        }
        String value = configService.getStringForKey(CONFIG_NAMESPACE, CONFIG_AGENT_NAMES, "");
        if (TextUtils.isEmpty(value)) {
            return names;
        }
        for (String name : value.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                names.add(name.trim());
            }
        }
        return names;
    }

    @Override
    public void bindAgentView(String agentName, final View anchor) {
        if (anchor == null) {
            return;
        }
        anchor.setOnLongClickListener(v -> {
            startVoiceInput(v);
            return true;
        });
    }

    private void startVoiceInput(View anchor) {
        if (voicePopup == null || voiceInput == null || voiceInput.getContext() != anchor.getContext()) {
            voiceInput = new VoiceInputViewGroup(anchor.getContext());
            voicePopup = new PopupWindow(voiceInput, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!voicePopup.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            voicePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getRootView().getHeight() - location[1]);
        }
        voiceInput.startVoiceInput();
        listening = true;
    }

    @Override
    public boolean isTouchEnabled() {
        return listening;
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        if (!listening || event == null) {
            return;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return;
        }
        listening = false;
        voiceInput.stopVoiceInput();
        voiceInput.hideVoiceInput();
        voicePopup.dismiss();
        // A hidden voice input keeps its wave out of the layout, so the next hold gets a new one.
        voiceInput = null;
    }
}
