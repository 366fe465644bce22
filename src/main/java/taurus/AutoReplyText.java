package taurus;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalk.userbase.idl.ownness.AutoReplyTextModel;
import com.alibaba.android.dingtalk.userbase.model.ownness.AutoReplyTextType;
import com.alibaba.android.dingtalkim.base.IMInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoReplyText implements Cloneable {
    public static final char PLACEHOLDER_CHAR = 7;

    public static final char AT_CHAR = '@';

    public static final int MAX_COUNT = 5;
    public boolean selected;
    public boolean template;
    public String id;
    public CharSequence text;
    public AutoReplyTextType type = AutoReplyTextType.TYPE_DEFAULT;

    // uid -> nick of the users mentioned in the text
    public Map<Long, String> atUserNicks;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    private Map<Long, String> toLongKeyMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        Map<Long, String> hashMap = new HashMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            if (key != null) {
                hashMap.put(CommonUtils2.parseLong(key), entry.getValue());
            }
        }
        return hashMap;
    }

    private Map<String, String> toStringKeyMap(Map<Long, String> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> hashMap = new HashMap();
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = (Long) entry.getKey();
            if (key != null) {
                hashMap.put(key.toString(), entry.getValue());
            }
        }
        return hashMap;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AutoReplyText)) {
            return super.equals(obj);
        }
        Object ownId = this.id;
        String otherId = ((AutoReplyText) obj).id;
        if (ownId == otherId) {
            return true;
        }
        if (ownId == null || otherId == null || !ownId.equals(otherId)) {
            return false;
        }
        return true;
    }

    public AutoReplyText copy() {
        AutoReplyText copy;
        try {
            copy = (AutoReplyText) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            copy = null;
        }
        if (copy == null) {
            return copy;
        }
        if (this.atUserNicks != null) {
            copy.atUserNicks = new HashMap();
            copy.atUserNicks.putAll(this.atUserNicks);
        }
        return copy;
    }

    public static AutoReplyText fromModel(AutoReplyTextModel autoReplyTextModel) {
        if (autoReplyTextModel == null) {
            return null;
        }
        AutoReplyText autoReplyText = new AutoReplyText();
        autoReplyText.id = autoReplyTextModel.id;
        autoReplyText.type = AutoReplyTextType.valueOf(LongParser.parseInt(autoReplyText.id));
        autoReplyText.selected = LongParser.toInt(autoReplyTextModel.isSelected) != 0;
        autoReplyText.template = LongParser.toInt(autoReplyTextModel.isTemplate) != 0;
        autoReplyText.atUserNicks = autoReplyText.toLongKeyMap(autoReplyTextModel.atOpenIds);
        if (!TextUtils.isEmpty(autoReplyTextModel.text)) {
            List<MentionRange> arrayList = new ArrayList();
            String join = StringUtils2.resolveMentions(autoReplyTextModel.text, autoReplyText.atUserNicks, arrayList, true);
            SpannableString spannableString = new SpannableString(join);
            for (MentionRange mentionRange : arrayList) {
                if (mentionRange != null) {
                    if (mentionRange.start >= 0 && mentionRange.end <= spannableString.length()) {
                        spannableString.setSpan(new ForegroundColorSpan(StringResolver.getColor(R.color.ui_common_blue1_color)), mentionRange.start, mentionRange.end, 17);
                    }
                }
            }
            autoReplyText.text = spannableString;
        }
        return autoReplyText;
    }

    public static AutoReplyTextModel toModel(AutoReplyText autoReplyText) {
        if (autoReplyText == null) {
            return null;
        }
        AutoReplyTextModel autoReplyTextModel = new AutoReplyTextModel();
        autoReplyTextModel.id = autoReplyText.id;
        Map hashMap = new HashMap();
        if (autoReplyText.text != null) {
            autoReplyTextModel.text = IMInterface.getInterfaceImpl().transformNickTextToUidText(String.valueOf(autoReplyText.text), autoReplyText.atUserNicks, hashMap, '\u0007');
        }
        autoReplyTextModel.isSelected = autoReplyText.selected ? 1 : 0;
        autoReplyTextModel.isTemplate = autoReplyText.template ? 1 : 0;
        autoReplyTextModel.atOpenIds = autoReplyText.toStringKeyMap(autoReplyText.atUserNicks);
        return autoReplyTextModel;
    }

    public static List<AutoReplyText> fromModelList(List<AutoReplyTextModel> list) {
        if (list == null || list.size() == 0) {
            return new ArrayList(0);
        }
        List<AutoReplyText> arrayList = new ArrayList();
        for (AutoReplyTextModel model : list) {
            AutoReplyText item = fromModel(model);
            if (item != null) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    public static List<AutoReplyTextModel> toModelList(List<AutoReplyText> list) {
        if (list == null || list.size() == 0) {
            return new ArrayList(0);
        }
        List<AutoReplyTextModel> arrayList = new ArrayList();
        for (AutoReplyText item : list) {
            AutoReplyTextModel model = toModel(item);
            if (model != null) {
                arrayList.add(model);
            }
        }
        return arrayList;
    }

    public boolean isIdEmpty() {
        return TextUtils.isEmpty(this.id);
    }
}
