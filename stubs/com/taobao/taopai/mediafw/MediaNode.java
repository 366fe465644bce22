/*
 * A node of the video SDK's media graph (outside code, written from its callers): a demuxer, queue,
 * decoder or output that a MediaGraph holds by id. The pipeline hands it the commands that are sent
 * to its id, and closes it when it resets or closes the graph.
 */
package com.taobao.taopai.mediafw;

public interface MediaNode {
    /**
     * @return 0 when the node took the command, a negative value when it does not know it
     */
    int sendCommand(int rail, int command, int param);

    void close();
}
