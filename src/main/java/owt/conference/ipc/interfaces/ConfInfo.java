/*
 * What the media process reports back over IPC once it has joined a conference: the room id, the
 * local participant id and the server the session is connected to. Plain serializable data.
 */
package owt.conference.ipc.interfaces;

import java.io.Serializable;

public class ConfInfo implements Serializable {
    public String id;
    public String selfPid;
    public String serverIp;
}
