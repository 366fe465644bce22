/*
 * Data of the contact picker's home panel: loadRecommendList asks the contact endpoint for the
 * staff recommended to the current user in the given selection scene, and hands the list (or the
 * error) to the callback.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;

import java.util.List;

public class HomePanelModel {

    static final String PATH_RECOMMEND_LIST = "/rpc/contact/listRecommendEmployee";

    public Cancelable loadRecommendList(String sceneCode, ResultCallback<List<ListRecommendInfo>> callback) {
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath(PATH_RECOMMEND_LIST)
                .putParam("sceneCode", sceneCode);
        builder.setResultType("List");
        return networkClient.sendAsync(builder.build(), ListRecommendInfo.class, callback);
    }
}
