/*
 * A big banner shown on the call pages, built from the call service's BigShowModel: type (see
 * BigShowType), title, text, picture, the URL it opens, the tracking key of a tap, the close
 * button colour, the phone number it offers and extra values such as the uid of a contact to add.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.BigShowModel;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.Map;

public class BigShowObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The colour of the banner's close button. */
    public enum CloseBtnType {
        BLACK,
        WHITE
    }

    public int type;
    public String title;
    public String content;
    public String mediaId;
    public String jumpUrl;
    public String statistic;
    public int closeBtnType;
    public String phoneNum;
    public Map<String, String> extension;

    public static BigShowObject fromIDLModel(BigShowModel model) {
        if (model == null) {
            return null;
        }
        BigShowObject object = new BigShowObject();
        object.type = model.type == null ? 0 : model.type;
        object.title = model.title;
        object.content = model.content;
        object.mediaId = model.mediaId;
        object.jumpUrl = model.jumpUrl;
        object.statistic = model.statistic;
        object.closeBtnType = model.closeBtnType == null ? 0 : model.closeBtnType;
        object.phoneNum = model.phoneNum;
        object.extension = model.extension;
        return object;
    }

    public CloseBtnType getCloseBtnType() {
        return closeBtnType == 1 ? CloseBtnType.WHITE : CloseBtnType.BLACK;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getStatistic() {
        return statistic;
    }

    /** The http URL of the banner picture, or null when it has none. */
    public String getUrlFromMediaId() {
        if (mediaId == null || mediaId.isEmpty()) {
            return null;
        }
        try {
            return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException e) {
            return mediaId;
        }
    }
}
