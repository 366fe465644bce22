/*
 * Receives the recorded audio in chunks (AudioReadManager): each chunk's sequence number and bytes,
 * and whether it is the last one of the recording.
 */
package taurus;

public interface AudioFrameCallback {
    void onFrameRecorded(boolean isLastChunk, int seq, byte[] data);
}
