/*
 * Callbacks a card raises to its host for clicks, deletions with their placement info, exposure,
 * feedback and size changes of its view.
 */
package taurus;

import android.view.View;

import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;

import java.util.Map;

public interface CardEventListener {
    void onClick(Card card, Map<String, String> params);

    void onDelete(Card card, PositionInfo positionInfo, String extra);

    void onExposer(Card card);

    void onFeedback(Card card, String type, String value, Map<String, String> params);

    void onSizeChange(Card card, View view, int size);
}
