/*
 * Base for components that build ding content from a Bundle and send it. Subclasses supply the two
 * abstract steps. serializeDing turns a content value object into a JSON string and encrypts it
 * according to encryptType, which callers may change before sending. The remaining helpers pick a
 * user's main position and read display name and code from it.
 */
package taurus;

import io.reactivex.Observable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.SpaceFileDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.List;

public abstract class DingContentBuilder {
    /**
     * Mode read by serializeDing. "GK" encrypts through CryptoService keyed by the source id; any
     * other value, such as the "H5K" set by DingServiceImpl, uses DingEncryptHelper text
     * encryption.
     */
    public String encryptType = "GK";

    /**
     * 构造发钉内容
     *
     * @param data 发钉参数
     * @return 钉内容
     */
    public abstract Observable<DingContentModel> buildDingContent(Bundle data);

    /**
     * Implementations return a stream that reports whether the ding content was sent to the given
     * conversation.
     */
    public abstract Observable<Boolean> sendDingContent(String conversationId, DingContentModel dingContentModel);

    /**
     * 对事件进行处理
     *
     * @param content 钉内容
     * @param handler 事件传递接口
     */
    public void onDingEvent(DingContentModel content, IEventHandler handler) {
    }

    /**
     * 钉内容转换为字符串
     * @param source 加密所需的钉通道信息
     * @param datainfo 要转换为字符串的钉内容
     * @param encrypted 内容是否加密
     * @return 序列化后的钉内容, 按需加密
     */
    public String serializeDing(DingModel.Source source, Object datainfo, boolean encrypted) {
        // Null content serializes to "" and is never encrypted.
        if (datainfo == null) {
            return "";
        }
        // Each value-object type maps to a fixed set of JSON keys, and media paths pass through
        // DingUtils2.encodeUrl. The first matching instanceof branch decides the shape.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (datainfo instanceof TextDing) {
            json.put("text", ((TextDing) datainfo).text);
        } else if (datainfo instanceof AudioDing) {
            AudioDing audioDing = (AudioDing) datainfo;
            json.put("mediaId", DingUtils2.encodeUrl(audioDing.path));
            json.put("duration", audioDing.duration);
        } else if (datainfo instanceof ImageDing) {
            ImageDing imageDing = (ImageDing) datainfo;
            json.put("mediaId", DingUtils2.encodeUrl(imageDing.path));
            json.put("width", imageDing.width);
            json.put("height", imageDing.height);
        } else if (datainfo instanceof VideoDing) {
            VideoDing videoDing = (VideoDing) datainfo;
            json.put("coverMediaId", DingUtils2.encodeUrl(videoDing.coverPicPath));
            json.put("mediaId", DingUtils2.encodeUrl(videoDing.path));
            json.put("width", videoDing.width);
            json.put("height", videoDing.height);
            json.put("fileSize", videoDing.fileSize);
            json.put("duration", videoDing.duration);
        } else if (datainfo instanceof FileDing) {
            FileDing fileDing = (FileDing) datainfo;
            json.put("mediaId", DingUtils2.encodeUrl(fileDing.path));
            json.put("fileName", fileDing.fileName);
            json.put("fileSize", fileDing.fileSize);
            json.put("spaceId", fileDing.spaceId);
            json.put("dentryId", fileDing.dentryId);

        } else if (datainfo instanceof SpaceFileDing) {
            SpaceFileDing spaceFileDing = (SpaceFileDing) datainfo;
            json.put("dentryId", spaceFileDing.dentryId);
            json.put("fileName", spaceFileDing.fileName);
            json.put("fileSize", spaceFileDing.fileSize);

        } else if (datainfo instanceof AttachmentDing) {
            AttachmentDing attachmentDing = (AttachmentDing) datainfo;
            json.put("text", attachmentDing.text);
            json.put("attachments", attachmentDing.attachments);

        } else if (datainfo instanceof URLDing) {
            URLDing valuesBean = (URLDing) datainfo;
            json.put("bizType", valuesBean.bizType);
            json.put("bizName", valuesBean.bizName);
            json.put("text", valuesBean.text);
            json.put("iconMediaId", valuesBean.iconMediaId);
            json.put("content", valuesBean.content);
            // The link is stored under the uppercase key "URL", next to "URLPC".
            json.put("URL", valuesBean.url);
            json.put("URLPC", valuesBean.URLPC);
            json.put("extension", valuesBean.extension);
            json.put("title", valuesBean.title);
        } else {
            // An unrecognized type is serialized as a text ding holding the localized unread tip,
            // so the receiver still gets readable text.
            json.put("text", AppContext2.getContext().getString(ResourceIds6.string.ding_unread_tip));
        }

        // When the im_only_encrypt_text_message switch is on (it defaults to off), shouldEncrypt
        // is forced to false for every content type. When the switch is off, shouldEncrypt follows
        // the encrypted argument.
        boolean encryptTextOnly = ConfSwitchReader.isEnabled(ResourceIds6.string.im_only_encrypt_text_message, false);
        boolean shouldEncrypt = encryptTextOnly ? false : encrypted;

        // Encryption happens only when the feature is open and shouldEncrypt is true. In every
        // other case the plain JSON is returned.
        if (OpenEncryptModule.getInstance().isFeatureOpen() && shouldEncrypt) {
            if (!TextUtils.equals("GK", encryptType)) {
                //H5
                return DingEncryptHelper.encryptText("", json.toJSONString());
            } else {
                // In GK mode the JSON bytes are encrypted under source.sourceId and Base64-encoded
                // without line wraps, so source must be non-null on this path. If no CryptoService
                // is available, the method falls through and returns plain JSON.
                CryptoService cryptoService = ServiceLocator2.getService(CryptoService.class);
                if (cryptoService != null) {
                    return Base64.encodeToString(cryptoService.encryptBytes(source.sourceId, json.toJSONString().getBytes()), Base64.NO_WRAP);
                }
            }
        }
        return json.toJSONString();
    }

    /**
     * 获取部门名称
     */
    String getDepartmentName(UserBean.PositionsBean position) {
        // Prefers the department value and falls back to the unit value when that is null or
        // empty. For example, a department value of "" with a unit value of "Finance" gives
        // "Finance". A null position gives "".
        String departmentName = "";
        if (position != null) {
            departmentName = position.department == null ? "" : position.department.value;
            if (TextUtils.isEmpty(departmentName)) {
                departmentName = position.unit != null && position.unit.value != null ? position.unit.value : "";
            }
        }
        return departmentName;
    }

    /**
     * 获取部门编码
     */
    String getDepartmentCode(UserBean.PositionsBean position) {
        // Uses the same fallback as the department name, but reads codes: the department code
        // first, then the unit code, and "" when neither is present.
        String departmentCode = "";
        if (position != null) {
            departmentCode = position.department == null ? "" : position.department.code;
            if (TextUtils.isEmpty(departmentCode)) {
                departmentCode = position.unit != null && position.unit.code != null ? position.unit.code : "";
            }
        }
        return departmentCode;
    }

    /**
     * 获取用户主岗
     */
    UserBean.PositionsBean getMainPosition(UserBean user) {
        // user must be non-null; a null or empty position list yields null.
        List<UserBean.PositionsBean> positions = user.positions;
        if (positions == null || positions.isEmpty()) {
            return null;
        }

        // Returns the first position whose mainJob is exactly TRUE, so a null mainJob counts as
        // not main. When no position is marked main, the first position is returned.
        for (UserBean.PositionsBean position : positions) {
            if (Boolean.TRUE.equals(position.mainJob)) {
                return position;
            }
        }
        return positions.get(0);
    }
}
