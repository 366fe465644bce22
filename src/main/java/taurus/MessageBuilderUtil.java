/*
 * Turns a share model into the chat message that carries it. A link becomes link content (type
 * 102) with the model's extension values; a picture becomes picture content (type 2) of its local
 * file, turned as its EXIF orientation says; a file becomes the app's space-file card (custom
 * content 6003) whose extension holds the entry id, name, type and size, as MessageFileMapper reads
 * it back; a cloud folder becomes the space-folder card (custom content 6002) named by its "f_name",
 * as SpaceFolderMessagePlugin reads it; a voice or a video becomes media content of its local file.
 * Any other model gives no message (null).
 */
package taurus;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.taurus.im.base.model.share.AudioModel;
import com.alibaba.taurus.im.base.model.share.EncryptFileModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.FolderModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.base.model.share.LinkModel;
import com.alibaba.taurus.im.base.model.share.ShareModel;
import com.alibaba.taurus.im.base.model.share.VideoModel;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.impl.LocalAudioContent;
import com.alibaba.wukong.im.impl.LocalVideoContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessageBuilderUtil {

    public static final int TYPE_SPACE_FILE = 6003;
    public static final int TYPE_SPACE_FOLDER = 6002;

    private MessageBuilderUtil() {
    }

    /** The space-folder card of a cloud folder, as buildMessage makes it. */
    public static Message forFolder(FolderModel folder) {
        return buildMessage(folder);
    }

    public static Message buildMessage(ShareModel model) {
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        if (model instanceof LinkModel) {
            LinkModel link = (LinkModel) model;
            Map<String, String> extension = new HashMap<String, String>();
            extension.put("source_url", link.url);
            if (link.extension != null) {
                extension.putAll(link.extension);
            }
            return builder.buildLinkedMessage(link.url, link.title, link.content, link.image, extension);
        }
        if (model instanceof ImageModel) {
            ImageModel image = (ImageModel) model;
            File file = new File(image.path);
            return builder.buildImageMessage(file.getAbsolutePath(), file.getName(), image.picSize, 0,
                    readOrientation(file), null, file.getAbsolutePath());
        }
        if (model instanceof VideoModel) {
            return builder.buildMessage(LocalVideoContent.fromFile(new File(((VideoModel) model).path)));
        }
        if (model instanceof AudioModel) {
            return builder.buildMessage(LocalAudioContent.fromFile(new File(((AudioModel) model).path)));
        }
        Map<String, String> extension = new HashMap<String, String>();
        if (model instanceof FileModel) {
            FileModel file = (FileModel) model;
            extension.put("dentryId", file.path);
            extension.put("fileName", file.fileName);
            extension.put("fileType", CacheDirProvider.getFileNameSuffix(file.fileName).toLowerCase(Locale.US));
            extension.put("fileSize", String.valueOf(file.size));
            if (model instanceof EncryptFileModel && ((EncryptFileModel) model).mediaId != null) {
                extension.put("mediaId", ((EncryptFileModel) model).mediaId);
            }
        } else if (model instanceof FolderModel) {
            FolderModel folder = (FolderModel) model;
            extension.put("spaceId", folder.spaceId);
            extension.put("dentryId", folder.dentryId);
            extension.put("f_name", folder.folderName);
            extension.put("fileType", "folder");
            extension.put("fileSize", String.valueOf(folder.size));
            return builder.buildMessage(builder.buildCustomMessageContent(TYPE_SPACE_FOLDER, TYPE_SPACE_FOLDER, null, 0, extension));
        } else {
            return null;
        }
        return builder.buildMessage(builder.buildCustomMessageContent(TYPE_SPACE_FILE, TYPE_SPACE_FILE, null, 0, extension));
    }

    private static int readOrientation(File file) {
        try {
            return new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
