/*
 * Hands out the app's emotion packs. The default pack is the built-in emotion table of
 * EmotionParser, each identifier wrapped as a plain grid item (subType 0, the identifier as its
 * extension); there is no default pack while that table is empty.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

public class EmotionPackManager {
    private static final EmotionPackManager INSTANCE = new EmotionPackManager();

    public static EmotionPackManager getInstance() {
        return INSTANCE;
    }

    public EmotionPackMetaInfo getDefaultPackMetaInfo() {
        List<EmotionParser.EmotionIdentifier> identifiers = new ArrayList<>(EmotionParser.emotionList);
        if (identifiers.isEmpty()) {
            return null;
        }
        EmotionPackMetaInfo pack = new EmotionPackMetaInfo();
        pack.emotionModels = new ArrayList<>(identifiers.size());
        for (EmotionParser.EmotionIdentifier identifier : identifiers) {
            EmotionGridView.EmotionGridItemModel model = new EmotionGridView.EmotionGridItemModel();
            model.extension = identifier;
            pack.emotionModels.add(model);
        }
        return pack;
    }
}
