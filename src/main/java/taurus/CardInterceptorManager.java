/*
 * Lets parts of the app take over a card page's data update before the data center handles it
 * (CardDataCenter.updateCardData3): each registered interceptor is asked in turn, and the first that
 * answers true ends the update.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class CardInterceptorManager {

    public interface Interceptor {
        boolean intercept(CardDataCenter dataCenter, long cardId, JSONObject data);
    }

    private static final CardInterceptorManager INSTANCE = new CardInterceptorManager();

    private final CopyOnWriteArrayList<Interceptor> mInterceptors = new CopyOnWriteArrayList<>();

    public static CardInterceptorManager getInstance() {
        return INSTANCE;
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !mInterceptors.contains(interceptor)) {
            mInterceptors.add(interceptor);
        }
    }

    public boolean intercept(CardDataCenter dataCenter, long cardId, JSONObject data) {
        for (Interceptor interceptor : mInterceptors) {
            if (interceptor.intercept(dataCenter, cardId, data)) {
                return true;
            }
        }
        return false;
    }
}
