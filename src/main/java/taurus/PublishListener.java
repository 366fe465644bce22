/*
 * Callbacks through which a PublishChannel reports the life of one source's publication,
 * identified by source id: before the request, on success, on final failure and on stop.
 */
package taurus;

public interface PublishListener {

    /**
     * called before the stream of a source is published
     *
     * @param sourceId id of the publish source
     */
    void onBeforePublish(String sourceId);

    /**
     * called after publish success
     *
     * @param sourceId id of the publish source
     */
    void onPublished(String sourceId);

    /**
     * called when publishing is stopped
     *
     * @param sourceId id of the publish source
     */
    void onPublishStopped(String sourceId);


    /**
     * called after publish failed, including when all retries are used up
     *
     * @param sourceId id of the publish source
     */
    void onPublishFailed(String sourceId);
}
