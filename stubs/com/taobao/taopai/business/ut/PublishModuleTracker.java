/*
 * Stand-in for the maker's video SDK analytics (served by no registry here): the start and end of
 * each publication; the shared tracker records them to the log.
 */
package com.taobao.taopai.business.ut;

import android.util.Log;

import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;

public interface PublishModuleTracker {

    PublishModuleTracker TRACKER = new PublishModuleTracker() {
        @Override
        public void onPublishStart(Publication publication) {
            Log.i("TaopaiPublish", "publish start " + publication.getId() + " scene " + publication.getBizScene());
        }

        @Override
        public void onPublishEnd(Publication publication, PublicationStatus status) {
            Log.i("TaopaiPublish", "publish end " + publication.getId() + " state " + status.getState(), status.getException());
        }
    };

    void onPublishStart(Publication publication);

    void onPublishEnd(Publication publication, PublicationStatus status);
}
