/*
 * Builds the tab-strip model from a card model's children: one TabItem per child, in child order,
 * holding the child's card type id and a name, badge and timeSpan read from its client-config ext
 * JSON. The cardStyle and selectedIndex fields are left for the caller, and TabDataProcessor fills
 * them.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.ArrayList;
import java.util.List;

public class TabData {

    public List<TabItem> items;
    public int cardStyle;
    public int selectedIndex;

    public TabData() {
    }

    public TabData(AlertCardModel cardModel) {
        items = new ArrayList<>();
        // Children must be non-null, which TabDataSource ensures by forwarding only models with at
        // least one child; each child is cast to AlertCardModel without a check.
        for (AlertCardModel itemModel : (List<AlertCardModel>) (List) cardModel.children) {
            TabItem item = new TabItem();
            item.cardType = itemModel.cardTypeId;
            if (itemModel.configModelEntryPB != null && itemModel.configModelEntryPB.clientConfig != null) {
                JSONObject ext = JSON.parseObject(itemModel.configModelEntryPB.clientConfig.ext);
                // A missing config or an ext that parses to null gives an empty name, and the
                // badge fields and timeSpan stay null.
                if (ext == null) {
                    item.name = "";
                } else {
                    item.name = ext.containsKey("name") ? ext.getString("name") : "";
                    // 角标配置
                    JSONObject badgeData = ext.getJSONObject("badgeData");
                    // Badge fields are set only when badgeData is present as a JSON object.
                    if (badgeData != null) {
                        item.badgeType = badgeData.getString("badgeType");
                        item.badgeContent = badgeData.getString("badgeContent");
                    }
                    item.timeSpan = ext.containsKey("timeSpan") ? ext.getString("timeSpan") : null;
                }
            } else {
                item.name = "";
            }
            items.add(item);
        }
    }

    public static class TabItem {
        public String cardType;
        public String name;

        public String badgeType;
        public String badgeContent;

        public String timeSpan;
    }
}
