/*
 * Stand-in for the maker's video SDK (served by no registry here): a capture or editing session,
 * known by its id (the mission id of its result), with the project it works on.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;

public interface SessionClient {

    String getId();

    Project getProject();
}
