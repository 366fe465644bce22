/*
 * Formats a member node (SubscribedStream) for the log: its stream id, stream name and member.
 */
package taurus;

public class NodeFormatUtils {

    public static String describeStream(SubscribedStream node) {
        if (node == null) {
            return "null";
        }
        return "node{streamId=" + node.getStreamId() + ", streamName=" + node.getStreamName()
                + ", member=" + node.getMember() + "}";
    }
}
