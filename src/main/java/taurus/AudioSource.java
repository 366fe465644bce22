/*
 * Where captured audio samples come from: startReceiving hands each sample to the receiver,
 * stopReceiving stops that (the Future completes once no more samples reach it).
 */
package taurus;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public interface AudioSource {

    void startReceiving(TypedConsumerPort<ByteBuffer> receiver);

    Future<Void> stopReceiving(TypedConsumerPort<ByteBuffer> receiver);
}
