/*
 * Registers a chat plus-menu entry under the plugin key prototype_im_conversation_plus. Its title,
 * icon, visibility rules and click handling all come from payloads read through a CardPayload
 * built on this instance. createDelegate returns a new anonymous ChatMenuProxy from
 * resolveDelegate. The host binds a ConversationMenuData into that delegate, then calls
 * getMenuObject and isVisible, and onClick forwards the conversation id to the payload's onClick
 * method. Every delegate shares the outer pluginHelper and menuTypes, which are set once in the
 * constructor.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.extension.dynamic.model.ContextParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin("prototype_im_conversation_plus")
public abstract class ConversationAddMenu extends ChatMenuProxy implements Prototype{
    private static final String LOG_TAG = "JsonChatAddMenu";
    /**
     * Payload key whose list value names the conversation kinds, as strings from menuTypes, that
     * may show this entry.
     */
    private static final String CONVERSATION_TYPE_KEY = "conversationType";

    private static final String SINGLE_CHAT_VALUE = "singleChat";
    private static final String GROUP_CHAT_VALUE = "groupChat";

    private static final String TITLE_KEY = "title";
    private static final String ICON_KEY = "icon";

    /**
     * Constructed with this instance, so its payload lookups and invocations act on this menu's
     * configuration; every delegate from resolveDelegate goes through this one object.
     */
    private final CardPayload pluginHelper;
    /**
     * Maps the integer conversation type from ConversationMenuData to its payload string: 1 to
     * singleChat, 2 to groupChat; append suits keys added in ascending order.
     */
    private final SparseArray<String> menuTypes;

    public ConversationAddMenu(){
        this.pluginHelper = new CardPayload(this);
        this.menuTypes = new SparseArray<>();

        this.menuTypes.append(1, SINGLE_CHAT_VALUE);
        this.menuTypes.append(2, GROUP_CHAT_VALUE);
    }

    /**
     * Each call builds a new delegate with its own data slot, so data bound to one delegate is not
     * seen by another.
     */
    public ChatMenuProxy resolveDelegate(){
        return new ChatMenuProxy(){
            private ConversationMenuData data;
            @Override
            public void bindData(Object o) {
                // Unchecked cast: an argument of any other type throws ClassCastException here,
                // before bindModel runs.
                this.bindModel((ConversationMenuData) o);
            }

            @Override
            public void onClick(Activity activity) {
                try {
                    // Errors from building the params or from the invocation are caught and
                    // logged, so onClick itself does not throw them to the host.
                    ContextParam data = new ContextParam();
                    data.setMethodName("onClick");
                    data.setParams(new HashMap<>(this.buildParams()));
                    ConversationAddMenu.this.pluginHelper.invokeWithCallback(activity, data, null);
                }catch(Exception ex) {
                    TaurusLog2.logErrorWithThrowable(LOG_TAG, "", ex);
                }
            }

            @Override
            public MenuObject getMenuObject() {
                MenuObject object = new MenuObject();
                object.title = ConversationAddMenu.this.pluginHelper.getStringPayload(TITLE_KEY);
                // Falls back to a transparent ColorDrawable when the icon payload gives nothing
                // usable.
                object.icon = ConversationAddMenu.this.pluginHelper.getDrawablePayloadOrDefault(AppContext2.getContext(), ICON_KEY, new ColorDrawable(android.graphics.Color.TRANSPARENT));
                return object;
            }

            @Override
            public void bindModel(ConversationMenuData data) {
                this.data = data;
            }

            @Override
            public boolean isVisible() {
                // Hidden until bindData or bindModel has supplied data.
                if (data == null) {
                    return false;
                }
                String conversationId = data.getConversationId();
                ConversationService service = IMEngine.getIMService(ConversationService.class);
                // Only a conversation found in memory counts; if none is cached for this id, the
                // entry stays hidden.
                Conversation conversation = service.getConversationFromMemory(conversationId);
                if (conversation == null) {
                    return false;
                }
                if (ConversationUtils2.INSTANCE.isDingding(conversation)) {
                    return false;
                }
                List<String> conversationTypes = ConversationAddMenu.this.pluginHelper.getListPayload(CONVERSATION_TYPE_KEY);
                // For example, type 2 maps to groupChat, so a payload list of [singleChat] hides
                // the entry in a group chat; an unmapped type yields null from the SparseArray,
                // which fails contains unless the list itself holds null.
                return (conversationTypes.contains(ConversationAddMenu.this.menuTypes.get(data.getConversationType())));
            }

            private Map<String, String> buildParams() {
                Map<String, String> paramMap = new HashMap<>();
                // With no data bound, the script receives an empty parameter map.
                if (data == null) { return paramMap; }

                String conversationId = data.getConversationId();

                // A null or empty id is left out rather than sent as a blank value.
                if (!TextUtils.isEmpty(conversationId)) {
                    paramMap.put("conversationId", conversationId);
                }

                return paramMap;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }

    @Override
    public MenuItem4 createDelegate() {
        // Returns a new delegate on every call, not a cached one.
        return resolveDelegate();
    }
}
