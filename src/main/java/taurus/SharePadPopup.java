/*
 * Shows a tooltip popup anchored to a view, offering screen sharing and document sharing for the
 * current conference session. The constructor reads the audio-share state to decide whether screen
 * sharing is restricted, binds the button handlers and sets placement. When the taurus code
 * feature is on, the share-doc option can also be hidden by the "showShareDoc" value of the raw
 * config. With adaptive pad layout enabled, the popup listens to layout changes between showAt and
 * onDismiss and hides itself when a layout type changes.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("tele_conf_share_pad_popup")
public class SharePadPopup extends TeleToolTipPopup implements LayoutController.LayoutChangeListener, RawConfigAware {


    /**
     * Supplies the context, fragment, fragment manager and session used by both share actions.
     */
    private final BaseInflatedView.InitContext shareItem;
    /**
     * Fixed at construction, so the listener registration in showAt and its removal in onDismiss
     * always see the same value.
     */
    private final boolean shareEnabled;
    private LayoutController listener;
    private boolean isRestricted;
    /**
     * Taken from ConfigManager3 at construction when one exists; setRawConfig may replace it.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3
            .getInstance().getConfig("tele_conf_share_pad_popup");
    private View contentView;

    @Override public void setRawConfig(RawConfig arg) {
        this.rawConfig = arg;
    }

    @Override public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "showShareDoc")
    public Boolean applyText() {
        // Returns null when there is no raw config, which bindButtons treats as leaving the doc
        // option unchanged.
        return rawConfig == null ? null : rawConfig.getBoolean("showShareDoc", ConfigReader.from(this));
    }

    public SharePadPopup(final Context context, View anchor, final BaseInflatedView.InitContext initContext) {
        super(context);


        this.shareItem = initContext;
        shareEnabled = ConferenceFeatureFlags.isAdaptiveConfPadLayout();
        // isRestricted stays false unless audio share is enabled for the session; it is then true
        // when the local user's screen is published.
        if (ConfSessionUtil.isSessionAudioShareEnabled(shareItem.getConfSession())) {
            this.isRestricted = ConfUtils3.isScreenPublished(shareItem.getConfSession().getSelf());
        }
        bindButtons(contentView);
        setLayoutColor(Color.TRANSPARENT);
        setShadowColor(Color.TRANSPARENT);
        setAnchor(anchor);
        setPosition(1);
        final int[] locationOnScreen = new int[2];
        anchor.getLocationOnScreen(locationOnScreen);
        final int width = ActivityUtils.dpToPx(context, 150.0F);
        final int offset = -ActivityUtils.dpToPx(context, 8.0F);
        setAutoWidth(false);
        setWidth(width);
        setOffset(offset);
        setOutsideTouchable2(true);
    }

    @Override
    public void showAt(View contentView, int anchorWidth, int anchorHeight, int contentWidth, int contentHeight) {
        super.showAt(contentView, anchorWidth, anchorHeight, contentWidth,
                contentHeight);
        if (shareEnabled) {
            // Registers with the store for this context; onDismiss removes the listener under the
            // same flag, so adding and removing stay paired.
            LayoutControllerStore.forContext(getContext()).addLayoutChangeListener(this);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (shareEnabled) {
            LayoutControllerStore.forContext(getContext()).removeLayoutChangeListener(this);
        }
    }

    @Override public View inflateContentView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        contentView = inflater.inflate(AppResources9.Layout2.dialog_share_pad,
                null);
        return contentView;
    }

    private void bindButtons(View contentView) {
        final TextView tvShareScreen = contentView.findViewById(AppResources9.Id.tv_share_screen);
        final View viewSplit = contentView.findViewById(AppResources9.Id.view_split);
        final TextView tvShareDoc = contentView.findViewById(AppResources9.Id.tv_share_doc);
        // When restricted, the screen option and the separator are hidden, leaving only document
        // sharing.
        if (isRestricted) {
            tvShareScreen.setVisibility(View.GONE);
            viewSplit.setVisibility(View.GONE);
        }
        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            Boolean shareDocEnable = applyText();
            if (shareDocEnable != null) {
                // Only an explicit false hides the doc option and the separator; true or null
                // keeps them.
                if (!shareDocEnable) {
                    tvShareDoc.setVisibility(View.GONE);
                    viewSplit.setVisibility(View.GONE);
                }
            }
        }
        tvShareScreen.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickReporter.reportSpmClick(
                        "a21hs.b61281006", "Inmeeting_share_screen_tab");
                setCloseListener(shareItem);
                dismiss();
            }
        });

        tvShareDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.reportSpmClick(
                        "a21hs.b61281006", "Inmeeting_share_doc_tab");
                // The context must be an Activity, because it is cast before being attached to the
                // collaborative controller; when the session has no controller, the popup only
                // hides.
                CollaborativeController collaborative = CollaborativeController.forSession(shareItem.getConfSession());
                if (collaborative != null) {
                    collaborative.attachActivity((Activity) context);
                }
                dismiss();
            }
        });
    }

    private void setCloseListener(BaseInflatedView.InitContext shareItem) {
        // Builds a panel binding from the init context and calls the PluginClickListener's click
        // handler directly with a null view, so the plugin acts with this binding.
        final PanelBinder.PanelBinding panelBinding = new PanelBinder.PanelBinding();
        panelBinding.setContext(shareItem.getContext());
        panelBinding.setFragment(shareItem.getFragment());
        panelBinding.setFragmentManager(shareItem.getFragmentManager());
        panelBinding.setSession(shareItem.getConfSession());
        PluginClickListener pluginClickListener = new PluginClickListener();
        pluginClickListener.setPluginContext(panelBinding);
        pluginClickListener.onClick(null);
    }

    /**
     * The buttons are bound in the constructor, so nothing happens here.
     */
    @Override
    public void bindContent(View contentView, TeleToolTipPopup popup) {
    }


    @Override
    public void onLayoutConfigChanged(LayoutConfiguration oldConfig, LayoutConfiguration layoutConfig) {
        // Any change of layout type between the old and new configurations closes the popup; other
        // configuration changes leave it open.
        if (layoutConfig.isAnyLayoutTypeChanged(oldConfig)) {
            dismiss();
        }
    }
}
