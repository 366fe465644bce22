/*
 * A photo fetcher for messages that may hold several pictures: besides the one photo object of a
 * message, it gives all of them as a list, in message order.
 */
package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.im.Message;

import java.util.List;

public interface EncryptPhotoObjectsFetcherV2<T> extends EncryptPhotoObjectsFetcher<T> {

    List<PhotoObject> getPhotoObjectList(Message message);
}
