/*
 * The configuration a conference client in the media process receives from the app process when
 * it is initialised over IPC: the ids of the channels that carry its log lines and stats back,
 * and whether it runs as a one-PC (P2P) client. Plain serializable data.
 */
package owt.conference.ipc.interfaces;

import java.io.Serializable;

public class ConfConfigIPC implements Serializable {
    public String owtLogChannelId;
    public String statsDataChannelId;
    public boolean isOnePC;
}
