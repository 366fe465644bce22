package taurus;

import java.util.List;

public interface StreamProvider<T> {

    interface StreamListener {
        void onStreamAdded(Stream2 stream);
        void onStreamRemoved(Stream2 stream);
    }

    List<T> getStreams();
    void addListener(StreamListener listener);
    void removeListener(StreamListener listener);
}
