/*
 * Stand-in for the maker's video SDK publishing API: publishes works and reports their status;
 * close releases the manager's connection to its service.
 */
package com.taobao.taopai.api.publish;

import java.io.Closeable;

import io.reactivex.Observable;

public interface PublishManager extends Closeable {

    /**
     * Uploads the publication's artifacts on each subscription, emitting the status as it changes.
     */
    Observable<? extends PublicationStatus> createSimpleJob(MutablePublication publication);

    @Override
    void close();
}
