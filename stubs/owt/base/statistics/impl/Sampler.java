/*
 * Stand-in for the conference media engine's (OWT) sliding sample window, which no registry
 * serves: keeps the last `capacity` samples; sum(n) adds up the newest n of them.
 */
package owt.base.statistics.impl;

public class Sampler {
    private final double[] samples;
    private int next;
    private int count;

    public Sampler(int capacity) {
        this.samples = new double[Math.max(1, capacity)];
    }

    public synchronized void addSample(double value) {
        samples[next] = value;
        next = (next + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
    }

    public synchronized double sum(int n) {
        int taken = Math.min(n, count);
        double total = 0;
        for (int i = 1; i <= taken; i++) {
            total += samples[(next - i + samples.length) % samples.length];
        }
        return total;
    }
}
