/*
 * Registers a Ding entry in the chat input's plus menu and, when it is tapped, runs an
 * asynchronous sendability check on the current conversation before routing to the /ding/create
 * page. registerMenu must run first, because it creates the shared progress dialog that the click
 * listener shows while the check is pending and that both check callbacks dismiss. A passed check
 * routes with the conversation attached. A failed check toasts the returned message or a fallback,
 * and a not_single_chat error still routes for groups that are neither medium nor large.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.wukong.im.Conversation;

/**
 * 聊天输入框加号中的 Ding 菜单管理器
 */
public class DingAddMenuManager {

    private static final String TAG = "ChatDingAddMenuManager";

    /**
     * Created only in registerMenu and null before that; every use checks for null, so a click
     * without registration just shows no dialog.
     */
    private TaurusProgressDialog progressDialog;

    private ChatAddMenu.OnChatAddMenuClickListener menuClickListener = new ChatAddMenu.OnChatAddMenuClickListener() {
        @Override
        public void onChatAddMenuClick(final Context context, ChatAddMenu item, final Conversation conversation) {
            if (progressDialog != null) {
                progressDialog.show(context);
            }
            FileUtil5.checkDingSend(conversation, new FileUtil5.SendCallback() {

                @Override
                public void onResult(Boolean available, String msg) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Both route bundles carry the conversation as a Serializable extra under
                    // DingSourceConversation, so the create page receives the same conversation
                    // the menu was tapped in.
                    if (available) {
                        Bundle bundle = new Bundle();
                        bundle.putString("DingSourceType", "new_ding");
                        bundle.putSerializable("DingSourceConversation", conversation);
                        Router.getInstance().build("/ding/create").with(bundle)
                                .navigation(context);
                    } else {
                        // A null or empty message falls back to the generic ding_send_check_fail
                        // string passed through FileUtil5.wrapMessage.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.show(context, FileUtil5.wrapError(context.getString(ResourceIds7.StringIds.ding_send_check_fail)));
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A not_single_chat error is not a failure: medium and large groups get the
                    // ding_large_group_close toast and stop here, while other conversations route
                    // on with the extra ContactRemoteSelectScene key.
                    if (e instanceof ImThrowable && "not_single_chat".equals(((ImThrowable)e).errorCode)) {
                        if (ConversationUtils2.isMediumGroup(conversation) || ConversationUtils2.isLargeGroup(conversation)) {
                            ToastUtil.show(context, context.getString(ResourceIds7.StringIds.ding_large_group_close));
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("DingSourceType", "new_ding");
                        bundle.putSerializable("DingSourceConversation", conversation);
                        bundle.putString("ContactRemoteSelectScene", "DING-groupChatInputPlusSign");
                        Router.getInstance().build("/ding/create").with(bundle)
                                .navigation(context);
                    } else {
                        // Any other throwable, including ones that are not ImThrowable, is logged
                        // and shown as the same generic toast used for an empty check message.
                        TaurusLog2.logErrorWithThrowable(TAG, "onChatAddMenuClick:", e);
                        ToastUtil.show(context, FileUtil5.wrapError(context.getString(ResourceIds7.StringIds.ding_send_check_fail)));
                    }
                }
            });
        }
    };

    // 注册Ding加号菜单
    public void registerMenu() {
        progressDialog = new TaurusProgressDialog();
        ServiceLocator2.get(ImChatService.class).register(ChatAddMenu.class, new MenuConfigHolder() {
            @Override
            public Object get() {
                return createMenu();
            }

            public ChatAddMenu createMenu() {
                // Each get() builds a fresh ChatAddMenu, but all of them share the one
                // menuClickListener field and therefore the one progressDialog.
                return new ChatAddMenu(6, ResourceIds7.StringIds.icn_flash, FileUtil5.getDingTitle(), menuClickListener);
            }
        });
    }
}
