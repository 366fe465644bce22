/*
 * Declares the contract MoziSubscriber routes through: subscribe a stream with options and a
 * callback, unsubscribe it immediately or not, and stop.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;

/**
 * Strategy used to subscribe and unsubscribe remote streams.
 */
public interface SubscribeStrategy2 {

    void subscribe(SubscribedStream2 stream, SubscribeOption option, Callback3 callback);

    void unsubscribe(SubscribedStream2 stream, boolean immediately);

    void stop();
}
