/*
 * Immutable pair of conference id and live status, built by ConfLiveServiceImpl.
 */
package taurus;

public class LiveStatus {
    public final String conferenceId;

    public final int status;

    public LiveStatus(String conferenceId, int status) {
        this.conferenceId = conferenceId;
        this.status = status;
    }
}
