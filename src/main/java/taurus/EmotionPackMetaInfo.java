/*
 * Description of one emotion pack: the emotions it holds, as the items an EmotionGridView or
 * EmotionListView shows (ChatHelper picks the meeting's quick reactions from the default pack).
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.List;

public class EmotionPackMetaInfo {
    public List<EmotionGridView.EmotionGridItemModel> emotionModels;
}
