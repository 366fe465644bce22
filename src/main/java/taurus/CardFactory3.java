/*
 * Registry mapping a resourceId plus host type to a CardFactory2, used to build a card's template,
 * data source, data processor and event handler. Each register method fixes the host string, and
 * lookups rebuild the same key from the card's ResourceUri. With no registered factory, each
 * create method falls back to a default: an empty template, AlertCardDataSource2, a pass-through
 * processor, or a null event handler.
 */
package taurus;

import android.view.ViewGroup;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片工厂
 *
 * <p>
 * 按 resourceId 与卡片类型注册卡片创建器，并通过它们创建卡片的模板、数据源、数据处理器和事件处理器
 */
public class CardFactory3 {

    private static final String TAG = "LSCardFactory";

    /**
     * Keys are resourceId + "_" + host, so "X" registered as cube becomes "X_cube". Registering
     * the same pair again replaces the earlier factory.
     */
    private Map<String, CardFactory2> cardCreators = new HashMap<String, CardFactory2>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private TemplateInfo templateInfo;

    public void registerNativeCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "native", creator);
    }

    public void registerCdpCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "cdp", creator);
    }

    public void registerUcdpCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "nativeUcdp", creator);
    }

    public void registerCubeCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "cube", creator);
    }

    public void registerBirdNestCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "birdnest", creator);
    }

    public void registerTinyCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "tiny", creator);
    }

    public void registerDynamicCardCreator(String resourceId, CardFactory2 creator) {
        registerCardCreator(resourceId, "dynamic", creator);
    }

    public void setTemplateInfo(TemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    private void registerCardCreator(String resourceId, String host, CardFactory2 creator) {
        TraceLog.info2(TAG, "resourceId: " + resourceId + ", type: " + host);
        cardCreators.put(getCreatorKey(resourceId, host), creator);
    }

    /**
     * 是否已注册对应的卡片创建器，key 格式：${resourceId}_${host}
     */
    public boolean contains(ResourceUri resourceUri) {
        return contains(resourceUri.getResourceId(), resourceUri.getHost());
    }

    public boolean contains(String resourceId, String host) {
        String key = getCreatorKey(resourceId, host);
        boolean contains = cardCreators.containsKey(key);
        // A miss logs the key next to the whole registry, so the unsupported pair can be compared
        // with the registered ones.
        if (!contains) {
            TraceLog.error2(TAG, "key: " + key + ", is not supported, in: " + cardCreators.toString());
        }
        return contains;
    }

    public CardViewAdapter createCardTemplate(Card card) {

        // Lookups read the card's URI at call time, so the card's ResourceUri must be set before
        // any create method runs.
        CardFactory2 creator = cardCreators.get(getCreatorKey(card.getUri()));
        if (creator == null) {
            return new DefaultCardTemplate(card);
        }

        return creator.createCardTemplate(card);
    }

    public BaseDataSource createCardDataSource(Card card) {
        CardFactory2 creator = cardCreators.get(getCreatorKey(card.getUri()));
        if (creator == null) {
            return new AlertCardDataSource2(card);
        }
        return creator.createDataSource(card);
    }

    public BaseDataProcessor createCardDataProcessor(Card card) {
        CardFactory2 creator = cardCreators.get(getCreatorKey(card.getUri()));
        if (creator == null) {
            return new DefaultDataProcessor(card);
        }
        return creator.createDataProcessor(card);
    }

    public CardEventHandler createEventHandler(Card card) {
        CardFactory2 creator = cardCreators.get(getCreatorKey(card.getUri()));
        if (creator == null) {
            // Unlike the other create methods there is no default here, so callers must handle a
            // null event handler.
            return null;
        }
        return creator.createEventHandler(card);
    }

    private String getCreatorKey(ResourceUri resourceUri) {
        return getCreatorKey(resourceUri.getResourceId(), resourceUri.getHost());
    }

    private String getCreatorKey(String resourceId, String host) {
        // Plain concatenation, so a null resourceId yields a key like "null_cube" rather than
        // failing.
        return resourceId + "_" + host;
    }

    // 默认实现
    static final class DefaultCardTemplate extends CardViewAdapter {

        public DefaultCardTemplate(Card card) {
            super(card);
        }

        @Override
        public final int getItemCount(Object data) {
            // Reporting zero items means the card contributes no rows. onCreateViewHolder returns
            // null.
            return 0;
        }

        @Override
        public final LSViewHolder onCreateViewHolder(ViewGroup parent, int viewType, Object data) {
            return null;
        }
    }

    // 默认实现
    static final class DefaultDataProcessor extends BaseDataProcessor {

        public DefaultDataProcessor(Card card) {
            super(card);
        }

        @Override
        public final Object convertToBean(Object pattern) {
            // Returns its input unchanged, so the raw data reaches the template as it is.
            return pattern;
        }
    }


}
