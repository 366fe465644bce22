/*
 * Turns the extensions that each bundle initializer declares into framework registrations. First,
 * menu extensions get proxy entries appended. Then configure fills three maps: class to extension
 * id, extension id to a PluginDefinition whose factory creates the class reflectively, and config
 * path to an ExtensionDescriptor. Container descriptors gather the ids of their extensions under
 * each slot. proxyCounter is static, so proxy names stay unique across every configure call in the
 * process.
 */
package taurus;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.bundle.BundleInitializer;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleExtensionRegistrar2 implements CSpaceApplication.Configurator {

    private final Application application;
    /**
     * Static and never reset, so proxy numbering continues across instances and repeated configure
     * calls.
     */
    private static int proxyCounter ;

    public BundleExtensionRegistrar2(Application application) {
        this.application = application;
    }

    @Override
    public void configure(Map<Class<?>, String> classIds, Map<String, PluginDefinition> plugins,
            Map<String, RawConfig> configs) {
        BundleManager manager = BundleManager.getInstance();
        List<BundleInitializer> inits = manager.getMetaInitializers(application);
        for (final BundleInitializer init : inits) {
            final List<BundleInitializer.Extension> extensions = init.getDefinedExtensions();
            if (extensions == null) {
                continue;
            }
            // Appends to the list returned by getDefinedExtensions, so that list must be
            // modifiable. The loop below then visits the originals first and the proxies after
            // them.
            addProxyExtensions(extensions);
            for (final BundleInitializer.Extension extension : extensions) {
                // 1. register extension classes
                classIds.put(extension.clazz, extension.id);
                // 2. register extension definitions
                if (!plugins.containsKey(extension.id)) {
                    // Only the first definition for an id is kept, although classIds above is
                    // overwritten each time.
                    ServiceFactory2<Object> serviceFactory = new ServiceFactory2<Object>() {

                        @Override
                        public Object create() {
                            try {
                                // Needs an accessible no-argument constructor. If instantiation
                                // throws, the stack trace is printed and the factory returns null.
                                return extension.clazz.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }
                    };
                    PluginDefinition pd = new PluginDefinition(serviceFactory, extension.id,
                            PluginCacheType.NO_CACHE, new String[] { init.getBundleID() }, false,
                            new ArrayList<>());
                    plugins.put(extension.id, pd);
                }
                // 3. register extension/container configs
                RawConfig existingConfig = configs.get(extension.id);
                if (!(existingConfig instanceof ExtensionDescriptor) || ((ExtensionDescriptor) existingConfig).getSlots() == null) {
                    configs.put(extension.id, new ExtensionDescriptor(extension.id, extension.id, null));
                }
                // An extension without a container gets only its own descriptor, slotless unless a
                // container descriptor with slots was already stored under its id.
                if (TextUtils.isEmpty(extension.containerId)) {
                    continue;
                }
                ExtensionDescriptor container = null;
                // The container is found by comparing each config's path, not its map key, and
                // this scans every config once per extension. A match that is not an
                // ExtensionDescriptor throws ClassCastException.
                for (RawConfig config : configs.values()) {
                    if (TextUtils.equals(config.getPath(), extension.containerId)) {
                        container = (ExtensionDescriptor) config;
                        break;
                    }
                }
                // A missing container, or one with no slots, is replaced by a new descriptor keyed
                // by containerId. Its path is the containerId, its id comes from toContainerId,
                // and it has one slot holding the "$"-prefixed extension id.
                if (container == null || container.getSlots() == null) {
                    HashMap<String, Object> slots = new HashMap<String, Object>();
                    List<String> extensionIds = new ArrayList<String>();
                    extensionIds.add("$" + extension.id);
                    slots.put(extension.slotId, extensionIds);
                    configs.put(extension.containerId,
                            new ExtensionDescriptor(extension.containerId, toContainerId(extension.containerId), slots));
                    continue;
                }
                Map<String, Object> slots = container.getSlots();
                Object _exts = slots.get(extension.slotId);
                // A slot seen for the first time starts a new list with this extension.
                if (_exts == null) {
                    List<String> extensionIds = new ArrayList<String>();
                    extensionIds.add("$" + extension.id);
                    slots.put(extension.slotId, extensionIds);
                    continue;
                }
                if (_exts instanceof List) {
                    ((List) _exts).add("$" + extension.id);
                    continue;
                }
                // A slot that held a single String becomes a list: the old value first, then the
                // new "$"-prefixed id.
                if (_exts instanceof String) {
                    List<String> extensionIds = new ArrayList<String>();
                    extensionIds.add((String)_exts);
                    extensionIds.add("$" + extension.id);
                    slots.put(extension.slotId, extensionIds);
                    continue;
                }
                // Any other slot value type stops registration with an exception naming the
                // extension id.
                throw new IllegalStateException("container open slot not support type: " + extension.id);
            }
        }
    }

    // 菜单扩展代理
    private void addProxyExtensions(List<BundleInitializer.Extension> extensions) {
        // Each matched extension adds two entries. One is a proxy class placed in the original
        // slot of the chat container. The other is a copy of the extension, with the same id and
        // class, inside the proxy's own container under the slot "value". The original extension
        // stays in the list, so its id is registered in both places.
        List<BundleInitializer.Extension> proxies = new ArrayList<BundleInitializer.Extension>();
        for (BundleInitializer.Extension ext : extensions) {
            if ("im_conversation_plus".equals(ext.slotId)) {
                // For example, an extension "x" in im_conversation_plus with proxyCounter at 0
                // produces EpChatMenuProxy0 in im_conversation and a copy of "x" in container
                // EpChatMenuProxy0.
                int count = proxyCounter ++;
                String proxyName = "EpChatMenuProxy" + count;
                // The proxy comes before the copy. Processing the proxy stores a slotless
                // descriptor under proxyName, and the copy then replaces it with a descriptor that
                // has slots; a container descriptor that already has slots is never overwritten.
                proxies.add(createExtension(ChatMenuProxy.class, "im_conversation", "im_conversation_plus",
                        ext.extensionPointId, proxyName));
                proxies.add(createExtension(ext.clazz, proxyName, "value",
                        ext.extensionPointId, ext.id));
            } else if ("im_message_long_press".equals(ext.slotId)) {
                int count = proxyCounter ++;
                String proxyName = "EpChatMsgMenuProxy" + count;
                proxies.add(createExtension(ChatMsgMenuProxy.class, "im_message", "im_message_long_press",
                        ext.extensionPointId, proxyName));
                proxies.add(createExtension(ext.clazz, proxyName, "value",
                        ext.extensionPointId, ext.id));
            }
        }
        // The proxies are added after the loop, so the list is not modified while it is being
        // iterated.
        extensions.addAll(proxies);
    }

    private BundleInitializer.Extension createExtension(Class<?> clazz, String containerId, String slotId,
            String extensionPointId, String id) {
        BundleInitializer.Extension ext = new BundleInitializer.Extension();
        ext.clazz = clazz;
        ext.containerId = containerId;
        ext.slotId = slotId;
        ext.extensionPointId = extensionPointId;
        ext.id = id;
        return ext;
    }

    /**
     * Maps numbered proxy container ids to one shared id: "EpChatMenuProxy3" gives
     * "ep_chat_menu_proxy". Any other id is returned unchanged. It is only used when a new
     * container descriptor is created.
     */
    private String toContainerId(String containerId) {
        if (containerId.startsWith("EpChatMenuProxy")) {
            return "ep_chat_menu_proxy";
        }
        if (containerId.startsWith("EpChatMsgMenuProxy")) {
            return "ep_chat_msg_menu_proxy";
        }
        return containerId;
    }
}
