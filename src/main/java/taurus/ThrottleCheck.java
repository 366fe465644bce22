/*
 * Decides, frame by frame, whether the current frame falls among those above a target rate. Each
 * call records an event on a one-second RateCounter, then compares the rate of the last completed
 * window with the requested fps. A second counter records the calls that don't hit.
 */
package taurus;

public class ThrottleCheck {

    private RateCounter frameCounter = new RateCounter();
    private RateCounter sampleCounter = new RateCounter();
    /**
     * With a rate of 30 and fps of 20, the excess is 10 and the interval is 3, so counts 3, 6, 9
     * give a remainder below 1 and return true, about ten hits per second. Before the first window
     * closes, the rate is 0 and the excess is not positive, so the result is false.
     */
    public boolean checkSampleHit(int fps) {
        this.frameCounter.recordEvent();
        float rate = this.frameCounter.getRate();
        int frameCount = this.frameCounter.getCount();

        float after = rate - fps;
        float interval = rate / after;
        if (after > 0) {
            float ret = frameCount - ((int) (frameCount / interval)) * interval;
            if (ret >= 0 && ret < 1) {
                return true;
            }
        }
        sampleCounter.recordEvent();

        return false;
    }

    /**
     * Counts events in fixed windows of about one second. A windowStart of 0 means the counter has
     * not started.
     */
    static class RateCounter {
        private int count;
        private long windowMillis = 1000;
        private long windowStart;
        float rate;
        
        private RateCounter(){
            
        }

        public void reset() {
            windowStart = System.currentTimeMillis();
            rate = 0;
            count = 0;
        }

        public void recordEvent() {
            long now = System.currentTimeMillis();

            if (windowStart == 0) {
                windowStart = now;
            }

            // The event that closes a window is counted in that window. The count then becomes the
            // published rate, and counting restarts from zero.
            count ++;
            if (windowStart + windowMillis < now) {
                rate = 1.0f * count;
                windowStart = System.currentTimeMillis();
                count = 0;
            }
        }

        public int getCount() {
            return count;
        }

        /**
         * @return the rate
         */
        public float getRate() {
            return rate;
        }
    }
}
