/*
 * Builds a task of the video SDK that joins media clips into one file (kept under its short name,
 * which the SDK's files import): the clips and the context are set first, toSingle then gives the
 * task, which runs when subscribed.
 */
package taurus;

import android.content.Context;

import java.io.File;

import io.reactivex.Single;

public abstract class MediaJoinTaskBuilder {

    public abstract MediaJoinTaskBuilder setContext(Context context);

    public abstract void setOutputPath(File outputPath);

    public abstract void add(MediaClip clip);

    public abstract Single<MediaJoinResult> toSingle(ProgressListener<Object> progressCallback) throws Exception;

    /**
     * Sets the clip's output size so that its longer side is at most maxLength.
     */
    public abstract void fitRectLength(MediaClip clip, int maxLength);
}
