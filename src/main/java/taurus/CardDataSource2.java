/*
 * Takes interactive cards pushed by the sync channel (CardCreateSyncHandler, CardUpdateSyncHandler):
 * syncCreate with new cards, syncUpdate with cards whose version moved.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;

import java.util.Collection;

public interface CardDataSource2 {
    void syncUpdate(Collection<InteractiveCardUpdateObject> collection);

    void syncCreate(Collection<InteractiveCardObject> collection);
}
