/*
 * Keeps the voice-to-text state of each voice message shown in a chat, by message id: none (0),
 * translating (1), shown (2) or failed (3). showTranslation shows a text the message already has,
 * or asks the server to transcribe the voice (VoiceTranslateUtils.translateAudio) and marks the
 * message translating (a voice that the IM engine did not deliver has no media id for the request
 * and is marked failed); hideTranslation folds the text away again. Each change is announced to the
 * chat through VoiceTranslateUtils.postExtensionChanged so that the row is redrawn. The text itself
 * reaches the message from the server (AudioTranslateRecord reads it).
 */
package com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AudioTranslateRecord;
import taurus.VoiceTranslateUtils;

public class AudioTranslateManager {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_TRANSLATING = 1;
    public static final int STATUS_SHOWN = 2;
    public static final int STATUS_FAILED = 3;

    /** The voice-to-text state of one message, and its text once the server has given it. */
    public static class TranslateState {
        public int status = STATUS_NONE;
        public String text;
    }

    private final Map<Long, TranslateState> states = new ConcurrentHashMap<>();

    /** The state of the message, or null when nothing was asked for it in this run. */
    public TranslateState getTranslateState(Message message) {
        if (message == null) {
            return null;
        }
        return states.get(message.messageId());
    }

    /** The transcription of the message (status shown), or null when it has none yet. */
    public TranslateState getTranslateResult(Message message) {
        if (!AudioTranslateRecord.isTranslated(message)) {
            return null;
        }
        TranslateState result = new TranslateState();
        result.status = STATUS_SHOWN;
        result.text = AudioTranslateRecord.getText(message);
        return result;
    }

    public void showTranslation(Message message) {
        if (message == null) {
            return;
        }
        TranslateState state = stateOf(message);
        if (AudioTranslateRecord.isTranslated(message)) {
            state.status = STATUS_SHOWN;
        } else if (state.status != STATUS_TRANSLATING) {
            MessageContent content = message.messageContent();
            // Only a voice that the IM engine delivered has the media id that the request needs.
            if (!(content instanceof AudioContentImpl)) {
                state.status = STATUS_FAILED;
            } else {
                AudioContentImpl audio = (AudioContentImpl) content;
                state.status = STATUS_TRANSLATING;
                VoiceTranslateUtils.Companion.translateAudio(message, audio.url(), audio.fileName());
            }
        }
        VoiceTranslateUtils.Companion.postExtensionChanged(message);
    }

    public void hideTranslation(Message message) {
        if (message == null) {
            return;
        }
        stateOf(message).status = STATUS_NONE;
        VoiceTranslateUtils.Companion.postExtensionChanged(message);
    }

    private TranslateState stateOf(Message message) {
        TranslateState state = states.get(message.messageId());
        if (state == null) {
            state = new TranslateState();
            states.put(message.messageId(), state);
        }
        return state;
    }
}
