/*
 * Builds the key under which a card's dynamic data is stored and announced. A card names, in its
 * uniqueKeyList, the request-context entries that tell its data apart (its uniqKeyMetaList is that
 * list in canonical order: no blanks or repeats, sorted); the key is the card id followed by each
 * named entry as name=value, the value taken from the request's context (empty when absent).
 * The key form itself is this app's own: nothing outside the app reads it.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class CardKeyBuilder {

    private CardKeyBuilder() {
    }

    public static List<String> buildUniqKeyMetaList(List<String> uniqueKeyList) {
        if (uniqueKeyList == null) {
            return null;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String name : uniqueKeyList) {
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return new ArrayList<>(names);
    }

    public static String buildUniqueKey(InteractiveCardObject cardObject, CardRequestObject request) {
        return buildKey(cardObject, request);
    }

    public static String buildKey(InteractiveCardObject cardObject, CardRequestObject request) {
        long cardId = cardObject != null ? cardObject.cardInstanceId : (request != null ? request.cardInstanceId : 0L);
        List<String> names = null;
        if (cardObject != null) {
            names = cardObject.uniqKeyMetaList != null
                    ? cardObject.uniqKeyMetaList : buildUniqKeyMetaList(cardObject.uniqueKeyList);
        }
        return buildKey(cardId, names, request == null ? null : request.context);
    }

    static String buildKey(long cardId, List<String> names, Map<String, String> context) {
        StringBuilder key = new StringBuilder(String.valueOf(cardId));
        if (names != null) {
            for (String name : names) {
                String value = context == null ? null : context.get(name);
                key.append('|').append(name).append('=').append(value == null ? "" : value);
            }
        }
        return key.toString();
    }
}
