/*
 * A popup anchored to a meeting toolbar view that offers quick-reaction emotions, atmosphere
 * effects, and raise-hand and be-right-back toggles. The constructor sets up a transparent,
 * arrowless square popup. The base class then calls inflateContentView and bindContent,
 * which fill the three sections. Every tap is forwarded to the InteractionListener and then
 * dismisses the popup, even when the listener is null. chatState is captured once at construction,
 * so the toggle direction and labels reflect the state at the moment the panel was built.
 */
package taurus;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionListView;
import com.alibaba.android.mozisdk.conf.ConfMember.ChatState;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.chat.atmosphere.Atmosphere;
import com.alibaba.android.teleconf.chat.atmosphere.AtmosphereAdapter;
import com.alibaba.android.teleconf.chat.atmosphere.AtmosphereItemDecoration;
import com.alibaba.android.teleconf.chat.state.ChatStateView;
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;

import java.util.HashMap;
import java.util.List;

public class InteractionPanel extends TeleToolTipPopup {

    private static final String TAG = "InteractionPanel";

    /**
     * Column count for the emotion grid, which has 32dp cells.
     */
    private static final int EMOTION_COLUMNS = 6;
    private static final int ATMOSPHERE_COLUMNS = 4;
    /**
     * Status at construction time. The status buttons use it both for their labels and to decide
     * which state a tap requests.
     */
    private final ChatState chatState;
    private final InteractionListener listener;

    public InteractionPanel(Activity activity, View anchorView, ChatState chatState, InteractionListener listener) {
        super(activity);
        this.chatState = chatState;
        this.listener = listener;
        setLayoutColor(Color.TRANSPARENT);
        setShadowColor(Color.TRANSPARENT);
        setArrowHeight(0);
        setAnchor(anchorView);
        // The same 304dp value is used for width and height, so the popup is a fixed square at any
        // screen density.
        int realWidth = ActivityUtils.dipToPixel(activity, 304.0F);
        setWidth(realWidth);
        setHeight(realWidth);
        setAutoWidth(false);
        setOutsideTouchable2(true);
        DDLog.debug(TAG, "ChatPanel ChatState = " + chatState.toString());
    }

    /**
     * Picks one of two placements. Landscape phones get a vertically centred popup; portrait
     * phones and all tablets get the popup offset 8dp from the anchor.
     */
    public void applyText() {
        if (ActivityUtilsKt.isLandscape(getContext()) && !DeviceUtils.isPad()) {
            DDLog.debug(TAG, "ChatPanel show landscape");
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // vertically center the panel on the anchor
            int y = ActivityUtils.getScreenHeight(getContext()) / 2 - location[1] - anchorView.getHeight() / 2;
            // Example: with a screen height of 1080, an anchor top at 900 and an anchor height of
            // 100, y is 540 - 900 - 50 = -410.
            showAt(anchorView, 0, 3, 0, y);
        } else {
            // The value is negative dp converted to pixels, so the offset scales with density.
            int y = -ActivityUtils.dipToPixel(getContext(), 8.0F);
            showAt(anchorView, 1, 3, 0, y);
        }
    }

    @Override
    public View inflateContentView(ViewGroup perfectWrapReferenceView) {
        // The wrapper view is used only for its context. The layout is inflated without a parent,
        // so no root layout params from a parent are applied.
        LayoutInflater inflater = LayoutInflater.from(perfectWrapReferenceView.getContext());
        int layout = AppResources9.Layout2.view_tele_chat_panel;
        return inflater.inflate(layout, null);
    }

    @Override
    public void bindContent(View container, TeleToolTipPopup popup) {
        // The three sections are independent; each looks up its own view inside the inflated
        // container.
        initEmotionList(container);
        initAtmosphereList(container);
        initStateButtons(container);
    }

    private void initEmotionList(View container) {
        EmotionListView emotionListView = (EmotionListView) container.findViewById(AppResources9.Id.view_emotion_list);
        emotionListView.setEmotionClickListener(new EmotionGridView.OnEmotionClickListener() {
            @Override
            public void onEmotionClick(EmotionGridView.EmotionGridItemModel emotion) {
                // A null emotion skips both the report and the listener, but still dismisses the
                // popup.
                if (emotion != null) {
                    HashMap<String, String> reportParams = new HashMap<>();
                    String text = ChatHelper.getEmotionText(emotion);
                    // The text can be null when the emotion's extension type is not recognized,
                    // and HashMap accepts that null value.
                    reportParams.put("reaction_text", text);
                    ClickReporter.reportClickWithProps("Inmeeting_menu_bar_reaction_emoji_click", reportParams);
                    if (listener != null) {
                        listener.onEmotionSelected(emotion);
                    }
                }
                dismiss();
            }
        });
        int emotionSize = ActivityUtils.dipToPixel(getContext(), 32.0F);
        emotionListView.setGridParams(EMOTION_COLUMNS, emotionSize, emotionSize);
        // Null means the default emotion pack is not available yet, so the grid stays empty for
        // this popup.
        List<EmotionGridView.EmotionGridItemModel> emotions = ChatHelper.getQuickEmotions();
        if (emotions != null) {
            emotionListView.setData(emotions);
        } else {
            DDLog.warn(TAG, "initEmotion: data list null");
        }
    }

    private void initAtmosphereList(View container) {
        RecyclerView rvAtmosphere = container.findViewById(AppResources9.Id.view_atmosphere_list);
        // Four columns, with AtmosphereItemDecoration spacing items 8dp apart. Overscroll glow is
        // disabled.
        rvAtmosphere.setLayoutManager(new GridLayoutManager(getContext(), ATMOSPHERE_COLUMNS));
        rvAtmosphere.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvAtmosphere.addItemDecoration(
                new AtmosphereItemDecoration(ATMOSPHERE_COLUMNS, ActivityUtils.dipToPixel(getContext(), 8.0F)));
        rvAtmosphere.setAdapter(new AtmosphereAdapter(new AtmosphereAdapter.AtmosphereSelectListener() {
            @Override
            public void onAtmosphereSelected(Atmosphere atmosphere) {
                // The click is reported only when the selection is actually forwarded.
                if (listener != null && atmosphere != null) {
                    listener.onAtmosphereSelected(atmosphere);
                    ClickReporter.reportClick(atmosphere.getReportKey());
                }
                dismiss();
            }
        }));
    }

    /**
     * Each button toggles against the captured chatState. A tap on hand-up while already
     * STATE_HAND_UP requests STATE_NONE; otherwise it requests STATE_HAND_UP, even from
     * STATE_LEAVE. The leave button works the same way with STATE_LEAVE.
     */
    private void initStateButtons(View container) {
        ChatStateView stateHandUp = container.findViewById(AppResources9.Id.view_hand_up);
        stateHandUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean isHandUp = chatState == ChatState.STATE_HAND_UP;
                    listener.onStateChanged(isHandUp ? ChatState.STATE_NONE : ChatState.STATE_HAND_UP);
                    ClickReporter.reportClick(isHandUp ? "Inmeeting_menu_bar_status_lower_hand" : "Inmeeting_menu_bar_status_raise_hand");
                }
                dismiss();
            }
        });
        ChatStateView stateLeave = container.findViewById(AppResources9.Id.view_leave);
        stateLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean isLeave = chatState == ChatState.STATE_LEAVE;
                    listener.onStateChanged(isLeave ? ChatState.STATE_NONE : ChatState.STATE_LEAVE);
                    ClickReporter.reportClick(isLeave ? "Inmeeting_menu_bar_status_I_am_back" : "Inmeeting_menu_bar_status_be_right_back");
                }
                dismiss();
            }
        });
        // Only the button matching the current state shows its "undo" label. For STATE_HAND_UP the
        // hand button reads hands-down; for STATE_LEAVE the leave button reads come-back.
        int handsDownText;
        int leaveText;
        switch (chatState) {
            case STATE_HAND_UP:
                handsDownText = AppResources9.string.dt_conf_hands_down;
                leaveText = AppResources9.string.dt_conf_im_leave;
                break;
            case STATE_LEAVE:
                handsDownText = AppResources9.string.dt_conf_meet_club_handsup_confirm_title;
                leaveText = AppResources9.string.dt_conf_im_come_back;
                break;
            default:
                handsDownText = AppResources9.string.dt_conf_meet_club_handsup_confirm_title;
                leaveText = AppResources9.string.dt_conf_im_leave;
                break;
        }
        stateHandUp.setState(AppResources9.UiDrawables.icon_hands_up, handsDownText);
        stateLeave.setState(AppResources9.UiDrawables.icon_leave, leaveText);
    }

    /**
     * Receives the panel's selections. Every callback is optional, because the panel tolerates a
     * null listener.
     */
    public interface InteractionListener {

        void onEmotionSelected(EmotionGridView.EmotionGridItemModel emotion);

        void onAtmosphereSelected(Atmosphere atmosphere);

        void onStateChanged(ChatState state);

    }

}
