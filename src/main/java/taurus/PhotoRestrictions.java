/*
 * The limits applied to a photo viewer opened from a message: the flags of its start bundle, and
 * what happens when a photo is opened.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public interface PhotoRestrictions {
    void applyBundleRestrictions(Message message, Bundle bundle);

    void onPhotoOpened(Conversation conversation, PhotoObject photo);
}
