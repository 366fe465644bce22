/*
 * Plays the audio track of a file by growing a media graph of demuxer, packet queue, decoder,
 * audio queue and track-output nodes inside a DefaultMediaPipeline. Public setters record a source
 * path and target bits, and performTransition runs a small state machine (unrealized, starting,
 * dirty) that starts, stops and resets the pipeline. The pipeline calls back through Client:
 * mutate adds whatever nodes can be built so far, stopped transitions rerun the state machine, and
 * progress from the player node becomes milliseconds for listeners. The pipeline is created on the
 * constructor's looper, while every node is given the looper of a private HandlerThread.
 */
package com.taobao.taopai.media.android;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.MediaPipelineSupport;
import com.taobao.taopai.mediafw.impl.AudioTrackNode;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.util.ThreadCompat;

import java.io.Closeable;

import taurus.MediaFormatUtils;
import taurus.MediaNodeHandle;

public class AudioPlayer extends MediaPlayer2 implements Closeable {

    /**
     * Graph node IDs: doMutateGraph looks nodes up by these, and the playback rate, play state and
     * seek calls use them to address a node.
     */
    private static final int ID_DEMUXER = 0;
    private static final int ID_PACKET_QUEUE = 1;
    private static final int ID_DECODER = 2;
    private static final int ID_AUDIO_QUEUE = 3;
    private static final int ID_PLAYER = 4;

    /**
     * Pipeline lifecycle as seen by performTransitionStep; DIRTY means the running pipeline holds
     * a graph for an old source and must be stopped and reset before it is rebuilt.
     */
    private static final int PIPELINE_STATE_UNREALIZED = 1;
    private static final int PIPELINE_STATE_STARTING = 2;
    private static final int PIPELINE_STATE_DIRTY = 3;

    /**
     * Bit flags OR-ed into targetState, so the realized and playing requests can be set and
     * cleared independently.
     */
    private static final int STATE_ATTRIB_BIT_REALIZED = 0x00000001;
    private static final int STATE_ATTRIB_BIT_PLAYING  = 0x00000002;

    private final DefaultMediaPipeline pipeline;
    private final Client client;
    private final HandlerThread workerThread;

    private String sourcePath;
    private SeekingTimeEditor timeEditor;

    private int durationMillis;
    private int currentPositionMillis;
    private float playbackRate = 1.f;

    /**
     * Read and written only by performTransition and invalidatePipeline.
     */
    private int pipelineState = PIPELINE_STATE_UNREALIZED;
    private int targetState;
    private boolean seeking;

    public AudioPlayer() {
        this(Looper.myLooper());
    }

    /**
     * The workerThread is started here and lives until close(), so its looper is ready when
     * doMutateGraph hands it to the nodes.
     */
    public AudioPlayer(Looper looper) {
        pipeline = new DefaultMediaPipeline(looper);

        client = new Client();
        // One Client serves as both graph mutator and pipeline listener, so node building and
        // state callbacks share this player's fields.
        pipeline.setGraphClient(client);
        pipeline.setClient(client);

        workerThread = new HandlerThread(AudioPlayer.class.getSimpleName());
        workerThread.start();
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        // A new path must not reuse a graph built for the old one, so a started pipeline is marked
        // dirty and then torn down by the transition loop.
        invalidatePipeline();
        performTransition();
    }

    public void setTimeEditor(SeekingTimeEditor te) {
        this.timeEditor = te;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float rate) {
        playbackRate = rate;
        // Sent to the player node by ID, so it only affects a graph that already has a player
        // node.
        MediaPipelineSupport.setPlaybackRate(pipeline, ID_PLAYER, rate);
    }

    @Override
    public void close() {
        // The pipeline is closed before the worker thread is quit, because its nodes post work to
        // that thread's looper.
        pipeline.close();
        ThreadCompat.quitSafely(workerThread);
    }

    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public boolean seekTo(int positionMillis) {
        // The seek is addressed to the demuxer node, the head of the graph, at the given
        // millisecond position.
        MediaPipelineSupport.seek(pipeline, ID_DEMUXER, positionMillis, 0);
        return true;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getDuration() {
        return durationMillis;
    }

    public int getCurrentPosition() {
        return currentPositionMillis;
    }

    @Override
    public void setTargetRealized(boolean realized) {
        if (realized) {
            targetState |= STATE_ATTRIB_BIT_REALIZED;
        } else {
            targetState &= ~STATE_ATTRIB_BIT_REALIZED;
        }
        // Becoming realized while UNREALIZED starts the pipeline; clearing the bit alone changes
        // no state here.
        performTransition();
    }

    @Override
    public boolean isTargetPlaying() {
        return 0 != (targetState & STATE_ATTRIB_BIT_PLAYING);
    }

    @Override
    public void setTargetPlaying(boolean playing) {
        if (playing) {
            targetState |= STATE_ATTRIB_BIT_PLAYING;
        } else {
            targetState &= ~STATE_ATTRIB_BIT_PLAYING;
        }
        // Reduces the bit to 1 (play) or 0 (pause) for the player node; before that node exists,
        // doMutateGraph reads the same bit when it creates the player.
        int state = (targetState & STATE_ATTRIB_BIT_PLAYING) > 0 ? 1 : 0;
        MediaPipelineSupport.setPlaybackState(pipeline, ID_PLAYER, state);
    }

    private void invalidatePipeline() {
        // Only STARTING moves to DIRTY; UNREALIZED has no graph to discard, and DIRTY is already
        // being torn down.
        switch (pipelineState) {
            case PIPELINE_STATE_UNREALIZED:
                break;
            case PIPELINE_STATE_STARTING:
                pipelineState = PIPELINE_STATE_DIRTY;
                break;
            case PIPELINE_STATE_DIRTY:
                break;
        }
        performTransition();
    }

    private void performTransition() {
        // Takes steps until one leaves the state unchanged. Example with the pipeline already
        // stopped and the realized bit set: DIRTY resets to UNREALIZED, UNREALIZED starts to
        // STARTING, STARTING calls start and stays, and the loop ends.
        for (; ; ) {
            int curstate = pipelineState;
            int nextstate = performTransitionStep(curstate);
            if (nextstate == curstate) {
                break;
            }
            pipelineState = nextstate;
        }
    }

    /**
     * transition pipeline state by an action
     */
    private int performTransitionStep(int state) {
        switch (state) {
            case PIPELINE_STATE_UNREALIZED:
                if (0 < (STATE_ATTRIB_BIT_REALIZED & targetState)) {
                    pipeline.start();
                    return PIPELINE_STATE_STARTING;
                }
                break;
            case PIPELINE_STATE_STARTING:
                pipeline.start();
                break;
            case PIPELINE_STATE_DIRTY:
                if (pipeline.isStopped()) {
                    pipeline.reset();
                    return PIPELINE_STATE_UNREALIZED;
                }
                pipeline.stop();
                break;
        }
        return state;
    }

    /**
     * The position arrives in seconds and is truncated to whole milliseconds, for example 1.2345
     * becomes 1234.
     */
    private void dispatchProgressChecked(float progress) {
        if (isSeeking()) {
            // drop progress updates in progress of seeking operation
            return;
        }
        currentPositionMillis = (int) (progress * 1000);
        dispatchProgress(currentPositionMillis);
    }

    /**
     * Audio Pipeline
     *
     * \extract Demuxer => PacketQueue
     *
     * \decode PacketQueue => Decoder => AudioQueue
     *
     * \play AudioQueue => AudioTrackNode
     *
     * @param pipeline Pipeline
     * @param graph    Graph
     */
    private int doMutateGraph(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
        if (sourcePath == null) {
            // no source
            return 0;
        }
        Looper looper = workerThread.getLooper();
        MediaNodeHandle demuxNode = graph.findNode(ID_DEMUXER);
        MediaNodeHandle decoderNode = graph.findNode(ID_DECODER);
        MediaNodeHandle audioQueueNode = graph.findNode(ID_AUDIO_QUEUE);
        MediaNodeHandle playerNode = graph.findNode(ID_PLAYER);

        // 解析
        if (null == demuxNode) {
            // The demuxer is configured with the source path and time editor once, when the node
            // is created; later changes to either field reach only a graph built after the
            // pipeline is reset.
            demuxNode = graph.addNode(ID_DEMUXER, "Demuxer",
                    (host) -> new DefaultMediaExtractor(host, looper));
            (((DefaultMediaExtractor) demuxNode.get())).configure(sourcePath);
            (((DefaultMediaExtractor) demuxNode.get())).setTimeEditor(timeEditor);
        }

        // 解码
        if (null == decoderNode) {
            MediaFormat audioFormat = null;
            int nSource = -1;
            // Picks the first extractor output whose string read from the format passes isAudio;
            // getOutputFormat returning null marks the end of the outputs. If none qualifies, no
            // decoder or packet queue is added.
            for (int i = 0; ; ++i) {
                MediaFormat format = (((DefaultMediaExtractor) demuxNode.get())).getOutputFormat(i);
                if (null == format) {
                    break;
                }
                String mime = MediaFormatUtils.getString(format, null);
                if (MediaFormatUtils.isAudio(mime)) {
                    audioFormat = format;
                    nSource = i;
                    break;
                }
            }
            if (null == audioFormat) {
                return 0;
            }

            // The long read from the audio format is divided by 1000 and truncated, so 2,500,700
            // becomes 2500.
            durationMillis = (int) (MediaFormatUtils.getLong(audioFormat, 0) / 1000);

            MediaNodeHandle packetQueue = graph.addNode(ID_PACKET_QUEUE, "PacketQueue",
                    (host) -> new UseBufferSampleQueue<>(host));

            // Only the chosen output index nSource is linked, so other tracks from the demuxer
            // never enter the graph.
            graph.connect(demuxNode, nSource, packetQueue, 0);

            // Throws IOException if no decoder exists for the MIME type; the exception leaves
            // through mutate's throws clause. The codec is configured with no surface, so it
            // decodes to byte buffers.
            MediaCodec codec = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(audioFormat, null, null, 0);
            MediaCodecContext codecContext = new MediaCodecContext(codec, audioFormat);
            decoderNode = graph.addNode(ID_DECODER, "Decoder",
                    (host) -> new MediaCodecDecoder(host, looper, codecContext, false)
            );
            graph.connect(packetQueue, 0, decoderNode, 0);
        }

        if (null == audioQueueNode) {
            audioQueueNode = graph.addNode(ID_AUDIO_QUEUE, "AudioQueue",
                    (host) -> new ByteBufferSampleLink(host));
            graph.connect(decoderNode, 0, audioQueueNode, 0);
        }

        // Null until the decoder has produced its output format.
        MediaFormat audioFormat = ((MediaCodecDecoder) decoderNode.get()).getOutputFormat();
        if (audioFormat == null) {
            // not ready yet
            return 0;
        }

        if (playerNode == null) {
            // The player is created with the decoder's output format and takes its starting play
            // state from the target bit, so a setTargetPlaying call made before this point still
            // takes effect.
            playerNode = graph.addNode(ID_PLAYER, "Player",
                    (host) -> new AudioTrackNode(host, looper));
            graph.connect(audioQueueNode, 0, playerNode, 0);
            ((AudioTrackNode) playerNode.get()).setAudioFormat(audioFormat);

            int newPlayState = 0;
            if ((targetState & STATE_ATTRIB_BIT_PLAYING) > 0)
                newPlayState = 1;
            ((AudioTrackNode) playerNode.get()).setPlaybackState(newPlayState);
        }

        // Reached on every pass after the player node exists, not only on the pass that creates
        // it.
        dispatchStateChanged(0, 1);
        return 0;
    }

    /**
     * Adapter that routes pipeline callbacks into the enclosing player.
     */
    final class Client implements MediaGraphClient, MediaPipelineClient {
        private Client() {
        }

        @Override
        public int mutate(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
            return doMutateGraph(pipeline, graph);
        }

        @Override
        public void onStateTransition(MediaPipeline pipeline) {
            // Only a stopped pipeline can move on from DIRTY, so the state machine is rerun just
            // for that event.
            if (pipeline.isStopped()) {
                performTransition();
            }
        }

        @Override
        public void onNodeComplete(MediaPipeline pipeline, MediaNodeHandle<?> node, int reason) {
        }

        @Override
        public void onNodeProgress(MediaPipeline pipeline, MediaNodeHandle<?> child, float position) {
            // Progress from other nodes is ignored; only the output node's position counts as
            // playback position.
            if (pipeline.getNodeID(child) == ID_PLAYER) {
                dispatchProgressChecked(position);
            }
        }

        @Override
        public void onError(MediaPipeline pipeline, MediaPipelineException e) {
        }
    }

}
