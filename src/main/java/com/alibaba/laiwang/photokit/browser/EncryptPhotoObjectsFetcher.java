/*
 * Source of the photos of encrypted chat messages: getPhotoObject gives the PhotoObject a message
 * shows (extra is the fetcher's own lookup hint, may be null), getPhotoUrl fetches the decrypted
 * picture and answers with its local URL through the callback.
 */
package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

public interface EncryptPhotoObjectsFetcher<T> extends PhotoObjectsFetcher {

    PhotoObject getPhotoObject(Message message, T extra);

    void getPhotoUrl(Message message, Callback<String> callback);
}
