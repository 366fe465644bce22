/*
 * Makes one kind of Doraemon artifact (a shared service such as the event butler or the
 * navigator). init runs once with the application context before the first getArtifact.
 */
package com.alibaba.doraemon;

import android.content.Context;

public interface ArtifactFetcher {
    Object getArtifact();

    void init(Context context);
}
