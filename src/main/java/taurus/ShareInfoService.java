/*
 * Declares three asynchronous lookups for a meeting's sharing details. The first two deliver a
 * ShareInfo2, while getRoomCode delivers only the code string.
 */
package taurus;

import java.util.List;

/**
 * share related info
 */
public interface ShareInfoService extends MeetingComponent {

    void getRoomCodeInfo(Callback3<ShareInfo2> callback);

    void getShareInfo(Callback3<ShareInfo2> callback);

    void getRoomCode(Callback3<String> callback);

    /** The share info of the last successful getShareInfo, or null before one succeeded. */
    ShareInfo2 getCachedShareInfo();

    class ShareInfo2 {
        /**
         * The schedule times are plain longs; the implementation fills them through
         * ConvertUtil2.toLong.
         */
        public long scheduleStartTime;
        public long scheduleEndTime;
        public String timeLimit;

        // conf code
        public String roomCode;

        // share message
        public String shareMessage;

        // pstn number
        public String roomCodeText;

        public List<String> pstnNumbers;

        public String link;
    }
}
