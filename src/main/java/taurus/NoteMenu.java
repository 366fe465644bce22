/*
 * Menu entry that opens the meeting note page inside a hybrid panel, enabled by the note-menu
 * feature flag. A click reports the event and applies an orientation check. It then fills the note
 * URL template with the conference id and title, encodes the result and navigates to the panel
 * prefix followed by it.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;

/**
 * 速记菜单
 */
public class NoteMenu extends ConfFeatureBase {
    private static final String NOTE_URL_TEMPLATE = "https://memo.example/mobile_biz_memo?bizType=AUDIO&bizId={confId}&conference_title={title}&dt_editor_toolbar=true&dd_progress=true&showmenu=false&dd_user_keyboard=false";

    private static final String HYBRID_PANEL_PREFIX = "exampleapp://exampleclient/action/im_open_hybrid_panel?panelHeight=percent60&hybridType=online&pageUrl=";

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return  ConferenceFeatureFlags.isEnableNoteMenu();
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Note)
                .setTitle(R.string.TL_note_24)
                .setSubtitle(R.string.dt_conf_sticky)
                .build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        // 自行埋点
        ClickReporter.reportSpmClick("a21hs.b61281006", "conf_menu_note");

        // In landscape the note opens only when both the adaptive pad layout flag and magic window
        // are on; failing either shows the portrait-only toast.
        if(ActivityUtilsKt.isLandscape(context)){
            if (!ConferenceFeatureFlags.isAdaptiveConfPadLayout() || !DeviceUtils.isMagicWindowEnabled(context)) {
                ActivityUtils.showToast(R.string.dt_conf_portrait_support_note_only);
                return;
            }
        }
        // The session's conf info must be non-null here, because its title is read directly.
        openNote(context, confSession.getConfId(), confSession.getConfInfo().getMeetingNo());
    }

    /**
     * Each placeholder is matched as literal braces and replaced once. A null or empty id or title
     * becomes an empty value, so the parameter stays in the URL with nothing after the equals
     * sign.
     */
    private void openNote(Context context, String bizId, String title) {
        // 替换内容按字面量处理，避免标题中的 $ 或 \ 被当作分组引用
        String californiaUrl = NOTE_URL_TEMPLATE.replaceFirst("[{]confId[}]", Matcher.quoteReplacement(TextUtils.isEmpty(bizId) ? "" : bizId))
                .replaceFirst("[{]title[}]", Matcher.quoteReplacement(TextUtils.isEmpty(title) ? "" : title));
        try{
            // The whole filled URL is encoded as a single value, so its own query string survives
            // as the panel's pageUrl parameter.
            String encodePageUrl = URLEncoder.encode(californiaUrl, "UTF-8");
            Tracker2.from(context).to(StrUtils.concat(HYBRID_PANEL_PREFIX, encodePageUrl));
        }catch (UnsupportedEncodingException e) {
            // When encoding fails nothing is opened; only the URL and the stack trace are logged.
            DDLog.log("NoteMenu-showNote exception: \njumpUrl: ", californiaUrl, "\n", Log.getStackTraceString(e));
        }
    }
}
