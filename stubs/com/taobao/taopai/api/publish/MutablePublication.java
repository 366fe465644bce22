/*
 * Stand-in for the maker's video SDK publishing API: the publication a caller fills in before it is
 * published (the business scene and the files to upload); the publish manager gives it its id.
 */
package com.taobao.taopai.api.publish;

import com.taobao.taopai.business.module.upload.UploaderTask;

import java.util.ArrayList;
import java.util.List;

public class MutablePublication implements Publication {

    private String bizScene;
    private final List<UploaderTask> artifacts = new ArrayList<>();

    /**
     * Not published yet, so it has no id.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public List<UploaderTask> getArtifacts() {
        return artifacts;
    }

    public void addArtifact(UploaderTask artifact) {
        artifacts.add(artifact);
    }
}
