/*
 * What a subscription to a remote stream asks for: a audio on, b video on, c and d the video
 * width and height, e the frame rate, f the key-frame interval, g the bitrate, h whether a change
 * of resolution may be applied to the running subscription, and i the bitrate level of the
 * option it was built from, which also delays a scheduled subscribe by that many milliseconds.
 */
package owt.conference.api;

public class SubscriptionParams {

    /**
     * How two subscriptions differ: not at all, only in resolution, or otherwise.
     */
    public enum CompareResult {
        Equal,
        ResolutionNotEqual,
        NotEqual
    }

    public boolean a;
    public boolean b;
    public int c;
    public int d;
    public int e;
    public int f;
    public double g;
    public boolean h;
    public int i;

    public static CompareResult a(SubscriptionParams pre, SubscriptionParams now) {
        if (pre == null || now == null) {
            return CompareResult.NotEqual;
        }
        if (pre.a != now.a || pre.b != now.b || pre.e != now.e || pre.f != now.f || pre.g != now.g) {
            return CompareResult.NotEqual;
        }
        if (pre.c != now.c || pre.d != now.d) {
            return CompareResult.ResolutionNotEqual;
        }
        return CompareResult.Equal;
    }

    @Override
    public String toString() {
        return "SubscriptionParams{audio=" + a + ", video=" + b + ", " + c + "x" + d + ", fps=" + e
                + ", keyFrameInterval=" + f + ", bitrate=" + g + ", updatable=" + h + ", level=" + i + "}";
    }
}
