/*
 * Stand-in for the conference media engine's (OWT) handle on a file log sink, which no registry
 * serves: disposing it disposes the sink.
 */
package owt.base.log;

import org.webrtc.mozi.CallSessionFileRotatingLogSink;

import owt.base.api.IFileRotatingLogSink;

public class FileRotatingLogSinkWrap implements IFileRotatingLogSink {
    private final CallSessionFileRotatingLogSink sink;

    public FileRotatingLogSinkWrap(CallSessionFileRotatingLogSink sink) {
        this.sink = sink;
    }

    @Override
    public void dispose() {
        sink.dispose();
    }
}
