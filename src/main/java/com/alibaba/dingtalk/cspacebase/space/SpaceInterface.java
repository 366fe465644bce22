/*
 * The cloud-space (disk) module's runtime interface as the web container and chat tools call it:
 * WPS preview of files, opening share links, the space of a conversation, document actions and
 * authorised media URLs. Callers reach an instance through getInterfaceImpl (ServiceLocator); this
 * base is what runs when no space module is installed: it supports no preview, opens nothing,
 * answers callbacks with onException and gives no URL.
 */
package com.alibaba.dingtalk.cspacebase.space;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

public class SpaceInterface extends BaseRuntimeInterface {

    public static SpaceInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(SpaceInterface.class);
    }

    /** Whether files of this type open in the WPS previewer. */
    public boolean supportWpsPreview(String fileType) {
        return false;
    }

    public void navToWpsPreview(Context context, String fileType, String url) {
    }

    /** Opens the space share link of the token. */
    public void openShareLink(Context context, String token, DataCallback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Opens the files of the conversation's space. */
    public void navForConversation(Activity activity, Conversation conversation) {
    }

    /** The actions the user may take on the products in the folder, by product id. */
    public void getActions(String spaceId, String folderId, List<String> productIds, DataCallback callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** An authorised media URL for the space file's picture, or null. */
    public String genSpaceAuthMediaUrl(String authPicUrl, String spaceId, String fileId) {
        return null;
    }
}
