/*
 * Stand-in for the maker's video SDK publishing API: the live status of a publication. getState
 * is 0 while every upload waits, 2 while any runs, then 1 (done), -1 (cancelled) or -2 (failed, the
 * cause in getException).
 */
package com.taobao.taopai.api.publish;

import java.util.List;

public interface PublicationStatus {

    String getId();

    int getState();

    PublicationException getException();

    /**
     * The status of each artifact upload, in the order the artifacts were added.
     */
    List<?> getArtifacts();
}
