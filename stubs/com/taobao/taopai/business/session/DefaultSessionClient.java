/*
 * Stand-in for the maker's video SDK (served by no registry here): a session by its id over one
 * project. fillSessionData puts what a project made (size, music, recorded or imported) into a
 * result intent, as SessionResult.Builder writes it.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;

import com.taobao.taopai.business.project.Project;

public class DefaultSessionClient implements SessionClient {

    private final String id;
    private final Project project;

    public DefaultSessionClient(String id, Project project) {
        this.id = id;
        this.project = project;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Project getProject() {
        return project;
    }

    public static void fillSessionData(Intent intent, Project project) {
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.setFileResource(project);
        builder.setProject(project);
        intent.putExtras(builder.get());
    }
}
