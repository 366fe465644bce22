/*
 * Builder around Android's CountDownTimer. The setters record duration, interval and listeners,
 * and start lazily builds a CountDownTimerImpl from them and runs it, forwarding onTick and
 * onFinish to the listeners. The timer is built only on the first start, so later setter calls
 * never reach it. cancel stops the timer without discarding it, so calling start after cancel
 * reruns the same countdown.
 */
package taurus;

import android.os.CountDownTimer;

public class CountDownHelper {
    private static final long DEFAULT_INTERVAL_MS = 1000;
    private long intervalMs;
    /**
     * Defaults to 0, which makes the countdown finish straight away after start.
     */
    private long millisInFuture = 0;
    private TickListener tickListener;
    private FinishListener finishListener;
    private CountDownTimerImpl timer;

    public static CountDownHelper create() {
        return new CountDownHelper();
    }

    public CountDownHelper setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    public CountDownHelper setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public CountDownHelper setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownHelper setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    private void initTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Without a positive interval, the interval is made longer than the whole countdown, so
        // the timer acts as a single delay. For millisInFuture 5000 the interval becomes 6000 ms,
        // and that value is written back to the field.
        if (intervalMs <= 0L) {
            intervalMs = millisInFuture + DEFAULT_INTERVAL_MS;
        }
        timer = new CountDownTimerImpl(millisInFuture, intervalMs);
        timer.setTickListener(tickListener);
        timer.setFinishListener(finishListener);
    }

    public void start() {
        if (timer == null) {
            initTimer();
        }
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    static class CountDownTimerImpl extends CountDownTimer {
        private TickListener tickListener;
        private FinishListener finishListener;

        private CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Listeners are optional, and null ones are skipped.
            if (tickListener != null) {
                tickListener.onTick2(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (finishListener != null) {
                finishListener.onFinish2();
            }
        }

        void setFinishListener(FinishListener finishListener) {
            this.finishListener = finishListener;
        }

        void setTickListener(TickListener tickListener) {
            this.tickListener = tickListener;
        }
    }

    public interface TickListener {
        public void onTick2(long millisUntilFinished);
    }

    public interface FinishListener {
        public void onFinish2();
    }
}
