/*
 * Stand-in for a piece of the maker's video SDK publishing (served by no registry here): a
 * publication given its id by the publish manager, over the MutablePublication the caller filled
 * in.
 */
package com.taobao.taopai.publish;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.business.module.upload.UploaderTask;

import java.util.ArrayList;
import java.util.List;

class UploaderPublication implements Publication {

    private final String id;
    private final String bizScene;
    private final List<UploaderTask> artifacts;

    UploaderPublication(String id, MutablePublication publication) {
        this.id = id;
        this.bizScene = publication.getBizScene();
        // a copy, so that later changes to the caller's publication do not reach the jobs
        this.artifacts = new ArrayList<>(publication.getArtifacts());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBizScene() {
        return bizScene;
    }

    public List<UploaderTask> getArtifacts() {
        return artifacts;
    }
}
