/*
 * Switches an input panel into and out of an editing mode, saving panel state before and restoring
 * it after. enterEditMode records the current mode and text, applies the feature flags and pending
 * hint, and loads any stored draft for the given message. exitEditMode stores the edited text as
 * that message's draft and puts back the saved text, hint, features and mode. Drafts live in an
 * in-memory map keyed by message. A listener is told whenever the editing flag actually changes.
 */
package taurus;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Input panel UI controller
 */
public class InputPanelController {

    private Context context;
    private InputPanelView panelView;

    private boolean faceEnabled;
    private boolean addAppEnabled;
    private boolean voiceRecordEnabled;
    private boolean quickPraiseVisible;

    // draft
    private boolean editing;
    /**
     * Draft text per message; entries are added on exit and removed only through removeDraft.
     */
    private Map<Message, String> drafts = new HashMap<Message, String>();
    private Message editingMessage;
    /**
     * Mode to return to on exit; captured at construction and again when enterEditMode starts editing.
     */
    private int savedMode;
    private String savedText;
    /**
     * Feature states are captured only in the constructor, so exit always restores the panel's
     * settings from construction time.
     */
    private boolean savedAddApp;
    private boolean savedFace;
    private boolean savedVoiceRecord;
    private CharSequence originalHint;
    /**
     * Hint shown while editing; it takes effect at the next enterEditMode and may be null.
     */
    private CharSequence pendingHint;
    private EditingListener modeListener;

    public interface EditingListener {
        /**
         * Triggered when editing mode changes
         *
         * @param editing true if in editing state
         */
        void onEditingChanged(boolean editing);
    }

    public static abstract class EditingListenerAdapter implements EditingListener {
        @Override
        public void onEditingChanged(boolean editing) {
        }
    }

    public InputPanelController(Context context, InputPanelView panelView) {
        this.context = context;
        this.panelView = panelView;

        // With a null panel, no state is captured here.
        if (panelView != null) {
            this.savedAddApp = this.panelView.getAddApp();
            this.savedFace = this.panelView.getFace();
            this.savedVoiceRecord = this.panelView.getVoiceRecord();
            this.savedMode = this.panelView.getCurrentMode();
            // The hint is stored as a String, so any spans on the original hint are dropped.
            originalHint = this.panelView.getSendMessageEditText().getHint().toString();
        }
    }

    public void setFeatureFlags(boolean addApp, boolean face, boolean voiceRecord, boolean quickPraiseVisible) {
        this.addAppEnabled = addApp;
        this.faceEnabled = face;
        this.voiceRecordEnabled = voiceRecord;
        this.quickPraiseVisible = quickPraiseVisible;
    }

    /**
     * Enter draft editing mode without specifying a message
     */
    public void startEditing() {
        // A null message means no draft is loaded on entry and none is saved on exit.
        enterEditMode(null);
    }

    public void showText(String hint, String text) {
        // Same as showDecoratedText with a null prefix.
        showDecoratedText(hint, null, text);
    }

    public void showDecoratedText(String hint, String prefix, String suffix) {
        panelView.setTip(true, hint, prefix, suffix);
    }

    public void showSpannedText(String hint, String prefix, SpannableString suffix) {
        panelView.setSpannableTip(true, hint, prefix, suffix);
    }

    public void enterEditMode(Message message) {
        // Mode is saved before switching to the edit mode, so that exit can return to it.
        if (editing && editingMessage != null) {
            drafts.put(editingMessage, panelView.getSendMessageEditText().getText().toString());
        }
        if (!editing) {
            savedMode = panelView.getCurrentMode();
        }
        panelView.setFace(faceEnabled);
        panelView.setVoiceRecord(voiceRecordEnabled);
        panelView.setAddApp(addAppEnabled);
        panelView.setQuickPraiseVisible(quickPraiseVisible);
        panelView.getSendMessageEditText().setHint(pendingHint);
        panelView.setEmotionBottomBarVisible(false);
        panelView.setForceShowSend(true);
        panelView.switchMode(InputPanelView.MODE_EDIT);
        // save editing
        if (!editing) {
            savedText = panelView.getSendMessageEditText().getText().toString();
        }
        // set draft text if exist
        if (message != null && drafts.containsKey(message)) {
            // The current text was saved above before it is replaced here with the draft or an
            // empty string, so text typed before editing comes back on exit.
            panelView.getSendMessageEditText().setText(drafts.get(message));
            panelView.getSendMessageEditText().setSelection(drafts.get(message).length()); //move cursor to end
        } else {
            panelView.getSendMessageEditText().setText("");
        }
        this.editingMessage = message;
        panelView.requestEditFocus();
        panelView.setMessageEditCursorVisible(true);
        // setEditing runs after the panel is configured, so the listener sees the panel already in
        // edit mode.
        setEditing(true);
        ActivityUtils.showSoftInput(context, panelView.getSendMessageEditText());
    }

    public void exitEditMode() {
        // Repeated exits do nothing, so drafts and the saved text are not written twice.
        if (!editing) {
            return;
        }

        // The listener fires before the panel is restored, so it still sees the edit-mode panel.
        setEditing(false);

        // save editing
        if (editingMessage != null) {
            // The draft is read before savedText is written back, since that write replaces the
            // editor's contents.
            drafts.put(editingMessage, panelView.getSendMessageEditText().getText().toString());
        }
        editingMessage = null;

        // restore mode before edit
        panelView.setFace(savedFace);
        panelView.setVoiceRecord(savedVoiceRecord);
        panelView.setAddApp(savedAddApp);

        panelView.getSendMessageEditText().setText(savedText);
        panelView.getSendMessageEditText().setSelection(savedText.toString().length());
        panelView.getSendMessageEditText().setHint(originalHint);
        panelView.setEmotionBottomBarVisible(true);
        panelView.setForceShowSend(false);
        // Clears any tip set by the show methods.
        panelView.updateTip(false, null, null);
        panelView.switchMode(savedMode);
        ActivityUtils.hideSoftInput(context, panelView.getSendMessageEditText());
    }

    public String getSavedText() {
        return savedText;
    }

    public void setEditHint(CharSequence text) {
        pendingHint = text;
    }

    public void setEditHintText(String hint) {
        // Both hint setters write the same field; the last call before enterEditMode wins.
        pendingHint = hint;
    }

    public boolean isEditing() {
        return editing;
    }

    public Message getEditingMessage() {
        return editingMessage;
    }

    public boolean hasDraft(Message message) {
        return drafts.containsKey(message);
    }

    public void removeDraft(Message message) {
        drafts.remove(message);
    }

    public void refreshMode() {
        // Re-applies the edit mode only while editing; otherwise the current mode is left alone.
        if (isEditing()) {
            panelView.switchMode(InputPanelView.MODE_EDIT);
        }
    }

    private void setEditing(boolean editing) {
        // The listener fires only on an actual change, so repeated calls with the same value are
        // silent.
        if (this.editing != editing) {
            this.editing = editing;
            if (modeListener != null) {
                modeListener.onEditingChanged(this.editing);
            }
        }
    }

    /**
     * Only one listener is kept, and a new call replaces the old one; the parameter type requires
     * an EditingListenerAdapter subclass.
     */
    public void setModeListener(EditingListenerAdapter modeListener) {
        this.modeListener = modeListener;
    }
}
