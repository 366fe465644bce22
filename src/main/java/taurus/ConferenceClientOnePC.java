/*
 * Routes publishing and subscribing over one shared uplink peer connection and one shared downlink
 * peer connection when the one-PC switch is on; with the switch off, every override hands the call
 * to the superclass. Publish and unpublish requests go into a FIFO queue that processPublishQueue
 * drains on the work thread. It creates the uplink channel lazily, waits for its ready callback,
 * then sends runs of same-kind operations as batch-publish or batch-unpublish signaling messages.
 * Subscriptions follow the same pattern, except that each remote stream has its own pending list
 * with at most one request in flight. Server acks are parsed per track and matched to
 * publishSessions or subscribeSessions by the batch id stored at send time. Matching fires the
 * user callbacks, registers signaling sessions and stats modules, and strips rejected tracks from
 * the peer connection. Queue edits are guarded by lock, and most state changes are checked to run
 * on the work thread.
 */
package taurus;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.AudioTrack;
import org.webrtc.mozi.AudioTransportConfig;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.MediaConstraints;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.MediaStreamTrack;
import org.webrtc.mozi.PeerConnection;
import org.webrtc.mozi.SdpMediaCodec;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.SimulcastConfig;
import org.webrtc.mozi.SimulcastLayerConfig;
import org.webrtc.mozi.VideoTrack;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.CheckCondition;
import owt.base.LocalStream;
import owt.base.McsCode;
import owt.base.MediaCodecs;
import owt.base.OWTContext;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.VideoEncodingParameters;
import owt.base.api.ILocalStream;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.events.CommonErrorEvent;
import owt.base.statistics.events.OnChannelReadyEvent;
import owt.base.statistics.events.OnChannelStoppedEvent;
import owt.base.statistics.events.OnSetupChannelSuccessEvent;
import owt.base.statistics.events.OnStreamMuteOrUnmuteEvent;
import owt.base.thread.ThreadHelper;
import owt.base.utils.StringUtils;
import owt.conference.api.OwtClientInterface;

public class ConferenceClientOnePC extends ConferenceClient {
   private static final String TAG = "ConferenceClientOnePC";
   /**
    * Starts true and is overwritten by onRoomConfigReady. Every public override tests it first, so
    * it must be settled before the first publish or subscribe; otherwise a call can take the
    * single-connection path and later ones the superclass path.
    */
   private boolean enableOnePC = true;
   /**
    * Keyed by local stream id. An entry is written at send time (before any ack) and holds the
    * batch id, the stream, its encoding options, the SSRC groups per track, and, after a
    * successful ack, the signaling session id per prefixed track id: attributes for audio, tags
    * for video. A present entry also blocks a second publish of the same stream.
    */
   private final Map<String, PublishContext> publishSessions = new ConcurrentHashMap<>();
   /**
    * Pending publish and unpublish operations in arrival order. An entry with both a stream and a
    * publish callback is a publish; anything else is treated as an unpublish. Whether the list was
    * empty decides if enqueuePublishOperations must schedule a drain.
    */
   private final List<PublicationState> publishOperations = new CopyOnWriteArrayList<>();
   /**
    * Keyed by remote stream id. An entry is written when a subscribe is sent and removed on
    * failure or unsubscribe, so its presence rejects duplicate subscribes. Its session id lets
    * late acks tell a live request from one that has been replaced.
    */
   private final Map<String, StreamOptions> subscribeSessions = new ConcurrentHashMap<>();
   /**
    * One PendingItemList per remote stream id. A closed list has a request in flight that carries
    * the list's last timestamp, and processSubscribeQueue will not take another item from it until
    * onSubscribeComplete reopens it.
    */
   private final Map<String, PendingItemList> subscribeOperations = new ConcurrentHashMap<>();
   /**
    * Video subscribe successes whose remote stream has no media stream yet, keyed by stream id.
    * onAddStream delivers the callback and removes the entry once the media arrives.
    */
   private final Map<String, SuccessNotifier> pendingSubscribeAcks = new ConcurrentHashMap<>();
   /**
    * Guards the multi-step read-modify-write sequences on the operation queues and operationId.
    * The concurrent collections alone make single calls atomic, but not these sequences.
    */
   private final Object lock = new Object();
   private ConferencePeerConnectionChannel2 uplinkPCChannel;
   private ConferencePeerConnectionChannel2 downlinkPCChannel;
   /**
    * Set only by onUplinkPcReady and cleared on dispose or on a successful ICE restart. While the
    * channel exists but this is false, processPublishQueue does nothing and waits for the next
    * ready callback.
    */
   private boolean uplinkReady = false;
   private boolean downlinkReady = false;
   /**
    * Armed at the end of sendBatchPublish and cleared when the message actually goes out. Because
    * trySendBatchPublish sends only while it is set, a batch is sent at most once, and never
    * before the whole message is built.
    */
   private boolean batchPublishInProgress = false;
   /**
    * Batch stamp shared by publish and subscribe. It is copied into every session of a batch and
    * incremented only when a drain takes at least one operation. Acks compare the stamp stored in
    * the session maps with their own to detect cancelled or superseded requests.
    */
   private long operationId = 1L;
   /**
    * Every SSRC handed out by generateSsrc, kept until resetState so that no two tracks on the
    * connection reuse one.
    */
   private List<Integer> usedSsrcs = new ArrayList<>();
   /**
    * Copied from the first publish's PublishOptions2 when the uplink channel is created. It is the
    * delay in milliseconds before each batch-publish timeout fires.
    */
   private long publishTimeout;
   /**
    * elapsedRealtime of the last batch sent in either direction. collate skips its report when
    * this is older than about 2.8 collate intervals.
    */
   private long lastOperationTime;

   public ConferenceClientOnePC(Context context, OwtSessionConfig config, SslClientConfiguration tlsConfig, OWTContext owtContext) {
      super(context, config, tlsConfig, owtContext);
      OwtLog.i("OWT", "ConferenceClientOnePC create 042401.");
   }

   /**
    * Runs once the room config is known. It fixes the one-PC switch for the rest of the session
    * and mirrors it into the gray-config key, which leave later resets to false.
    */
   @Override
   protected void onRoomConfigReady() {
      this.enableOnePC = this.mcsConfigHelper.getOnePCConfig().isEnableOnePC();
      this.mcsConfig.updateGraySwitchKey("enable_one_pc_webrtc", this.enableOnePC);
      OwtLog.i("OWT", "onMcsConfigReady enableOnePC : " + this.enableOnePC);
   }

   /**
    * Returns the one-PC switch itself, not whether any stream is currently published.
    */
   @Override
   public boolean isPublishing() {
      return this.enableOnePC;
   }

   /**
    * A single publish becomes a one-element batch, so it shares the queue ordering and batching of
    * batchPublish. The cast requires the stream to be a LocalStream.
    */
   @Override
   public void publishLocalStream(ILocalStream stream, PublishOptions2 settings, ActionCallback<LocalTrack> callback) {
      if (!this.enableOnePC) {
         super.publishLocalStream(stream, settings, callback);
      } else {
         PublishRequest publishRequest = new PublishRequest((LocalStream) stream, settings, callback);
         List<PublishRequest> requests = new ArrayList<>();
         requests.add(publishRequest);
         this.batchPublish(requests);
      }
   }

   /**
    * Uplink tracks are toggled only when enhanceStreamMute is configured. With no uplink channel
    * yet, the request is dropped rather than queued.
    */
   @Override
   protected void setVideoStreamActive(String streamId, boolean active) {
      if (!this.enableOnePC) {
         super.setVideoStreamActive(streamId, active);
      } else {
         if (this.mcsConfigHelper.getSdkConfig().isEnhanceStreamMute()) {
            CheckCondition.DCHECK(streamId);
            ConferencePeerConnectionChannel2 peerChannel = this.uplinkPCChannel;
            if (peerChannel != null) {
               peerChannel.activeVideoStream(streamId, active);
            }
         }
      }
   }

   /**
    * The unpublish is queued from the work thread with a null callback, so the caller is never
    * told the outcome. Queuing it keeps the unpublish ordered behind any earlier publish of the
    * same stream.
    */
   @Override
   public void cancelPublish(final LocalStream stream) {
      if (!this.enableOnePC) {
         super.cancelPublish(stream);
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               PublishCallback unPublishCallback = new PublishCallback(stream, null);
               List<PublishCallback> requests = new ArrayList<>();
               requests.add(unPublishCallback);
               ConferenceClientOnePC.this.batchUnpublish(requests);
            }
         });
      }
   }

   /**
    * Maps a stream id back to the LocalStream recorded at publish time and unpublishes that. An id
    * with no publishSessions entry is only logged.
    */
   @Override
   void unpublish(String streamId, PublishController pub) {
      if (!this.enableOnePC) {
         super.unpublish(streamId, pub);
      } else {
         OwtLog.i("OWT", "ConferenceClientOnePC: unpublish.");
         if (this.publishSessions.containsKey(streamId)) {
            PublishContext publishInfo = this.publishSessions.get(streamId);
            LocalStream publication = publishInfo.getStream();
            this.cancelPublish(publication);
         } else {
            OwtLog.e("OWT", "ConferenceClientOnePC: publish id" + streamId + " is not valid for unpublish.");
         }
      }
   }

   /**
    * Each request becomes a PublicationState with a publish callback and no unpublish callback.
    * That pairing is what processPublishQueue later uses to classify it as a publish. A null or
    * empty list is logged and ignored.
    */
   @Override
   public void batchPublish(List<PublishRequest> publishRequestList) {
      if (!this.enableOnePC) {
         super.batchPublish(publishRequestList);
      } else {
         OwtLog.i("OWT", "ConferenceClientOnePC: batch publish.");
         if (publishRequestList != null && publishRequestList.size() > 0) {
            List<PublicationState> publishOperationList = new ArrayList<>();
            for (PublishRequest publishRequest : publishRequestList) {
               publishOperationList.add(new PublicationState(publishRequest.getStream(), publishRequest.getSource(), publishRequest.getCallback(), null));
            }

            this.enqueuePublishOperations(publishOperationList);
         } else {
            OwtLog.e("OWT", "ConferenceClientOnePC: publishInfoList is null or size is 0.");
         }
      }
   }

   /**
    * The mirror of batchPublish: a stream, no source, no publish callback, and only an unpublish
    * callback, so each entry is classified as an unpublish. A null list is ignored silently.
    */
   @Override
   public void batchUnpublish(List<PublishCallback> unPublishCallbackList) {
      if (!this.enableOnePC) {
         super.batchUnpublish(unPublishCallbackList);
      } else {
         if (unPublishCallbackList != null) {
            List<PublicationState> publishOperationList = new ArrayList<>();
            for (PublishCallback unPublishCallback : unPublishCallbackList) {
               publishOperationList.add(new PublicationState((LocalStream) unPublishCallback.getStream(), null, null, unPublishCallback.getCallback()));
            }

            this.enqueuePublishOperations(publishOperationList);
         }
      }
   }

   /**
    * A drain is scheduled only when the queue was empty before this append. Otherwise a drain is
    * already posted, or a batch is in flight whose completion calls processPublishQueue. Example:
    * two publishes arriving back to back post a single drain, and the second one simply joins the
    * queue.
    */
   private void enqueuePublishOperations(List<PublicationState> publishOperationList) {
      boolean queueEmpty;
      synchronized (this.lock) {
         queueEmpty = this.publishOperations.isEmpty();
         OwtLog.i("OWT", "ConferenceClientOnePC: needSendNotification = " + queueEmpty + ", mPublishOperations size = " + this.publishOperations.size() + ", publishOperationList size = " + publishOperationList.size());
         this.publishOperations.addAll(publishOperationList);
      }

      if (queueEmpty) {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.processPublishQueue();
            }
         });
      }
   }

   /**
    * Three cases. With a ready uplink, it empties the queue into batches. With no uplink, it
    * creates one from the first queued publish and leaves the queue intact for onUplinkPcReady.
    * With an uplink that exists but is not ready, it does nothing.
    */
   private void processPublishQueue() {
      this.threadExecutor.checkValidWorkThread();
      if (this.uplinkPCChannel != null && this.uplinkReady) {
         List<PublicationState> validOperations = new ArrayList<>();
         long currentOperationId;
         synchronized (this.lock) {
            // The batch stamp is read under the lock so that every session built from this drain
            // carries the same value.
            currentOperationId = this.operationId;

            while (!this.publishOperations.isEmpty()) {
               PublicationState operation = this.publishOperations.get(0);
               boolean isPublish = operation.getStream() != null && operation.getPublishCallback() != null;
               if (isPublish) {
                  validOperations.add(operation);
                  this.publishOperations.remove(0);
                  continue;
               }

               // An unpublish is kept only when it names a stream id. Entries without one are
               // removed below without any callback.
               String mediaStreamId = operation.getStreamId();
               if (mediaStreamId != null && !mediaStreamId.isEmpty()) {
                  validOperations.add(operation);
                  this.publishOperations.remove(0);
                  continue;
               }

               OwtLog.w("OWT", "Invalid un-publish operation.");
               this.publishOperations.remove(0);
            }

            // The stamp advances only when this drain produced work, so consecutive empty drains
            // reuse the same value.
            if (!validOperations.isEmpty()) {
               ++this.operationId;
            }
         }

         // CopyOnWriteArrayList is used because each list is handed to async ack handlers and
         // timeouts that iterate it on other threads after this method returns.
         List<SessionEntry> pubs = new CopyOnWriteArrayList<>();
         List<StreamSession> unpubs = new CopyOnWriteArrayList<>();
         // Arrival order is kept by splitting the operations into runs of the same kind. Example:
         // P1, P2, U1, P3 becomes batch-publish [P1, P2], then batch-unpublish [U1], then
         // batch-publish [P3]. When the kind changes, the pending run of the other kind is sent
         // and replaced with a fresh list.
         for (final PublicationState state : validOperations) {
            boolean isPublish = state.getStream() != null && state.getPublishCallback() != null;
            if (isPublish) {
               if (!unpubs.isEmpty()) {
                  this.sendBatchUnpublish(unpubs);
                  // the sent list stays referenced by the pending request
                  unpubs = new CopyOnWriteArrayList<>();
               }

               // Wraps the caller's callback so that any outcome first posts another queue drain
               // through onBatchPublishComplete; operations queued while this batch was in flight
               // then get sent.
               ActionCallback<PublishController> pubcb = new ActionCallback<PublishController>() {
                  @Override
                  public void onSuccess(PublishController result) {
                     this.complete(result);
                  }

                  public void complete(PublishController result) {
                     ConferenceClientOnePC.this.onBatchPublishComplete();
                     if (state.getPublishCallback() != null) {
                        ActionCallbackUtil.onSuccess(state.getPublishCallback(), result);
                     }
                  }

                  @Override
                  public void onFailure(OwtError error) {
                     ConferenceClientOnePC.this.onBatchPublishComplete();
                     if (state.getPublishCallback() != null) {
                        ActionCallbackUtil.onFail(state.getPublishCallback(), error);
                     }
                  }
               };
               // Every session of this drain carries currentOperationId, and
               // handleBatchPublishResponse compares that id with the PublishContext later.
               pubs.add(new SessionEntry(currentOperationId, state.getStream(), state.getConfig(), pubcb));
               continue;
            }

            if (!pubs.isEmpty()) {
               this.sendBatchPublish(pubs);
               // the sent list stays referenced by the pending request
               pubs = new CopyOnWriteArrayList<>();
            }

            ActionCallback<PublishController> unpubcb = new ActionCallback<PublishController>() {
               @Override
               public void onSuccess(PublishController result) {
                  this.complete(result);
               }

               public void complete(PublishController result) {
                  ConferenceClientOnePC.this.onBatchPublishComplete();
                  if (state.getUnpublishCallback() != null) {
                     ActionCallbackUtil.onSuccess(state.getUnpublishCallback(), result);
                  }
               }

               @Override
               public void onFailure(OwtError error) {
                  ConferenceClientOnePC.this.onBatchPublishComplete();
                  if (state.getUnpublishCallback() != null) {
                     ActionCallbackUtil.onFail(state.getUnpublishCallback(), error);
                  }
               }
            };
            // The unpublish session gets the same batch stamp and a wrapper that also re-drains
            // the queue on completion.
            unpubs.add(new StreamSession(currentOperationId, state.getStream(), unpubcb));
         }

         // Only the last run can be non-empty here, because each switch of kind inside the loop
         // already flushed and replaced the other list.
         if (pubs.size() > 0) {
            this.sendBatchPublish(pubs);
         }

         if (unpubs.size() > 0) {
            this.sendBatchUnpublish(unpubs);
         }
      } else if (this.uplinkPCChannel == null) {
         boolean hasPublish;
         String tid;
         PublishOptions2 options;
         LocalStream stream;
         synchronized (this.lock) {
            hasPublish = false;
            tid = "";
            options = null;
            stream = null;
            for (PublicationState publicationState : this.publishOperations) {
               hasPublish = publicationState.getStream() != null && publicationState.getPublishCallback() != null;
               tid = publicationState.getStream().id();
               if (hasPublish) {
                  options = publicationState.getConfig();
                  stream = publicationState.getStream();
                  break;
               }
            }
         }

         if (hasPublish) {
            this.initUplinkPCChannel(stream, options, tid);
         }
      }
   }

   /**
    * Posted rather than called directly, because ack callbacks can run off the work thread and
    * processPublishQueue asserts that it runs on it.
    */
   private void onBatchPublishComplete() {
      OwtLog.i("OWT", "Batch-Publish complete.");
      this.runOnExecutor(new Runnable() {
         @Override
         public void run() {
            ConferenceClientOnePC.this.processPublishQueue();
         }
      });
   }

   /**
    * Builds one batch-unpublish message listing the server session ids of every audio and video
    * track being removed. It unregisters those sessions and removes the tracks from the uplink
    * connection before sending, so local teardown does not wait for the server reply.
    */
   private void sendBatchUnpublish(List<StreamSession> unPublishSessionList) {
      OwtLog.e("OWT", "batchUnPublish start.");
      this.threadExecutor.checkValidWorkThread();
      if (this.uplinkPCChannel == null) {
         OwtLog.e("OWT", "batchUnPublish failure for mUplinkPCChannel == null.");
         return;
      }

      // Refreshing the timestamp keeps the periodic collate report active while streams are
      // changing.
      this.lastOperationTime = SystemClock.elapsedRealtime();
      List<PeerConnection.RTCTrackInfo> mediaTracks = new ArrayList<>();
      List<StreamSession> finalUnPublishSessionList = new ArrayList<>();

      try {
         JSONObject msg = new JSONObject();
         msg.put("connectionId", this.uplinkPCChannel.getConnectionKey());
         JSONArray audioTrackIds = new JSONArray();
         JSONArray videoTrackIds = new JSONArray();
         OwtLog.i("OWT", "ConfPeerConnectionChannel2::BatchUnpublish unpublish requests size = " + unPublishSessionList.size());

         for (StreamSession session : unPublishSessionList) {
            LocalStream mediaStream = session.getStream();
            // The PublishContext holds the session ids that the publish ack assigned to each
            // track; without it, the ids to send cannot be found.
            PublishContext publishInfo = this.publishSessions.get(session.getStreamId());
            String streamId = mediaStream.id();
            CheckCondition.RCHECK(mediaStream);
            CheckCondition.RCHECK(publishInfo);
            // A room that is not connected ends the whole batch here. Only the current session's
            // callback is failed, and the sessions after it are neither sent nor notified.
            if (!this.isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
               OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish Wrong room status.");
               this.notifyFailure(session.getCallback(), new OwtError("Wrong room status."));
               this.statsMonitor.track(new CommonErrorEvent("error", "unpublish", "0", "Wrong room status when unpublish."));
               return;
            }

            if (mediaStream != null && mediaStream.mediaStream != null) {
               if (StringUtils.isEmpty(streamId)) {
                  OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish UnPublish failed because local stream's id is empty.");
                  session.getCallback().onFailure(new OwtError(5004, "UnPublish failed because local stream's id is empty."));
                  continue;
               }

               // Rejects streams with no publishSessions entry (error 5001), for example a stream
               // that was never acked or was already removed.
               if (!this.publishSessions.containsKey(streamId)) {
                  OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish UnPublish failed because local stream is not published.");
                  session.getCallback().onFailure(new OwtError(5001, "UnPublish failed because local stream is not published."));
                  continue;
               }

               String attributes;
               if (mediaStream.hasAudio()) {
                  for (AudioTrack audio : mediaStream.mediaStream.audioTracks) {
                     PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
                     // The direction and media-type values mirror the ones sendBatchPublish used
                     // when the track was added, so the uplink channel can match and remove the
                     // same track.
                     mediaTrackInfo.setDirection(1);
                     mediaTrackInfo.setMediaType(0);
                     mediaTrackInfo.setStreamId(mediaStream.mediaStream.getId());
                     mediaTrackInfo.getStreamParams().setId(audio.id());
                     mediaTrackInfo.getStreamParams().setGroupId("");
                     mediaTrackInfo.getStreamParams().setCname("");
                     mediaTrackInfo.setTrack(audio);
                     mediaTracks.add(mediaTrackInfo);
                     // The key carries the AudioTrack- prefix because handleBatchPublishResponse
                     // stored the session id under the track id as echoed by the server, which
                     // includes that prefix.
                     String sessionId = publishInfo.getAttributes().get("AudioTrack-" + audio.id());
                     audioTrackIds.put(sessionId);
                     OwtLog.i("OWT", "ConfPeerConnectionChannel2::BatchUnpublish add audio.");
                     if (this.signalingChannel != null) {
                        // The session is unregistered before the server confirms, so signaling for
                        // this track stops right away.
                        this.signalingChannel.deallocateStreamSession(sessionId);
                     }
                  }

                  attributes = "audio:" + mediaStream.getStreamSourceInfo().audioSourceInfo.type + "/";
               } else {
                  OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish has no audio.");
                  attributes = "audio:false/";
               }

               if (mediaStream.hasVideo()) {
                  for (VideoTrack video : mediaStream.mediaStream.videoTracks) {
                     PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
                     mediaTrackInfo.setDirection(1);
                     mediaTrackInfo.setMediaType(1);
                     mediaTrackInfo.setStreamId(mediaStream.mediaStream.getId());
                     mediaTrackInfo.getStreamParams().setId(video.id());
                     mediaTrackInfo.getStreamParams().setGroupId("");
                     mediaTrackInfo.getStreamParams().setCname("");
                     mediaTrackInfo.setTrack(video);
                     mediaTracks.add(mediaTrackInfo);
                     // Video session ids come from the tags map, which handleBatchPublishResponse
                     // fills under VideoTrack- prefixed ids.
                     String sessionId = publishInfo.getTags().get("VideoTrack-" + video.id());
                     videoTrackIds.put(sessionId);
                     OwtLog.i("OWT", "ConfPeerConnectionChannel2::BatchUnpublish add video.");
                     if (this.signalingChannel != null) {
                        this.signalingChannel.deallocateStreamSession(sessionId);
                     }
                  }
               } else {
                  OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish has no video.");
                  String properties = attributes + "video:false/";
               }

               finalUnPublishSessionList.add(new StreamSession(session));
               // The stop event reports how long the channel lived, counted from the time
               // onChannelReady stored; it reports -1 when no start time is known.
               Long startTime = this.operationStartTimes.get(mediaStream.id());
               long durationTime = startTime == null ? -1L : System.currentTimeMillis() - startTime.longValue();
               this.statsMonitor.getChannelEventTracker(mediaStream.id()).ifPresent(channelTracker -> channelTracker.track(new OnChannelStoppedEvent(durationTime)));
            } else {
               OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish UnPublish failed because local stream is null.");
               session.getCallback().onFailure(new OwtError(5004, "UnPublish failed because local stream is null."));
            }
         }

         // With no session id collected, no message is sent at all.
         if (audioTrackIds.length() == 0 && videoTrackIds.length() == 0) {
            OwtLog.e("OWT", "ConfPeerConnectionChannel2::BatchUnpublish no valid sessions.");
            return;
         }

         msg.put("audio", audioTrackIds);
         msg.put("video", videoTrackIds);
         // Local tracks are removed before the request goes out. removeStreams receives the full
         // batch list together with the per-track entries built above.
         if (this.uplinkPCChannel != null) {
            this.uplinkPCChannel.removeStreams(unPublishSessionList, mediaTracks);
         }

         this.sendBatchUnpublishRequest(msg, unPublishSessionList);
      } catch (JSONException e) {
         CheckCondition.DCHECK(e);
      }
   }

   /**
    * Returns true as soon as any audio or video track of the stream has ENDED. A null stream or a
    * null media stream counts as having no ended track.
    */
   private boolean hasEndedTrack(LocalStream mediaStream) {
      if (mediaStream != null && mediaStream.mediaStream != null) {
         for (AudioTrack aTrack : mediaStream.mediaStream.audioTracks) {
            if (aTrack.state() == MediaStreamTrack.State.ENDED) {
               return true;
            }
         }

         for (VideoTrack vTrack : mediaStream.mediaStream.videoTracks) {
            if (vTrack.state() == MediaStreamTrack.State.ENDED) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Builds one batch-publish message covering every session, adds their tracks to the uplink
    * connection, then waits for each stream's prepareForPublish to succeed before sending. The
    * send happens in trySendBatchPublish, called either at the end of this method or from the last
    * prepare callback. A timeout of publishTimeout ms is scheduled for the whole batch.
    */
   private void sendBatchPublish(final List<SessionEntry> pubs) {
      if (this.uplinkPCChannel == null) {
         OwtLog.e("OWT", "batchPublish failure for mUplinkPCChannel == null.");
         return;
      }

      this.lastOperationTime = SystemClock.elapsedRealtime();
      // Disarmed while the message is being built, so a prepare callback that arrives early cannot
      // send a partial message; it is re-armed at the end.
      this.batchPublishInProgress = false;
      List<PeerConnection.RTCTrackInfo> mediaTracks = new ArrayList<>();

      try {
         final JSONObject msg = new JSONObject();
         msg.put("connectionId", this.uplinkPCChannel.getConnectionKey());
         msg.put("type", "webrtc");
         JSONObject msgData = new JSONObject();
         msg.put("media", msgData);
         SimulcastConfig simulcastConfig = this.mcsConfigHelper.getSimulcastConfig();
         boolean forceSWEncoder = this.mcsConfigHelper.getH264Config().forceSWEncoder();
         JSONArray audioTrackIds = new JSONArray();
         JSONArray videoTrackIds = new JSONArray();
         boolean isSimulcast = false;

         for (final SessionEntry pub : pubs) {
            final LocalStream mediaStream = pub.getStream();
            // Unlike unpublish, a wrong room state fails only this session (error 5003), and the
            // loop continues with the rest.
            if (!this.isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
               this.notifyFailure(pub.getCallback(), new OwtError(5003, "Publish failed because wrong room status."));
               this.statsMonitor.track(new CommonErrorEvent("error", "publish", "0", "Wrong room status."));
               continue;
            }

            if (mediaStream == null || mediaStream.mediaStream == null) {
               pub.getCallback().onFailure(new OwtError(5004, "Publish failed because local stream is null."));
               continue;
            }

            String mediaStreamId = mediaStream.id();
            if (StringUtils.isEmpty(mediaStreamId)) {
               pub.getCallback().onFailure(new OwtError(5004, "Publish failed because local stream's id is empty."));
               continue;
            }

            // Rejects a stream that is already published or still pending (error 5001), since its
            // PublishContext already exists.
            if (this.publishSessions.containsKey(mediaStreamId)) {
               pub.getCallback().onFailure(new OwtError(5001, "Publish failed because local stream is already published."));
               continue;
            }

            if (this.hasEndedTrack(mediaStream)) {
               pub.setEnabled(true);
               pub.getCallback().onFailure(new OwtError(5005, "Publish failed because local stream is ended."));
               pub.setCallback((ActionCallback) null);
               continue;
            }

            // The context is registered before the ack arrives. Its batch id is what later acks
            // compare, so a stream that is unpublished and published again is not confused with
            // its old request.
            this.publishSessions.put(mediaStreamId, new PublishContext(pub.getSessionId(), pub.getStream(), pub.getConfig()));

            // The start time is read by onChannelReady to measure setup latency, and later by the
            // unpublish stop event.
            this.operationStartTimes.put(mediaStreamId, System.currentTimeMillis());
            PublishOptions2 config = pub.getConfig();
            final JSONObject audioParam = new JSONObject();
            final JSONObject videoParam = new JSONObject();
            // On success, the resolution and frame rate are written into the shared param objects,
            // the session is marked enabled, and a send is attempted, so the last stream to finish
            // preparing triggers the send. On failure, the session is marked disabled; the send
            // gate then never opens, and only the timeout fails the batch.
            ActionCallback publishCallback = new ActionCallback() {
               @Override
               public void onSuccess(Object object) {
                  ConferenceClientOnePC.this.runOnExecutor(new Runnable() {
                     @Override
                     public void run() {
                        try {
                           ConferenceClientOnePC.this.putStreamResolution(mediaStream, audioParam, videoParam);
                           pub.setEnabled(true);
                           ConferenceClientOnePC.this.trySendBatchPublish(msg, pubs);
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                     }
                  });
               }

               @Override
               public void onFailure(OwtError error) {
                  pub.setEnabled(false);
               }
            };
            mediaStream.prepareForPublish(publishCallback);

            String resultTracks;
            if (!mediaStream.hasVideo()) {
               resultTracks = "video:false/";
            } else {
               // The screen-cast flag selects the bitrate table, the content type, the forwardOnly
               // flag and, in putSupportedVideoCodec, the forced H264 profile.
               boolean isVideoSourceInfoScreenCast = mediaStream.getStreamSourceInfo().videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
               // The simulcast config is read again after the resolution check, so the bitrate
               // tables below come from the config as it stands after that call.
               if (simulcastConfig.isSimulcastEnabled()) {
                  simulcastConfig.verifySourcewResolution(mediaStream.resolutionWidth, mediaStream.resolutionHeight, isVideoSourceInfoScreenCast);
                  simulcastConfig = this.mcsConfigHelper.getSimulcastConfig();
               }

               resultTracks = "";
               for (VideoTrack video : mediaStream.mediaStream.videoTracks) {
                  PeerConnection.RTCTrackInfo videoTrack = new PeerConnection.RTCTrackInfo();
                  videoTrack.setDirection(1);
                  videoTrack.setMediaType(1);
                  videoTrack.setStreamId(mediaStream.mediaStream.getId());
                  PeerConnection.StreamParams videoStreamParams = videoTrack.getStreamParams();
                  videoStreamParams.setId(video.id());
                  List<String> videoStreamIdsList = new ArrayList<>();
                  videoStreamIdsList.add(mediaStream.id());
                  videoStreamParams.setStreamIds(videoStreamIdsList);
                  videoTrack.setTrack(video);
                  videoStreamParams.setGroupId("");
                  videoStreamParams.setCname("");
                  PublicationState pubState = new PublicationState(mediaStream, config);
                  pubState.setPublishCallback(pub.getCallback());
                  JSONObject videoTrackInfo = new JSONObject();
                  // The VideoTrack- prefix is part of the contract: the ack echoes this id, and
                  // handleBatchPublishResponse matches and strips it.
                  videoTrackInfo.put("trackId", "VideoTrack-" + video.id());
                  videoTrackInfo.put("msid", "MediaStream-" + mediaStream.mediaStream.getId());
                  videoTrackInfo.put("source", mediaStream.getStreamSourceInfo().videoSourceInfo.type);
                  if (this.isSfuVideoEnabled()) {
                     videoTrackInfo.put("contentType", isVideoSourceInfoScreenCast ? "kScreen" : "kRealtimeVideo");
                  }

                  List<SimulcastLayerConfig> resolutions;
                  if (isVideoSourceInfoScreenCast) {
                     resolutions = simulcastConfig.getScreenBitrateTable();
                  } else {
                     resolutions = simulcastConfig.getCameraBitrateTable();
                  }

                  // Enabled layers are counted only with SFU video. Otherwise the count stays 0,
                  // and the track takes the single-SSRC branch below.
                  int activeLayerCount = 0;
                  if (this.isSfuVideoEnabled() && resolutions != null) {
                     for (SimulcastLayerConfig conf : resolutions) {
                        if (conf.getEnable()) {
                           ++activeLayerCount;
                        }
                     }

                     if (activeLayerCount == 0) {
                        OwtLog.e("OWT", "Invalid simulcast config. No enabled layer found.");
                     }
                  }

                  // Simulcast branch. Each enabled layer gets three fresh SSRCs (media, RTX, FEC),
                  // while disabled layers still appear in ssrcParameters with SSRC 0. Example:
                  // three layers with two enabled give two uplinkSsrcGroup entries, three
                  // ssrcParameters entries, six generated SSRCs and a SIM group of two.
                  if (activeLayerCount != 0) {
                     List<Stream.SsrcGroup> videoSsrcGroupList = new ArrayList<>();
                     JSONArray videoSsrcGroup = new JSONArray();
                     JSONArray ssrcParameters = new JSONArray();
                     List<Long> simulcastSsrcs = new ArrayList<>();
                     for (SimulcastLayerConfig conf : resolutions) {
                        JSONObject videoSsrcObj = new JSONObject();
                        if (conf.getEnable()) {
                           JSONObject videoUplinkSsrcGroupObj = new JSONObject();
                           long videoSsrc = this.generateSsrc();
                           long rtxSsrc = this.generateSsrc();
                           long fecSsrc = this.generateSsrc();
                           videoUplinkSsrcGroupObj.put("ssrc", videoSsrc);
                           videoUplinkSsrcGroupObj.put("rtxSsrc", rtxSsrc);
                           videoUplinkSsrcGroupObj.put("fecSsrc", fecSsrc);
                           videoSsrcGroup.put(videoUplinkSsrcGroupObj);
                           videoStreamParams.addSsrc(videoSsrc);
                           videoStreamParams.addFidSsrc(videoSsrc, rtxSsrc);
                           videoStreamParams.addFecSsrc(videoSsrc, fecSsrc);
                           Stream.SsrcGroup videoGroup = new Stream.SsrcGroup();
                           videoGroup.ssrc = videoSsrc;
                           videoGroup.fecSsrc = fecSsrc;
                           videoGroup.rtxSsrc = rtxSsrc;
                           simulcastSsrcs.add(videoSsrc);
                           videoSsrcGroupList.add(videoGroup);
                           // The last argument tells putSimulcastLayer whether the source is
                           // landscape, so each layer's width and height can be swapped to match.
                           this.putSimulcastLayer(conf, videoSsrcObj, forceSWEncoder, videoSsrc, mediaStream.resolutionWidth > mediaStream.resolutionHeight);
                        } else {
                           this.putSimulcastLayer(conf, videoSsrcObj, forceSWEncoder, 0L, mediaStream.resolutionWidth > mediaStream.resolutionHeight);
                        }

                        ssrcParameters.put(videoSsrcObj);
                     }

                     videoTrackInfo.put("uplinkSsrcGroup", videoSsrcGroup);
                     if (this.isSfuVideoEnabled()) {
                        JSONObject videoFormatObject = new JSONObject();
                        if (this.putSupportedVideoCodec(videoFormatObject, isVideoSourceInfoScreenCast)) {
                           videoTrackInfo.put("format", videoFormatObject);
                        }
                     }

                     JSONObject resolutionObject = new JSONObject();
                     resolutionObject.put("width", mediaStream.resolutionWidth);
                     resolutionObject.put("height", mediaStream.resolutionHeight);
                     videoParam.put("resolution", resolutionObject);
                     videoParam.put("framerate", mediaStream.frameRate);
                     videoParam.put("bitrate", "" + VideoEncodingParameters.maxBitrate);
                     videoTrackInfo.put("ssrcParameters", ssrcParameters);
                     videoTrackInfo.put("streamParameters", videoParam);
                     if (mediaStream.getAttributes() != null) {
                        videoTrackInfo.put("attributes", new JSONObject(mediaStream.getAttributes()));
                     }

                     if (isVideoSourceInfoScreenCast) {
                        videoTrackInfo.put("forwardOnly", true);
                     }

                     resultTracks = resultTracks + "video:" + mediaStream.getStreamSourceInfo().videoSourceInfo.type + "/";
                     resultTracks = resultTracks + "resolution:" + mediaStream.resolutionWidth + "*" + mediaStream.resolutionHeight + "/";
                     // A SIM group is added only when at least two layers are enabled, and then
                     // the whole message is flagged as simulcast.
                     if (simulcastSsrcs.size() > 1) {
                        PeerConnection.SsrcGroup simSsrcGroup = new PeerConnection.SsrcGroup("SIM", simulcastSsrcs);
                        videoStreamParams.getSsrcGroups().add(simSsrcGroup);
                        resultTracks = resultTracks + "sim:" + simulcastSsrcs.size() + "/";
                        isSimulcast = true;
                     }

                     videoTrackIds.put(videoTrackInfo);
                     mediaTracks.add(videoTrack);
                     // SSRC groups are stored under the unprefixed track id. On success, the ack
                     // handler uses them to register send-stream stats modules.
                     if (this.publishSessions.containsKey(mediaStreamId)) {
                        this.publishSessions.get(mediaStreamId).putSsrcGroup(video.id(), videoSsrcGroupList);
                     }
                  } else {
                     // Single-layer branch: one media, RTX and FEC SSRC for the track, with the
                     // stream's own resolution and frame rate.
                     JSONArray videoUplinkSsrcGroup = new JSONArray();
                     JSONObject videoUplinkSsrcGroupObj = new JSONObject();
                     long videoSsrc = this.generateSsrc();
                     long rtxSsrc = this.generateSsrc();
                     long fecSsrc = this.generateSsrc();
                     videoUplinkSsrcGroupObj.put("ssrc", videoSsrc);
                     videoUplinkSsrcGroupObj.put("rtxSsrc", rtxSsrc);
                     videoUplinkSsrcGroupObj.put("fecSsrc", fecSsrc);
                     videoUplinkSsrcGroup.put(videoUplinkSsrcGroupObj);
                     videoTrackInfo.put("uplinkSsrcGroup", videoUplinkSsrcGroup);
                     videoStreamParams.addSsrc(videoSsrc);
                     videoStreamParams.addFidSsrc(videoSsrc, rtxSsrc);
                     videoStreamParams.addFecSsrc(videoSsrc, fecSsrc);
                     this.putStreamResolution(mediaStream, audioParam, videoParam);
                     videoParam.put("bitrate", "" + VideoEncodingParameters.maxBitrate);
                     // The object filled by putStreamResolution doubles as the only ssrcParameters
                     // entry and carries this video SSRC.
                     audioParam.put("ssrc", videoSsrc);
                     JSONArray ssrcParameters = new JSONArray();
                     ssrcParameters.put(audioParam);
                     videoTrackInfo.put("ssrcParameters", ssrcParameters);
                     videoTrackInfo.put("streamParameters", videoParam);
                     if (mediaStream.getAttributes() != null) {
                        videoTrackInfo.put("attributes", new JSONObject(mediaStream.getAttributes()));
                     }

                     if (isVideoSourceInfoScreenCast) {
                        videoTrackInfo.put("forwardOnly", true);
                     }

                     resultTracks = resultTracks + "video:" + mediaStream.getStreamSourceInfo().videoSourceInfo.type + "/";
                     resultTracks = resultTracks + "resolution:" + mediaStream.resolutionWidth + "*" + mediaStream.resolutionHeight + "/";
                     videoTrackIds.put(videoTrackInfo);
                     mediaTracks.add(videoTrack);
                     if (this.publishSessions.containsKey(mediaStreamId)) {
                        PublishContext publishInfo = this.publishSessions.get(mediaStreamId);
                        Stream.SsrcGroup videoGroup = new Stream.SsrcGroup();
                        videoGroup.ssrc = videoSsrc;
                        videoGroup.fecSsrc = fecSsrc;
                        videoGroup.rtxSsrc = rtxSsrc;
                        publishInfo.putSsrcGroup(video.id(), Collections.singletonList(videoGroup));
                     }
                  }
               }
            }

            String publishSummary;
            // Each audio track gets a media and an RTX SSRC and no FEC SSRC. The AudioTrack-
            // prefixed id is what the ack echoes back.
            if (mediaStream.hasAudio()) {
               for (AudioTrack aTrack : mediaStream.mediaStream.audioTracks) {
                  PeerConnection.RTCTrackInfo audioTrack = new PeerConnection.RTCTrackInfo();
                  audioTrack.setDirection(1);
                  audioTrack.setMediaType(0);
                  audioTrack.setStreamId(mediaStream.mediaStream.getId());
                  PeerConnection.StreamParams audioStreamParams = audioTrack.getStreamParams();
                  audioStreamParams.setId(aTrack.id());
                  List<String> aStreamIdsList = new ArrayList<>();
                  aStreamIdsList.add(mediaStream.id());
                  audioStreamParams.setStreamIds(aStreamIdsList);
                  audioTrack.setTrack(aTrack);
                  audioStreamParams.setCname("");
                  audioStreamParams.setGroupId("");
                  new PublicationState(mediaStream, config).setPublishCallback(pub.getCallback());
                  JSONObject audioTrackInfo = new JSONObject();
                  audioTrackInfo.put("trackId", "AudioTrack-" + aTrack.id());
                  audioTrackInfo.put("msid", "MediaStream-" + mediaStream.mediaStream.getId());
                  audioTrackInfo.put("source", mediaStream.getStreamSourceInfo().audioSourceInfo.type);
                  JSONArray audioSsrcGroup = new JSONArray();
                  JSONObject audioSsrcGroupObj = new JSONObject();
                  long audioSsrc = this.generateSsrc();
                  long rtxSsrc = this.generateSsrc();
                  audioSsrcGroupObj.put("ssrc", audioSsrc);
                  audioSsrcGroupObj.put("rtxSsrc", rtxSsrc);
                  audioSsrcGroup.put(audioSsrcGroupObj);
                  audioTrackInfo.put("uplinkSsrcGroup", audioSsrcGroup);
                  if (this.isSfuVideoEnabled()) {
                     JSONObject audioFormatObject = new JSONObject();
                     if (this.putSupportedAudioCodec(audioFormatObject)) {
                        audioTrackInfo.put("format", audioFormatObject);
                     }
                  }

                  audioStreamParams.addSsrc(audioSsrc);
                  audioStreamParams.addFidSsrc(audioSsrc, rtxSsrc);
                  if (mediaStream.getAttributes() != null) {
                     audioTrackInfo.put("attributes", new JSONObject(mediaStream.getAttributes()));
                  }

                  audioTrackIds.put(audioTrackInfo);
                  mediaTracks.add(audioTrack);
                  if (this.publishSessions.containsKey(mediaStreamId)) {
                     PublishContext publishInfo = this.publishSessions.get(mediaStreamId);
                     Stream.SsrcGroup audioSsrcGroupItem = new Stream.SsrcGroup();
                     audioSsrcGroupItem.ssrc = audioSsrc;
                     // Audio has no FEC stream, so its stored group uses 0 for fecSsrc.
                     audioSsrcGroupItem.fecSsrc = 0L;
                     audioSsrcGroupItem.rtxSsrc = rtxSsrc;
                     publishInfo.putSsrcGroup(aTrack.id(), Collections.singletonList(audioSsrcGroupItem));
                  }
               }

               // The summary string is only used as telemetry in the publish PeerConnectionEvent
               // below.
               publishSummary = resultTracks + "audio:" + mediaStream.getStreamSourceInfo().audioSourceInfo.type + "/";
            } else {
               publishSummary = resultTracks + "audio:false/";
            }

            PeerConnectionEvent peerEvent = new PeerConnectionEvent("publish", mediaStream.id(), "", "", "", publishSummary, this.trackerExecutor, this.sessionLock);
            this.statsMonitor.track(peerEvent);
            if (this.eventReporter != null) {
               this.eventReporter.getPublishMonitor().addStream(mediaStream);
            }
         }

         msgData.put("audio", audioTrackIds);
         msgData.put("video", videoTrackIds);
         // SFU-only fields. supportTemporalLayer follows the software-encoder setting, which is
         // the same flag that puts 2 into each layer's tlayer.
         if (this.isSfuVideoEnabled()) {
            msg.put("simulcast", isSimulcast);
            msg.put("simulcastVersion", "1.0");
            msg.put("supportTemporalLayer", forceSWEncoder);
            msg.put("clientType", "Android");
            msg.put("clientVersion", Build.VERSION.getRELEASE());
         }

         // Tracks are attached to the uplink connection before the server replies. Rejected ones
         // are removed later through removeTracks.
         this.uplinkPCChannel.addStreams(pubs, mediaTracks);
         // The max bitrate is applied to every stream in publishSessions, including those
         // published by earlier batches.
         for (String mediaStreamId : this.publishSessions.keySet()) {
            this.uplinkPCChannel.applyMaxBitrate(mediaStreamId);
         }

         this.uplinkPCChannel.disableLocalTracks();
         // The gate is armed, then a send is tried at once. If every prepare callback has already
         // succeeded, the message goes now; otherwise the last callback sends it.
         this.batchPublishInProgress = true;
         this.trySendBatchPublish(msg, pubs);
         // The timeout is always scheduled. failPublishBatch fails only sessions that are still
         // inactive, so a batch that was fully acked gets no failure callbacks from it.
         this.executeDelayed(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.failPublishBatch(4001, "Publish failed because invoke batch publish timeout.", pubs);
            }
         }, this.publishTimeout);
      } catch (JSONException e) {
         CheckCondition.DCHECK(e);
      }
   }

   /**
    * Both ok and err global statuses count as decodable, because the outcome of each track is
    * carried in detailStatus. Any other value fails the batch with 2121. A missing field or
    * malformed JSON fails it with 3003.
    */
   private boolean decodeBatchPublishAck(JSONObject result, List<TrackInfo> audioTracks, List<TrackInfo> videoTracks, List<SessionEntry> pubs) {
      try {
         String globalStatus = result.getString("globalStatus");
         if (globalStatus != null && (globalStatus.equals("ok") || globalStatus.equals("err"))) {
            JSONArray detailStatus = result.getJSONArray("detailStatus");
            this.parseBatchPublishDetails(detailStatus, audioTracks, videoTracks);
            return true;
         } else {
            this.failPublishBatch(2121, "Received batch-publish response don't contain global status.", pubs);
            return false;
         }
      } catch (JSONException e) {
         e.printStackTrace();
         this.failPublishBatch(3003, "Batch Publish Resonse's json string is invalid. response  = " + result.toString(), pubs);
         return false;
      }
   }

   /**
    * Keeps only detail entries that have an id, a msg and a code. Others are skipped silently.
    * Entries are recorded with empty track id and type, because the unpublish ack matches by
    * session id alone.
    */
   private void parseDetailStatus(JSONArray detailStatus, List<TrackInfo> tracks) throws JSONException {
      for (int i = 0; i < detailStatus.length(); ++i) {
         JSONObject item = detailStatus.getJSONObject(i);
         if (item.has("id")) {
            String sessionId = item.getString("id");
            if (item.has("msg")) {
               String errorMsg = item.getString("msg");
               if (item.has("code")) {
                  int errorCode = item.getInt("code");
                  tracks.add(new TrackInfo(errorCode, errorMsg, sessionId, "", ""));
               }
            }
         }
      }
   }

   /**
    * Also requires origin.type and origin.id, which name the echoed prefixed track id. Any type
    * other than audio is put in the video list.
    */
   private void parseBatchPublishDetails(JSONArray detailStatus, List<TrackInfo> audioTracks, List<TrackInfo> videoTracks) throws JSONException {
      for (int i = 0; i < detailStatus.length(); ++i) {
         JSONObject item = detailStatus.getJSONObject(i);
         if (item.has("id")) {
            String sessionId = item.getString("id");
            if (item.has("msg")) {
               String errorMsg = item.getString("msg");
               if (item.has("code")) {
                  int errorCode = item.getInt("code");
                  if (item.has("origin")) {
                     JSONObject origin = item.getJSONObject("origin");
                     if (origin.has("type")) {
                        String type = origin.getString("type");
                        if (origin.has("id")) {
                           String trackId = origin.getString("id");
                           boolean isAudio = type.equals("audio");
                           TrackInfo trackInfo = new TrackInfo(errorCode, errorMsg, sessionId, trackId, type);
                           if (isAudio) {
                              audioTracks.add(trackInfo);
                           } else {
                              videoTracks.add(trackInfo);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Reports the time from publish start to channel ready, then resets the start time to now, so
    * the later stop event measures how long the channel lived. Example: a start at 1000 ms and
    * ready at 1300 ms report 300. When audio and video are both acked, the second call measures
    * only the time since the first.
    */
   private void onChannelReady(String sessionId, String dataChannelSessionId, LocalStream publication) {
      if (this.uplinkPCChannel == null) {
         OwtLog.e("OWT", "onChannelReady failure for mUplinkPCChannel == null.");
         return;
      }

      EventTrackerFactory<ChannelEventTracker> tracker = this.statsMonitor.getChannelEventTracker(sessionId);
      String id = publication != null ? publication.id() : "";
      Long start = this.operationStartTimes.get(id);
      this.operationStartTimes.put(id, System.currentTimeMillis());
      if (start == null) {
         tracker.ifPresent(channelTracker -> channelTracker.track(new OnChannelReadyEvent(-1L)));
      } else {
         tracker.ifPresent(channelTracker -> channelTracker.track(new OnChannelReadyEvent(System.currentTimeMillis() - start)));
      }

      tracker.ifPresent(channelTracker -> channelTracker.track(new OnSetupChannelSuccessEvent(dataChannelSessionId)));
      if (this.eventReporter != null) {
         this.eventReporter.getPublishMonitor().setSession(publication, dataChannelSessionId);
      }

      if (this.streamListener != null) {
         this.streamListener.onStreamReady(this.uplinkPCChannel, publication);
      }
   }

   /**
    * Matches each detail entry to an unpublish request by looking for its session id among the
    * audio attributes or video tags saved at publish time. A match succeeds only when the code is
    * 0 and the msg is ok; otherwise it fails with 3001 and the msg. The list is cleared at the end
    * so its sessions are not handled again.
    */
   private void handleBatchUnpublishResponse(List<StreamSession> unPublishSessionList, JSONObject result) throws JSONException {
      if (!result.has("globalStatus")) {
         OwtLog.e("OWT", "handleBatchUnPublishSuccess failure for message without globalStatus.");
         this.failUnpublishBatch(3003, "Received unknown message from server.", unPublishSessionList);
      }

      JSONArray detailStatus = result.getJSONArray("detailStatus");
      if (detailStatus == null) {
         OwtLog.e("OWT", "handleBatchUnPublishSuccess failure for message without detailStatus.");
         this.failUnpublishBatch(3003, "Received unknown message from server.", unPublishSessionList);
      }

      List<TrackInfo> trackInfos = new ArrayList<>();
      this.parseDetailStatus(detailStatus, trackInfos);

      for (TrackInfo trackInfo : trackInfos) {
         boolean findSession = false;

         for (StreamSession unPub : unPublishSessionList) {
            PublishContext pubInfo = this.publishSessions.get(unPub.getStreamId());
            if (pubInfo != null) {
               findSession = pubInfo.getAttributes().values().contains(trackInfo.getLabel());
               OwtLog.i("OWT", "handleBatchUnPublishSuccess: session is audio = " + findSession + ".");
               if (!findSession) {
                  findSession = pubInfo.getTags().values().contains(trackInfo.getLabel());
                  OwtLog.i("OWT", "handleBatchUnPublishSuccess: session is video = " + findSession + ".");
               }
            }

            if (findSession) {
               this.publishSessions.remove(unPub.getStreamId());
               if (trackInfo.getTimestamp() == 0L && trackInfo.getId().equals("ok")) {
                  if (unPub.getCallback() != null) {
                     this.callbackSuccess(unPub.getCallback(), null);
                     OwtLog.e("OWT", "handleBatchUnPublishSuccess: do success callback.");
                  } else {
                     OwtLog.e("OWT", "handleBatchUnPublishSuccess: request success callback is null.");
                  }
               } else if (unPub.getCallback() != null) {
                  this.notifyFailure(unPub.getCallback(), new OwtError(3001, trackInfo.getId()));
                  OwtLog.e("OWT", "handleBatchUnPublishSuccess: do failure callback.");
               } else {
                  OwtLog.e("OWT", "handleBatchUnPublishSuccess: request failure callback is null.");
               }

               break;
            }
         }

         if (!findSession) {
            OwtLog.e("OWT", "handleBatchUnPublishSuccess can not find pub stream, session_id: " + trackInfo.getLabel());
         }
      }

      unPublishSessionList.clear();
   }

   /**
    * For each acked track, finds the batch session whose media stream owns a track with the echoed
    * prefixed id. The PublishContext must still carry this batch's id. A non-ok result removes the
    * context and fails the caller with 3001; success registers the session, marks the batch
    * session active and records the session id. A context whose id no longer matches means the
    * publish was cancelled, so the track is only removed locally.
    */
   private void handleBatchPublishResponse(List<SessionEntry> pubs, JSONObject result) throws JSONException {
      OwtLog.i("OWT", "handleBatchPublishSuccess start.");
      if (this.uplinkPCChannel == null) {
         OwtLog.e("OWT", "handleBatchPublishSuccess failure for mUplinkPCChannel == null.");
         return;
      }

      List<TrackInfo> audioTracks = new ArrayList<>();
      List<TrackInfo> videoTracks = new ArrayList<>();
      String globalStatus = result.getString("globalStatus");
      if (!this.decodeBatchPublishAck(result, audioTracks, videoTracks, pubs)) {
         OwtLog.i("OWT", "handleBatchPublishSuccess failure for fail to decodeBatchPublishAckMessage. ");
         return;
      }

      Map<String, CallbackAttributes> callbackAttributesList = new HashMap<>();
      List<PeerConnection.RTCTrackInfo> invaildTracks = new ArrayList<>();

      for (TrackInfo audioTrack : audioTracks) {
         for (SessionEntry pub : pubs) {
            // The publishSessions lookups in this loop use the MediaStream id.
            String streamId = pub.getStream().mediaStream.getId();
            AudioTrack matchedTrack = null;
            boolean found = false;
            for (AudioTrack aTrack : pub.getStream().mediaStream.audioTracks) {
               if (("AudioTrack-" + aTrack.id()).equals(audioTrack.getId())) {
                  matchedTrack = aTrack;
                  found = true;
                  break;
               }
            }

            if (!found || pub.getStream() == null) {
               continue;
            }

            PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
            mediaTrackInfo.setDirection(1);
            mediaTrackInfo.setMediaType(0);
            mediaTrackInfo.setStreamId(streamId);
            mediaTrackInfo.getStreamParams().setId(audioTrack.getId());
            mediaTrackInfo.getStreamParams().setGroupId("");
            mediaTrackInfo.getStreamParams().setCname("");
            mediaTrackInfo.setTrack(matchedTrack);
            // A differing stored batch id means the stream was unpublished, and possibly published
            // again, after this batch was sent.
            if (this.publishSessions.containsKey(streamId) && this.publishSessions.get(streamId).getSessionId() == pub.getSessionId()) {
               // A track fails only when the msg is not ok and the code is non-zero. Example: msg
               // ok with code 7 still counts as success.
               if (audioTrack.getId() != null && !audioTrack.getId().equals("ok") && audioTrack.getTimestamp() != 0L) {
                  OwtLog.i("OWT", "BatchPublishFailure: msg = " + audioTrack.getId() + " , code = " + audioTrack.getTimestamp() + " , streamId = " + streamId);
                  invaildTracks.add(mediaTrackInfo);
                  this.publishSessions.remove(streamId);
                  if (pub.getCallback() != null) {
                     this.notifyFailure(pub.getCallback(), new OwtError(3001, audioTrack.getId()));
                  }
                  pub.setCallback((ActionCallback) null);
                  break;
               }

               OwtLog.i("OWT", "OnBatchPublishSuccess audioTrack: msg = " + audioTrack.getId() + " , code = " + audioTrack.getTimestamp() + " , sessionId = " + audioTrack.getLabel());
               this.onChannelReady(streamId, audioTrack.getLabel(), pub.getStream());
               if (this.signalingChannel != null) {
                  this.signalingChannel.allocateStreamSession(audioTrack.getLabel());
               }

               // A tracker is expected for every published stream, and the calls below dereference
               // it without a further check.
               ChannelEventTracker tracker = this.statsMonitor.getChannelEventTracker(streamId).orElse(null);
               CheckCondition.DCHECK(tracker);
               tracker.setAudioSessionId(audioTrack.getLabel());
               tracker.track(new OnSetupChannelSuccessEvent(audioTrack.getLabel()));
               pub.setActive(true);
               PublishContext pubInfo = this.publishSessions.get(streamId);
               String tracKId = audioTrack.getId();
               // The prefix is stripped because sendBatchPublish stored the SSRC groups under the
               // bare track id.
               if (tracKId.startsWith("AudioTrack-")) {
                  tracKId = tracKId.substring("AudioTrack-".length());
               }

               if (pubInfo.getSsrcGroups().containsKey(tracKId)) {
                  List<Stream.SsrcGroup> ssrcGroups = pubInfo.getSsrcGroups().get(tracKId);
                  for (Stream.SsrcGroup ssrcGroup : ssrcGroups) {
                     Long ssrc = ssrcGroup.ssrc;
                     tracker.registerWebRtcStatsModule("audio_send_stream", String.valueOf(ssrc));
                     // The end-to-end audio module is registered only when round-trip RTT support
                     // is configured.
                     if (this.mcsConfigHelper.getAudioTransportConfig().isSupportRoundTripRTT()) {
                        tracker.registerWebRtcStatsModule("audio_end_to_end", String.valueOf(ssrc));
                     }
                  }
               }

               // The prefixed id is the key, which is exactly what sendBatchUnpublish builds to
               // find this session id again.
               pubInfo.putAttribute(audioTrack.getId(), audioTrack.getLabel());
               if (!callbackAttributesList.containsKey(streamId)) {
                  callbackAttributesList.put(streamId, new CallbackAttributes());
               }

               CallbackAttributes callbackAttributes = callbackAttributesList.get(streamId);
               callbackAttributes.setCallback(pub.getCallback());
               callbackAttributes.putAttribute(audioTrack.getId(), audioTrack.getLabel());
               break;
            }

            // Reached only when the stored batch id differs, meaning the publish was cancelled.
            // The track is queued for local removal.
            OwtLog.i("OWT", "ConferenceClientOnePC.handleBatchPublishSuccess publish is cancelled, streamId: " + streamId + " , requestId: " + pub.getSessionId() + " .");
            invaildTracks.add(mediaTrackInfo);
            break;
         }
      }

      // Same matching as for audio, with differences: only the first SSRC group is registered, bwe
      // stats are registered only when audio BWE stats are off, and the batch session's callback
      // is cleared after handling, so failPublishBatch later skips both its callback and its track
      // removal.
      for (TrackInfo videoTrack : videoTracks) {
         for (SessionEntry pub : pubs) {
            String streamId = pub.getStream().mediaStream.getId();
            VideoTrack matchedTrack = null;
            boolean found = false;
            for (VideoTrack vTrack : pub.getStream().mediaStream.videoTracks) {
               if (("VideoTrack-" + vTrack.id()).equals(videoTrack.getId())) {
                  matchedTrack = vTrack;
                  found = true;
                  break;
               }
            }

            if (!found || pub.getStream() == null) {
               continue;
            }

            PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
            mediaTrackInfo.setDirection(1);
            mediaTrackInfo.setMediaType(1);
            mediaTrackInfo.setStreamId(streamId);
            mediaTrackInfo.getStreamParams().setId(videoTrack.getId());
            mediaTrackInfo.getStreamParams().setGroupId("");
            mediaTrackInfo.getStreamParams().setCname("");
            mediaTrackInfo.setTrack(matchedTrack);
            if (this.publishSessions.containsKey(streamId) && this.publishSessions.get(streamId).getSessionId() == pub.getSessionId()) {
               // A video failure removes the context and fails the caller, using the same non-ok
               // plus non-zero code rule as audio.
               if (videoTrack.getId() != null && !videoTrack.getId().equals("ok") && videoTrack.getTimestamp() != 0L) {
                  OwtLog.i("OWT", "BatchPublishFailure: msg = " + videoTrack.getId() + " , code = " + videoTrack.getTimestamp() + " , streamId = " + streamId);
                  invaildTracks.add(mediaTrackInfo);
                  this.publishSessions.remove(streamId);
                  if (pub.getCallback() != null) {
                     this.notifyFailure(pub.getCallback(), new OwtError(3001, videoTrack.getId()));
                     break;
                  }
               } else {
                  OwtLog.i("OWT", "OnBatchPublishSuccess videoTrack: msg = " + videoTrack.getId() + " , code = " + videoTrack.getTimestamp() + " , sessionId = " + videoTrack.getLabel());
                  if (this.signalingChannel != null) {
                     this.signalingChannel.allocateStreamSession(videoTrack.getLabel());
                  }

                  this.onChannelReady(streamId, videoTrack.getLabel(), pub.getStream());
                  ChannelEventTracker tracker = this.statsMonitor.getChannelEventTracker(streamId).orElse(null);
                  CheckCondition.DCHECK(tracker);
                  tracker.track(new OnSetupChannelSuccessEvent(videoTrack.getLabel()));
                  pub.setActive(true);
                  PublishContext pubInfo = this.publishSessions.get(streamId);
                  String tracKId = videoTrack.getId();
                  if (tracKId.startsWith("VideoTrack-")) {
                     tracKId = tracKId.substring("VideoTrack-".length());
                  }

                  if (pubInfo.getSsrcGroups().containsKey(tracKId)) {
                     List<Stream.SsrcGroup> ssrcGroups = pubInfo.getSsrcGroups().get(tracKId);
                     if (ssrcGroups != null && !ssrcGroups.isEmpty()) {
                        Long ssrc = ssrcGroups.get(0).ssrc;
                        tracker.registerWebRtcStatsModule("video_send_stream", String.valueOf(ssrc));
                        // Send-side bandwidth estimation stats are tied to the video SSRC only
                        // when they are not being gathered on the audio side.
                        if (!this.mcsConfigHelper.getStatsConfig().isEnableAudioBweStats()) {
                           tracker.registerWebRtcStatsModule("bwe", String.valueOf(ssrc));
                        }
                     }
                  }

                  pubInfo.putTag(videoTrack.getId(), videoTrack.getLabel());
                  if (!callbackAttributesList.containsKey(streamId)) {
                     callbackAttributesList.put(streamId, new CallbackAttributes());
                  }

                  CallbackAttributes callbackAttributes = callbackAttributesList.get(streamId);
                  // Audio handling sets the callback first, so a stream with both kinds keeps the
                  // callback recorded for audio.
                  if (callbackAttributes.getCallback() == null) {
                     callbackAttributes.setCallback(pub.getCallback());
                  }

                  callbackAttributes.putProperty(videoTrack.getId(), videoTrack.getLabel());
               }
            } else {
               OwtLog.i("OWT", "ConferenceClientOnePC.handleBatchPublishSuccess publish is cancelled, streamId: " + streamId + " , requestId: " + pub.getSessionId() + " .");
               invaildTracks.add(mediaTrackInfo);
            }

            pub.setCallback((ActionCallback) null);
            break;
         }
      }

      // One success per stream. The PublishController gets the first audio session id as
      // subscription id and the first video session id as session id.
      for (String streamId : callbackAttributesList.keySet()) {
         CallbackAttributes callback = callbackAttributesList.get(streamId);
         if (callback.getCallback() != null) {
            EventTrackerFactory<ChannelEventTracker> tracker = this.statsMonitor.getChannelEventTracker(streamId);
            PublishController channel = new PublishController(streamId, this, tracker);
            if (callback.getAttributes().size() > 0) {
               callback.getAttributes().values().iterator().next();
               channel.setSubscriptionId(callback.getAttributes().values().iterator().next());
            }

            if (callback.getProperties().size() > 0) {
               channel.setSessionId(callback.getProperties().values().iterator().next());
            }

            callback.getCallback().onSuccess(channel);
         }
      }

      if (!invaildTracks.isEmpty()) {
         this.uplinkPCChannel.removeTracks(invaildTracks);
      }

      // Final sweep: any session still inactive and still holding a callback is failed with 3001,
      // because the ack carried no successful entry for it.
      this.failPublishBatch(3001, "No publish ack received.", pubs);
   }

   /**
    * Fails only sessions that have a callback and are enabled, then clears the list so they are
    * not handled again.
    */
   private void failUnpublishBatch(int errorCode, String errorMessage, List<StreamSession> unPublishSessionList) {
      for (StreamSession pub : unPublishSessionList) {
         if (pub.getCallback() != null && pub.isEnabled()) {
            this.notifyFailure(pub.getCallback(), new OwtError(errorCode, errorMessage));
            OwtLog.e("OWT", "OnBatchUnpublishFailure: code = " + errorCode + " , msg = " + errorMessage + " , streamId = " + pub.getStreamId());
         }
      }

      unPublishSessionList.clear();
   }

   /**
    * Fails every session not marked active. It collects removal entries for all tracks of every
    * inactive session that still has a callback and removes them from the uplink in one call. The
    * entries use bare track ids, without the prefix.
    */
   private void failPublishBatch(int errorCode, String errorMessage, List<SessionEntry> pubs) {
      List<PeerConnection.RTCTrackInfo> invaildTracks = new ArrayList<>();

      for (SessionEntry pub : pubs) {
         if (pub.getStream() != null && pub.getStream().mediaStream != null) {
            if (pub.getCallback() != null && !pub.isActive()) {
               this.notifyFailure(pub.getCallback(), new OwtError(errorCode, errorMessage));
               OwtLog.e("OWT", "OnBatchPublishFailure: code = " + errorCode + " , msg = " + errorMessage + " , streamId = " + pub.getStreamId());

               MediaStream mediaStream = pub.getStream().mediaStream;
               for (AudioTrack audioTrack : mediaStream.audioTracks) {
                  PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
                  mediaTrackInfo.setMediaType(0);
                  mediaTrackInfo.setDirection(1);
                  mediaTrackInfo.setStreamId(mediaStream.getId());
                  mediaTrackInfo.getStreamParams().setId(audioTrack.id());
                  mediaTrackInfo.getStreamParams().setCname("");
                  mediaTrackInfo.getStreamParams().setGroupId("");
                  invaildTracks.add(mediaTrackInfo);
               }

               for (VideoTrack videoTrack : mediaStream.videoTracks) {
                  PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
                  mediaTrackInfo.setMediaType(1);
                  mediaTrackInfo.setDirection(1);
                  mediaTrackInfo.setStreamId(mediaStream.getId());
                  mediaTrackInfo.getStreamParams().setId(videoTrack.id());
                  mediaTrackInfo.getStreamParams().setCname("");
                  mediaTrackInfo.getStreamParams().setGroupId("");
                  invaildTracks.add(mediaTrackInfo);
               }
            }
            continue;
         }

         OwtLog.e("OWT", "Localstream is null when handleBatchPublishFailure.");
      }

      ConferencePeerConnectionChannel2 peerChannel = this.uplinkPCChannel;
      if (peerChannel != null) {
         peerChannel.removeTracks(invaildTracks);
      } else {
         OwtLog.e("OWT", "mUplinkPCChannel is null when handleBatchPublishFailure.");
      }
   }

   /**
    * The same resolution object is put into both the audio and video param objects, and both
    * receive the frame rate.
    */
   private void putStreamResolution(LocalStream stream, JSONObject audioParam, JSONObject videoParam) throws JSONException {
      JSONObject resolutionObject = new JSONObject();
      resolutionObject.put("width", stream.resolutionWidth);
      resolutionObject.put("height", stream.resolutionHeight);
      audioParam.put("resolution", resolutionObject);
      videoParam.put("resolution", resolutionObject);
      audioParam.put("framerate", stream.frameRate);
      videoParam.put("framerate", stream.frameRate);
   }

   /**
    * Writes one simulcast layer entry. The layer's width and height are swapped when its
    * orientation differs from the source's. Example: a 640x360 layer with a 720x1280 portrait
    * source is sent as 360x640. tlayer is 2 with the software encoder and 1 otherwise, and
    * disabled layers carry active false with the given SSRC.
    */
   private void putSimulcastLayer(SimulcastLayerConfig conf, JSONObject videoParam, boolean forceSWEncoder, long videoSsrc, boolean isLandscapeMode) throws JSONException {
      JSONObject resolutionObject = new JSONObject();
      long width = conf.getWidth();
      long height = conf.getHeight();
      if (width > height == isLandscapeMode) {
         resolutionObject.put("width", conf.getWidth());
         resolutionObject.put("height", conf.getHeight());
      } else {
         resolutionObject.put("width", conf.getHeight());
         resolutionObject.put("height", conf.getWidth());
      }

      videoParam.put("resolution", resolutionObject);
      videoParam.put("framerate", conf.getMaxFramerate());
      videoParam.put("maxBitrate", conf.getMaxBitrateKpbs());
      videoParam.put("bitrate", conf.getMaxBitrateKpbs());
      videoParam.put("minBitrate", conf.getMinBitrateKpbs());
      videoParam.put("tlayer", forceSWEncoder ? 2 : 1);
      videoParam.put("active", conf.getEnable());
      videoParam.put("ssrc", videoSsrc);
   }

   /**
    * The ack handler keeps the same list instance, so later clears in the ack path affect this
    * list.
    */
   private void sendBatchUnpublishRequest(JSONObject body, List<StreamSession> unPublishSessionList) {
      this.sendSignaling("batch-unpublish", body, args -> this.handleBatchUnpublishAck(unPublishSessionList, args));
   }

   /**
    * Only an ok status with a body is parsed. Exceptions in parsing are logged and swallowed. Any
    * other reply fails the enabled sessions with 3003.
    */
   private void handleBatchUnpublishAck(List<StreamSession> unPublishSessionList, Object[] args) {
      if ("ok".equals(this.getStringArg(0, args)) && args.length >= 2) {
         try {
            this.handleBatchUnpublishResponse(unPublishSessionList, (JSONObject) args[1]);
         } catch (Exception e) {
            OwtLog.e("OWT", "handleBatchUnPublish err : " + e.getMessage());
         }
         return;
      }

      this.failUnpublishBatch(3003, "Received batch-publish response is not ok.", unPublishSessionList);
   }

   /**
    * Synchronized because it is reached from the end of sendBatchPublish and from prepare
    * callbacks. It sends only while the gate is armed and every session is enabled. Example: with
    * three sessions, the first two callbacks return early and the third sends. Clearing the gate
    * first makes sure the message goes out once.
    */
   private synchronized void trySendBatchPublish(JSONObject msgData, List<SessionEntry> publishSessionList) throws JSONException {
      if (!this.batchPublishInProgress) {
         return;
      }

      for (SessionEntry pub : publishSessionList) {
         if (!pub.isEnabled()) {
            return;
         }
      }

      this.batchPublishInProgress = false;
      this.sendSignaling("batch-publish", msgData, args -> this.handleBatchPublishAck(publishSessionList, args));
   }

   /**
    * Same shape as the unpublish ack. A non-ok reply fails every inactive session with 3003 and
    * removes their tracks.
    */
   private void handleBatchPublishAck(List<SessionEntry> publishSessionList, Object[] args) {
      if ("ok".equals(this.getStringArg(0, args)) && args.length >= 2) {
         try {
            this.handleBatchPublishResponse(publishSessionList, (JSONObject) args[1]);
         } catch (Exception e) {
            OwtLog.e("OWT", "handleBatchPublish err : " + e.getMessage());
         }
         return;
      }

      this.failPublishBatch(3003, "Received batch-publish response is not ok.", publishSessionList);
   }

   /**
    * Picks a random value in [0, 1e9), rejecting 0 and any value already handed out since the last
    * resetState. The contains check is a linear scan of usedSsrcs.
    */
   private int generateSsrc() {
      int ssrc;
      do {
         ssrc = (int) (Math.random() * 1.0E9D);
      } while (ssrc == 0 || this.usedSsrcs.contains(ssrc));

      this.usedSsrcs.add(ssrc);
      return ssrc;
   }

   /**
    * Creates the uplink as a send channel under a fresh random key, which later serves as the
    * connection id in signaling. Readiness arrives through setupPublish's callback, which posts
    * onUplinkPcReady to the work thread. The shared publishSessions map is handed to the channel.
    * The collate chain for uplink starts here.
    */
   private void initUplinkPCChannel(LocalStream stream, PublishOptions2 config, String sessionId) {
      OwtLog.i("OWT", "initUplinkPCChannel.");
      this.threadExecutor.checkValidWorkThread();
      // publishTimeout is fixed by whichever publish created the channel and applies to every
      // later batch.
      this.publishTimeout = config.getTimeout();
      this.uplinkPCChannel = this.createPeerConnectionChannel(UUID.randomUUID().toString(), false, false, true);
      this.uplinkPCChannel.setSupportSimulcast(this.isSfuVideoEnabled());
      this.uplinkPCChannel.setupPublish(config, new Runnable() {
         @Override
         public void run() {
            ConferenceClientOnePC.this.runOnExecutor(new Runnable() {
               @Override
               public void run() {
                  ConferenceClientOnePC.this.onUplinkPcReady();
               }
            });
         }
      }, this.streamManager, this.publishSessions);
      this.scheduleCollate(true);
   }

   /**
    * close-peer-connection is sent only for a channel that reached ready. The channel is then
    * disposed and cleared either way, so the next publish creates a fresh one.
    */
   private void disposeUplink() {
      ConferencePeerConnectionChannel2 peerChannel = this.uplinkPCChannel;
      if (peerChannel != null) {
         if (this.uplinkReady) {
            this.closePeerConnection(peerChannel);
         }

         this.uplinkPCChannel.dispose();
         this.uplinkPCChannel = null;
      }

      this.uplinkReady = false;
   }

   /**
    * Fire-and-forget: the reply is only logged, and a result whose first element is not a String
    * would fail the cast.
    */
   private void closePeerConnection(final ConferencePeerConnectionChannel2 pcc) {
      try {
         JSONObject msg = new JSONObject();
         msg.put("connectionId", pcc.getConnectionKey());
         this.sendSignaling("close-peer-connection", msg, new ArgsCallback() {
            @Override
            public void call(Object... results) {
               if (results != null && results.length >= 1) {
                  if (((String) results[0]).equals("ok")) {
                     OwtLog.i("OWT", "closePeerConnection success.");
                  } else {
                     OwtLog.e("OWT", "closePeerConnection error, connectionId = " + pcc.getConnectionKey() + ", response = " + results[0]);
                  }
               }
            }
         });
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * The downlink is receive-only with multistream enabled, and its selective audio follows the
    * SFU audio setting, as does the audio device's SFU mixer.
    */
   private void initDownlinkPCChannel(SubscribeOptions options) {
      OwtLog.i("OWT", "initDownlinkPCChannel.");
      this.threadExecutor.checkValidWorkThread();
      this.downlinkPCChannel = this.createPeerConnectionChannel(UUID.randomUUID().toString(), true, true, false);
      this.downlinkPCChannel.setSupportAudioSelective(this.isSfuAudioEnabled());
      this.downlinkPCChannel.setSupportSimulcast(this.isSfuVideoEnabled());
      this.getAudioDeviceControl().enableSfuAudioMixer(this.isSfuAudioEnabled());
      this.downlinkPCChannel.setupSubscribe(options, new Runnable() {
         @Override
         public void run() {
            ConferenceClientOnePC.this.runOnExecutor(new Runnable() {
               @Override
               public void run() {
                  ConferenceClientOnePC.this.onDownlinkPcReady();
               }
            });
         }
      });
      this.scheduleCollate(false);
   }

   private void disposeDownlink() {
      ConferencePeerConnectionChannel2 peerChannel = this.downlinkPCChannel;
      if (peerChannel != null) {
         if (this.downlinkReady) {
            this.closePeerConnection(peerChannel);
         }

         this.downlinkPCChannel.dispose();
         this.downlinkPCChannel = null;
      }

      this.downlinkReady = false;
   }

   /**
    * Every channel is tracked as a PeerConnectionEvent, shares the client as its observer and its
    * end-to-end delay stats, and has simulcast on (the uplink then follows the SFU video switch).
    */
   private ConferencePeerConnectionChannel2 createPeerConnectionChannel(String sessionId, boolean recvOnly, boolean enableMultistream, boolean isPublish) {
      PeerConnectionEvent peerEvent = new PeerConnectionEvent(isPublish ? "publish" : "subscribe", sessionId, "", "", "", "peer connection", this.trackerExecutor, this.sessionLock);
      this.statsMonitor.track(peerEvent);
      ConferencePeerConnectionChannel2 peerChannel = new ConferencePeerConnectionChannel2(sessionId, this.connectionConfig.rtcConfiguration, recvOnly, enableMultistream, this, this.statsMonitor, this.eventReporter, isPublish, this.executorProvider, this.pcFactoryProxy);
      peerChannel.setEndToEndDelayStats(this.endToEndDelayStats);
      peerChannel.setSupportSimulcast(true);
      return peerChannel;
   }

   /**
    * The local SDP of either shared channel is handed to the work thread, where it becomes a
    * create-peer-connection request.
    */
   @Override
   public void onLocalDescription(final String sessionId, final SessionDescription sessionDescription) {
      if (!this.enableOnePC) {
         super.onLocalDescription(sessionId, sessionDescription);
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.createPeerConnection(sessionId, sessionDescription);
            }
         });
      }
   }

   /**
    * Sends the local offer to the server as create-peer-connection, tagged in for the uplink or
    * out for the downlink, along with feature flags from the audio transport config. An unknown
    * connection id is dropped. A successful answer is handed to the channel whose key equals the
    * returned connection id; any other status fails the matching channel with 5004.
    */
   private void createPeerConnection(String connectionId, SessionDescription sessionDescription) {
      OwtLog.i("ConferenceClientOnePC", "create peer connection " + connectionId + ".");

      try {
         // Removes exactly the line with that ice-options value from the offer; the rest of the
         // SDP is kept unchanged.
         SessionDescription localDescription = new SessionDescription(sessionDescription.type, sessionDescription.description.replaceAll("a=ice-options:google-ice\r\n", ""));
         JSONObject options = new JSONObject();
         options.put("supportCVO", 1);
         options.put("supportBFrame", 1);
         AudioTransportConfig config = this.mcsConfigHelper.getAudioTransportConfig();
         if (config.isSupportRed()) {
            options.put("supportAudioRed", 1);
         }

         if (config.isSupportCSRC()) {
            options.put("supportCSRC", 1);
         }

         if (config.isSupportRoundTripRTT()) {
            options.put("supportRoundRTT", 1);
         }

         if (config.isSupportNewRedLogic()) {
            options.put("supportNewRedLogic", 1);
         }

         if (config.isSupportLossRateBasedRR()) {
            options.put("supportLossRateBasedRR", 1);
         }

         if (this.isSfuAudioEnabled()) {
            options.put("supportExtLossRate", 1);
         }

         if (config.isSupportRTCPDelay()) {
            options.put("supportRTCPDelay", 1);
         }

         // Simulcast stream info is added only for connection ids that have a subscribe callback.
         // It is derived from the first video track found in the offer.
         if (this.subscribeCallbacks.containsKey(connectionId)) {
            String videoTrackId = this.mcsConfigHelper.getSimulcastConfigHelper().getFirstVideoTrackIdFromSessionDescription(sessionDescription.type.canonicalForm(), sessionDescription.description);
            if (!videoTrackId.isEmpty()) {
               String simulcastStreamsInfo = this.mcsConfigHelper.getSimulcastConfigHelper().simulcastStream2String(videoTrackId);
               if (!simulcastStreamsInfo.isEmpty()) {
                  try {
                     options.put("simulcastStreamsInfo", new JSONArray(simulcastStreamsInfo));
                  } catch (JSONException e) {
                     Logging.w("OWT", "Invalid simulcastStreamsInfo:" + simulcastStreamsInfo);
                  }
               }
            }
         }

         JSONObject msg = new JSONObject();
         msg.put("connectionId", connectionId);
         boolean iceRestart = false;
         boolean isUplink;
         if (this.uplinkPCChannel != null && connectionId.equals(this.uplinkPCChannel.key)) {
            msg.put("direction", "in");
            isUplink = true;
         } else {
            if (this.downlinkPCChannel == null || !connectionId.equals(this.downlinkPCChannel.key)) {
               OwtLog.e("ConferenceClientOnePC", "create peer connection error, can't find pcchannel for id = " + connectionId + ".");
               return;
            }

            msg.put("direction", "out");
            isUplink = false;
         }

         msg.put("event", "create-peer-connection");
         msg.put("options", options);
         msg.put("sdpOffer", localDescription.description);
         msg.put("tid", connectionId);
         // A mandatory IceRestart=true constraint on the channel marks the offer as a failover, so
         // the server is told to replace the existing connection.
         if (isUplink) {
            if (this.uplinkPCChannel != null && this.uplinkPCChannel.getSdpConstraints() != null) {
               for (MediaConstraints.KeyValuePair kv : this.uplinkPCChannel.getSdpConstraints().mandatory) {
                  if (kv.getKey().equals("IceRestart") && kv.getValue().equals("true")) {
                     iceRestart = true;
                  }
               }
            }
         } else if (this.downlinkPCChannel != null && this.downlinkPCChannel.getSdpConstraints() != null) {
            for (MediaConstraints.KeyValuePair kv : this.downlinkPCChannel.getSdpConstraints().mandatory) {
               if (kv.getKey().equals("IceRestart") && kv.getValue().equals("true")) {
                  iceRestart = true;
               }
            }
         }

         if (iceRestart) {
            msg.put("failover", iceRestart);
            OwtLog.w("ConferenceClientOnePC", "failover: create peer connection " + connectionId + " for " + (isUplink ? "uplink." : "downlink."));
         }

         final boolean finalIsUplink = isUplink;
         this.sendSignaling("create-peer-connection", msg, new ArgsCallback() {
            @Override
            public void call(Object... results) {
               // Replies with fewer than two elements are ignored entirely, leaving the channel
               // waiting for an answer.
               if (results != null && results.length >= 2) {
                  if (((String) results[0]).equals("ok")) {
                     JSONObject body = (JSONObject) results[1];
                     if (body != null) {
                        try {
                           String scid = body.getString("connectionId");
                           String sdpAnswerString = body.getString("sdpAnswer");
                           // The answer is routed by the connection id the server returns, not by
                           // the direction recorded when sending.
                           if (ConferenceClientOnePC.this.uplinkPCChannel != null && scid.equals(ConferenceClientOnePC.this.uplinkPCChannel.key)) {
                              ConferenceClientOnePC.this.uplinkPCChannel.handleFailoverAnswer(scid, sdpAnswerString);
                           } else if (ConferenceClientOnePC.this.downlinkPCChannel != null && scid.equals(ConferenceClientOnePC.this.downlinkPCChannel.key)) {
                              ConferenceClientOnePC.this.downlinkPCChannel.handleFailoverAnswer(scid, sdpAnswerString);
                           }
                        } catch (JSONException e) {
                           CheckCondition.DCHECK(e);
                        }
                     }
                  } else {
                     OwtError owtError = new OwtError(5004, results[1].toString());
                     if (finalIsUplink) {
                        ConferenceClientOnePC.this.onUplinkPccFailure(owtError);
                     } else {
                        ConferenceClientOnePC.this.onDownlinkPccFailure(owtError);
                     }
                  }
               }
            }
         });
      } catch (JSONException e) {
         CheckCondition.DCHECK(e);
      }
   }

   /**
    * The room must be connected. Before queuing the subscribe, it calls addRemoteStream, which on
    * the work thread resets the stream's sequence and queues an unsubscribe for the same id.
    */
   @Override
   public void subscribeWithOptions(JsonRemoteStream stream, SubscribeOptions options, ActionCallback<ChannelHost> callback) {
      if (!this.enableOnePC) {
         super.subscribeWithOptions(stream, options, callback);
      } else {
         CheckCondition.RCHECK(stream);
         if (!this.isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            this.notifyFailure(callback, new OwtError("Wrong room status."));
            this.statsMonitor.track(new CommonErrorEvent("error", "subscribe", "0", "Wrong room status."));
         } else {
            this.addRemoteStream((RemoteStreamApi) stream);
            this.batchSubscribe(Collections.singletonList(new SubscribeRequest(stream, options, callback)));
         }
      }
   }

   /**
    * Each request becomes a PublishRequest2 with stream info and a subscribe callback. That
    * pairing is what the subscribe queue uses to tell subscribes from unsubscribes.
    */
   @Override
   public void batchSubscribe(List<SubscribeRequest> subscribeRequestList) {
      if (!this.enableOnePC) {
         super.batchSubscribe(subscribeRequestList);
      } else if (subscribeRequestList != null && subscribeRequestList.size() != 0) {
         List<PublishRequest2> publishOperationList = new ArrayList<>();
         for (SubscribeRequest subscribeRequest : subscribeRequestList) {
            publishOperationList.add(new PublishRequest2(subscribeRequest.getSession(), subscribeRequest.getTracker(), subscribeRequest.getCallback(), null));
         }

         this.enqueueSubscribe(publishOperationList);
      }
   }

   /**
    * Appends each operation to its stream's pending list. An unsubscribe first removes every
    * not-yet-sent item for that stream, and each one fails with Cancelled and code 0 outside the
    * lock. Example: a queued subscribe S followed by an unsubscribe of S leaves only the
    * unsubscribe. A drain is posted when any touched list is open.
    */
   private void enqueueSubscribe(List<PublishRequest2> subscribeOperationList) {
      List<PublishRequest2> finalSubscribeOperations = new ArrayList<>();
      boolean needSendNotification = false;
      synchronized (this.lock) {
         for (PublishRequest2 pub : subscribeOperationList) {
            String streamId = pub.getStreamId();
            if (streamId != null && !streamId.isEmpty()) {
               boolean isSubscribe = pub.getInfo() != null && pub.getCallback() != null;
               PendingItemList subscriptionList = this.subscribeOperations.get(streamId);
               if (subscriptionList == null) {
                  subscriptionList = new PendingItemList();
                  this.subscribeOperations.put(streamId, subscriptionList);
               }

               if (!isSubscribe) {
                  finalSubscribeOperations.addAll(subscriptionList.getItems());
                  subscriptionList.clearItems();
               }

               subscriptionList.addItem(pub);
               // A closed list already has a request in flight, and its completion triggers the
               // drain, so no extra notification is needed.
               if (!subscriptionList.isClosed()) {
                  needSendNotification = true;
               }
            }
         }
      }

      for (PublishRequest2 finalRequest : finalSubscribeOperations) {
         boolean isSubscription = finalRequest.getInfo() != null && finalRequest.getCallback() != null;
         if (isSubscription) {
            this.notifyFailure(finalRequest.getCallback(), new OwtError(0, "Cancelled"));
         } else {
            this.notifyFailure(finalRequest.getCompletionCallback(), new OwtError(0, "Cancelled"));
         }
      }

      if (needSendNotification) {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.processSubscribeQueue();
            }
         });
      }
   }

   /**
    * Takes at most one item from each open stream list, closes that list and stamps it with this
    * batch id. Open lists that are empty are removed. Without a downlink, it creates one from the
    * first queued subscribe; with a downlink that is not ready, it waits for onDownlinkPcReady.
    */
   private void processSubscribeQueue() {
      this.threadExecutor.checkValidWorkThread();
      if (this.downlinkPCChannel != null && this.downlinkReady) {
         List<PublishRequest2> operations = new ArrayList<>();
         long requestId;
         synchronized (this.lock) {
            requestId = this.operationId;
            Iterator<Map.Entry<String, PendingItemList>> iterator = this.subscribeOperations.entrySet().iterator();

            while (iterator.hasNext()) {
               PendingItemList list = iterator.next().getValue();
               if (list.isClosed()) {
                  continue;
               }

               List<PublishRequest2> items = list.getItems();
               if (!items.isEmpty()) {
                  operations.add(items.remove(0));
                  list.setClosed(true);
                  list.setLastTimestamp(requestId);
                  continue;
               }

               // An empty open list has nothing in flight and nothing pending, so its map entry is
               // dropped.
               iterator.remove();
            }

            if (!operations.isEmpty()) {
               ++this.operationId;
            }
         }

         if (!operations.isEmpty()) {
            this.sendBatchSubscribe(operations, requestId);
         }
      } else if (this.downlinkPCChannel == null) {
         // The downlink is configured from the first queued subscribe's options. A queue holding
         // only unsubscribes creates no channel.
         boolean hasSubscribe = false;
         SubscribeOptions options = null;

         search:
         for (Map.Entry<String, PendingItemList> entry : this.subscribeOperations.entrySet()) {
            for (PublishRequest2 request : entry.getValue().getItems()) {
               hasSubscribe = request.getInfo() != null && request.getCallback() != null;
               if (hasSubscribe) {
                  options = request.getConfig();
                  break search;
               }
            }
         }

         if (hasSubscribe) {
            this.initDownlinkPCChannel(options);
         }
      }
   }

   /**
    * Wraps every callback so that completion reopens the stream's pending list and drains again.
    * Subscribes and unsubscribes taken in one drain go out as two separate messages, subscribes
    * first.
    */
   private void sendBatchSubscribe(List<PublishRequest2> operations, final long requestId) {
      List<SubscribeRequest2> subscribeRequestList = new ArrayList<>();
      List<UnsubscribeRequest> unSubscribeSessionList = new ArrayList<>();

      for (final PublishRequest2 request : operations) {
         boolean isSubscribe = request.getInfo() != null && request.getCallback() != null;
         if (isSubscribe) {
            final String subscribeStreamId = request.getInfo().id();
            ActionCallback<ChannelHost> subscribeCallback = new ActionCallback<ChannelHost>() {
               @Override
               public void onSuccess(ChannelHost result) {
                  this.complete(result);
               }

               public void complete(ChannelHost result) {
                  ConferenceClientOnePC.this.onSubscribeComplete(subscribeStreamId, requestId, true);
                  if (request.getCallback() != null) {
                     ActionCallbackUtil.onSuccess(request.getCallback(), result);
                  }
               }

               @Override
               public void onFailure(OwtError error) {
                  ConferenceClientOnePC.this.onSubscribeComplete(subscribeStreamId, requestId, true);
                  if (request.getCallback() != null) {
                     ActionCallbackUtil.onFail(request.getCallback(), error);
                  }
               }
            };
            subscribeRequestList.add(new SubscribeRequest2(requestId, request.getInfo(), request.getConfig(), subscribeCallback));
            continue;
         }

         final String streamId = request.getStreamId();
         if (!TextUtils.isEmpty(streamId)) {
            ActionCallback<Void> unsubscribeCallback = new ActionCallback<Void>() {
               @Override
               public void onSuccess(Void result) {
                  this.complete(result);
               }

               public void complete(Void result) {
                  ConferenceClientOnePC.this.onSubscribeComplete(streamId, requestId, false);
                  if (request.getCompletionCallback() != null) {
                     ActionCallbackUtil.onSuccess(request.getCompletionCallback(), result);
                  }
               }

               @Override
               public void onFailure(OwtError error) {
                  ConferenceClientOnePC.this.onSubscribeComplete(streamId, requestId, false);
                  if (request.getCompletionCallback() != null) {
                     ActionCallbackUtil.onFail(request.getCompletionCallback(), error);
                  }
               }
            };
            unSubscribeSessionList.add(new UnsubscribeRequest(streamId, requestId, unsubscribeCallback));
         }
      }

      if (!subscribeRequestList.isEmpty()) {
         this.sendBatchSubscribeRequest(subscribeRequestList);
      }

      if (!unSubscribeSessionList.isEmpty()) {
         this.sendBatchUnsubscribe(unSubscribeSessionList);
      }
   }

   /**
    * Reopens the stream's list only when its stamp still equals this request's id. A completion
    * arriving after a newer request closed the list leaves it closed. An empty open list is
    * removed, and then the queue is drained again.
    */
   private void onSubscribeComplete(final String streamId, final long requestId, boolean isSubscribe) {
      OwtLog.i("OWT", "Batch-Subscribe complete, streamId=" + streamId + ", requestId=" + requestId + ", isSubscribe=" + isSubscribe);
      this.runOnExecutor(new Runnable() {
         @Override
         public void run() {
            synchronized (ConferenceClientOnePC.this.lock) {
               PendingItemList operationList = ConferenceClientOnePC.this.subscribeOperations.get(streamId);
               if (operationList != null) {
                  if (operationList.getLastTimestamp() == requestId) {
                     operationList.setClosed(false);
                  }

                  if (operationList.getItems().isEmpty() && !operationList.isClosed()) {
                     ConferenceClientOnePC.this.subscribeOperations.remove(streamId);
                  }
               }
            }

            ConferenceClientOnePC.this.processSubscribeQueue();
         }
      });
   }

   /**
    * Replays onStreamReady for channels that already have a stream, so a listener set late still
    * learns about them.
    */
   @Override
   public void setSessionConfig(StreamListener listener) {
      if (!this.enableOnePC) {
         super.setSessionConfig(listener);
      } else if (listener != null) {
         this.streamListener = listener;
         for (PeerChannel subscription : this.channels.values()) {
            if (subscription.stream != null) {
               listener.onStreamReady(subscription, subscription.stream);
            }
         }

         if (this.uplinkPCChannel != null && this.uplinkPCChannel.stream != null) {
            listener.onStreamReady(this.uplinkPCChannel, this.uplinkPCChannel.stream);
         }

         if (this.downlinkPCChannel != null && this.downlinkPCChannel.stream != null) {
            listener.onStreamReady(this.downlinkPCChannel, this.downlinkPCChannel.stream);
         }
      }
   }

   /**
    * Validates each request, records a StreamOptions entry and appends its media to one shared
    * batch-subscribe message. Audio and video are wanted unless options are given and that kind is
    * null. A request asking for neither, asking for video with no video track id, or not matching
    * the capabilities is failed and skipped.
    */
   private void sendBatchSubscribeRequest(List<SubscribeRequest2> subscribeRequestList) {
      if (subscribeRequestList == null || subscribeRequestList.isEmpty()) {
         OwtLog.e("OWT", "batchSubscribe, subscribeRequests is empty");
         return;
      }

      if (this.downlinkPCChannel == null) {
         OwtLog.e("OWT", "batchSubscribe failure for mDownlinkPCChannel == null.");
         return;
      }

      this.lastOperationTime = SystemClock.elapsedRealtime();
      OwtLog.i("OWT", "batchSubscribe, size: " + subscribeRequestList.size());
      List<SubscribeRequest2> subscribeRequestListTmp = new ArrayList<>();
      List<PeerConnection.RTCTrackInfo> subscribeObject = new ArrayList<>();
      JSONObject msg = new JSONObject();
      boolean hasAudio = false;

      for (SubscribeRequest2 subscribeRequest : subscribeRequestList) {
         JsonRemoteStream remoteStream = subscribeRequest.getInfo();
         ActionCallback<ChannelHost> subCallback = subscribeRequest.getCallback();
         if (remoteStream == null) {
            this.notifyFailure(subCallback, new OwtError("Empty remote stream"));
            OwtLog.e("OWT", "Remote stream is null.");
            continue;
         }

         String streamId = remoteStream.id();
         if (TextUtils.isEmpty(streamId)) {
            this.notifyFailure(subscribeRequest.getCallback(), new OwtError("Empty remote stream id"));
            OwtLog.e("OWT", "Remote stream id is null.");
            continue;
         }

         // An existing entry means the stream is already subscribed or in flight, so the request
         // is rejected.
         if (this.subscribeSessions.get(streamId) != null) {
            this.notifyFailure(subscribeRequest.getCallback(), new OwtError("This Stream is already subscribed."));
            OwtLog.e("OWT", "The stream  " + streamId + " has already been subscribed.");
            continue;
         }

         // Example: options with audio null and video set give needSubAudio false and needSubVideo
         // true; null options give both true.
         boolean needSubAudio = !(subscribeRequest.getConfig() != null && subscribeRequest.getConfig().audio == null);
         boolean needSubVideo = !(subscribeRequest.getConfig() != null && subscribeRequest.getConfig().video == null);
         OwtLog.i("OWT", "batchSubscribe streamId: " + streamId + ", has audio: " + needSubAudio + ", has video: " + needSubVideo);
         if (!needSubAudio && !needSubVideo) {
            this.notifyFailure(subscribeRequest.getCallback(), new OwtError("Unsupported subscribe tracks."));
            OwtLog.e("OWT", "Subscribe no valid tracks");
            continue;
         }

         if (!needSubAudio && TextUtils.isEmpty(remoteStream.videoTrackId())) {
            this.notifyFailure(subscribeRequest.getCallback(), new OwtError("Unsupported subscribe tracks."));
            OwtLog.e("OWT", "Subscribe no video tracks");
            continue;
         }

         if (!this.matchesCapabilities(subscribeRequest.getConfig(), remoteStream.trackState)) {
            this.notifyFailure(subscribeRequest.getCallback(), new OwtError("Unsupported subscribe option"));
            OwtLog.e("OWT", "Subscribe option mismatch with stream subscription capabilities.");
            continue;
         }

         if (needSubAudio && !TextUtils.isEmpty(remoteStream.audioTrackId())) {
            hasAudio = true;
         }

         // The entry is written before the ack. Its session id lets the ack and failure paths
         // ignore results for a request that has since been replaced.
         this.subscribeSessions.put(streamId, new StreamOptions(subscribeRequest.getSessionId(), remoteStream, needSubAudio, needSubVideo));
         subscribeRequestListTmp.add(new SubscribeRequest2(subscribeRequest.getSessionId(), remoteStream, subscribeRequest.getConfig(), subscribeRequest.getCallback()));
         // buildSubscribeMedia appends into the media object inside msg, so all requests end up in
         // one message.
         String resultTracks = this.buildSubscribeMedia(msg, subscribeObject, remoteStream, subscribeRequest.getConfig());
         PeerConnectionEvent peerEvent = new PeerConnectionEvent("subscribe", streamId, streamId, remoteStream.getConnectionId(), remoteStream.origin(), resultTracks, this.trackerExecutor, this.sessionLock);
         this.statsMonitor.track(peerEvent);
         this.operationStartTimes.put(streamId, System.currentTimeMillis());
      }

      if (subscribeRequestListTmp.isEmpty()) {
         return;
      }

      JSONObject mediaObject = msg.optJSONObject("media");

      try {
         msg.put("connectionId", this.downlinkPCChannel.getConnectionKey());
         if (this.isSfuVideoEnabled()) {
            msg.put("supportTemporalLayer", true);
            msg.put("clientType", "Android");
            msg.put("clientVersion", Build.VERSION.getRELEASE());
         }

         // Audio transport properties are attached only when some request added audio media.
         if (mediaObject != null && mediaObject.has("audio")) {
            JSONObject audioObject = new JSONObject();
            if (this.mcsConfigHelper.getAudioTransportConfig().isSupportOpusExtendInbandFec()) {
               audioObject.put("opusExtendInbandFec", true);
            }

            if (this.isSfuAudioEnabled()) {
               audioObject.put("type", "selective");
            }

            if (audioObject.length() > 0) {
               msg.put("properties", audioObject);
            }
         }
      } catch (JSONException e) {
         CheckCondition.DCHECK(e);
      }

      // The channel receives the whole subscribeSessions map, including streams subscribed by
      // earlier batches.
      this.downlinkPCChannel.setRemoteStreams(this.subscribeSessions, subscribeObject);
      if (this.isSfuAudioEnabled() && hasAudio && this.currentRoom != null) {
         Map<String, Map<Long, Long>> streamSsrcMaps = this.currentRoom.getSsrcGroups();
         if (streamSsrcMaps != null && !streamSsrcMaps.isEmpty()) {
            this.downlinkPCChannel.addSsrcGroups(streamSsrcMaps);
         }
      }

      this.sendSignaling("batch-subscribe", msg, args -> this.handleBatchSubscribeAck(subscribeRequestListTmp, args));
   }

   /**
    * On a non-ok status, the second argument is parsed as JSON whose message field is itself a
    * JSON string. A RoomBusy reason fails the batch with code 1500 and the retryDefer value as the
    * message, for example retryDefer 3 gives OwtError(1500, "3"). Other failures use 3003 with the
    * status text.
    */
   private void handleBatchSubscribeAck(List<SubscribeRequest2> subscribeRequests, Object[] args) {
      OwtLog.i("ConferenceClientOnePC", "OnBatchSubscribeAck: " + Arrays.toString(args));
      boolean isRoomBusy = false;
      String status = this.getStringArg(0, args);
      if (!"ok".equals(status)) {
         int retryDefer;
         try {
            String message = new JSONObject(this.getStringArg(1, args)).getString("message");
            JSONObject reason = new JSONObject(message);
            if ("RoomBusy".equals(reason.getString("Reason"))) {
               retryDefer = reason.getInt("retryDefer");
               isRoomBusy = true;
            } else {
               retryDefer = 0;
            }
         } catch (Exception e) {
            OwtLog.e("OWT", "handleBatchSubscribe err : " + e.getMessage());
            retryDefer = 0;
         }

         if (isRoomBusy) {
            OwtLog.w("OWT", "batch-subscribe isRoomBusy retryTime:" + retryDefer);
            this.onBatchSubscribeFailure(1500, String.valueOf(retryDefer), subscribeRequests);
         } else {
            this.onBatchSubscribeFailure(3003, status, subscribeRequests);
         }
         return;
      }

      try {
         this.onBatchSubscribeSuccess((JSONObject) args[1], subscribeRequests);
      } catch (Exception e) {
         this.onBatchSubscribeFailure(3003, e.getMessage(), subscribeRequests);
      }
   }

   /**
    * Each detail entry needs an id, a msg, a code and an origin with type and id; here origin.id
    * is the remote stream id. The first matching request is handled: failed, succeeded or treated
    * as cancelled depending on the stored session id and the result. Its callback is then cleared,
    * so the final failure sweep reaches only requests the ack never mentioned.
    */
   final void onBatchSubscribeSuccess(JSONObject result, List<SubscribeRequest2> subscribeRequests) throws JSONException {
      if (this.downlinkPCChannel == null) {
         OwtLog.e("OWT", "onBatchSubscribeSuccess failure for mDownlinkPCChannel == null.");
         return;
      }

      String globalStatus = result.optString("globalStatus");
      OwtLog.i("ConferenceClientOnePC", "onBatchSubscribeSuccess: globalStatus = " + globalStatus);
      if (TextUtils.isEmpty(globalStatus)) {
         this.onBatchSubscribeFailure(3003, "Received unknown message from server.", subscribeRequests);
         return;
      }

      List<PeerConnection.RTCTrackInfo> invaildTracks = new ArrayList<>();
      JSONArray detailStatus = result.getJSONArray("detailStatus");

      for (int i = 0; i < detailStatus.length(); ++i) {
         JSONObject detailItem = detailStatus.getJSONObject(i);
         String subscriptionId = detailItem.optString("id");
         if (!TextUtils.isEmpty(subscriptionId)) {
            String errorMsg = detailItem.optString("msg");
            if (!TextUtils.isEmpty(errorMsg)) {
               int errorCode = detailItem.optInt("code", -1);
               if (errorCode != -1) {
                  JSONObject origin = detailItem.optJSONObject("origin");
                  if (origin != null) {
                     String type = origin.optString("type");
                     if (!TextUtils.isEmpty(type)) {
                        String streamId = origin.optString("id");
                        if (!TextUtils.isEmpty(streamId)) {
                           boolean find = false;

                           for (SubscribeRequest2 sub : subscribeRequests) {
                              JsonRemoteStream remoteStream = sub.getInfo();
                              if (remoteStream == null || !streamId.equals(remoteStream.id())) {
                                 continue;
                              }

                              PeerConnection.RTCTrackInfo invaildTrack = new PeerConnection.RTCTrackInfo();
                              invaildTrack.setDirection(2);
                              invaildTrack.setStreamId(streamId);
                              PeerConnection.StreamParams invaildTrackStreamParams = invaildTrack.getStreamParams();
                              invaildTrackStreamParams.setGroupId("");
                              invaildTrackStreamParams.setCname("");
                              if ("audio".equals(type)) {
                                 invaildTrack.setMediaType(0);
                                 invaildTrackStreamParams.setId(remoteStream.audioTrackId());
                                 if (this.isSfuAudioEnabled()) {
                                    invaildTrack.setSelectiveTrack(true);
                                 }
                              } else {
                                 invaildTrack.setMediaType(1);
                                 invaildTrackStreamParams.setId(remoteStream.videoTrackId());
                              }

                              StreamOptions so = this.subscribeSessions.get(streamId);
                              if (so != null && so.getSessionId() == sub.getSessionId()) {
                                 // Failure requires both a non-ok msg and a non-zero code. An
                                 // entry with msg ok counts as success whatever its code.
                                 if (!"ok".equals(errorMsg) && errorCode != 0) {
                                    OwtLog.e("ConferenceClientOnePC", "OnBatchSubscribeFailure: " + errorMsg + ", errorCode : " + errorCode + ", streamId : " + streamId);
                                    invaildTracks.add(invaildTrack);
                                    this.subscribeSessions.remove(streamId);
                                    this.notifyFailure(sub.getCallback(), new OwtError(errorMsg));
                                 } else {
                                    OwtLog.i("ConferenceClientOnePC", "OnBatchSubscribeSuccess: " + errorMsg + ", streamId : " + streamId + ", subscriptionId : " + subscriptionId);
                                    if (this.signalingChannel != null) {
                                       this.signalingChannel.allocateStreamSession(subscriptionId);
                                    }

                                    ChannelEventTracker channelEventTracker = this.statsMonitor.getChannelEventTracker(remoteStream.id()).orElse(null);
                                    CheckCondition.DCHECK(channelEventTracker);
                                    channelEventTracker.track(new OnSetupChannelSuccessEvent(subscriptionId));
                                    // Audio success registers receive and NetEQ stats for every
                                    // SSRC group, stores the subscription id under the bare audio
                                    // track id (the key sendBatchUnsubscribe looks up), and
                                    // reports the host with the subscription id set.
                                    if ("audio".equals(type)) {
                                       String trackId = so.getInfo().audioTrackId();
                                       for (Stream.SsrcGroup ssrcGroup : so.getInfo().getAudioSsrcGroup()) {
                                          long ssrc = ssrcGroup.ssrc;
                                          channelEventTracker.registerWebRtcStatsModule("audio_recv_stream", String.valueOf(ssrc), "");
                                          channelEventTracker.registerWebRtcStatsModule("audio_neteq", String.valueOf(ssrc));
                                       }

                                       so.putAttribute(trackId, subscriptionId);
                                       if (sub.getCallback() != null) {
                                          ChannelHost channelHost = new ChannelHost(subscriptionId, this, this.statsMonitor.getChannelEventTracker(remoteStream.id()));
                                          channelHost.setSubscriptionId(subscriptionId);
                                          this.callbackSuccess(sub.getCallback(), channelHost);
                                       }
                                    } else if ("video".equals(type)) {
                                       String trackId = so.getInfo().videoTrackId();
                                       List<Stream.SsrcGroup> videoSsrcGroups = so.getInfo().getVideoSsrcGroup();
                                       if (videoSsrcGroups != null && !videoSsrcGroups.isEmpty()) {
                                          long ssrc = videoSsrcGroups.get(0).ssrc;
                                          channelEventTracker.registerWebRtcStatsModule("video_recv_stream", String.valueOf(ssrc), "");
                                          channelEventTracker.registerWebRtcStatsModule("video_quality", String.valueOf(ssrc));
                                       }

                                       so.putProperty(trackId, subscriptionId);
                                       if (sub.getCallback() != null) {
                                          ChannelHost channelHost = new ChannelHost(subscriptionId, this, this.statsMonitor.getChannelEventTracker(remoteStream.id()));
                                          channelHost.setSessionId(subscriptionId);
                                          OwtLog.i("ConferenceClientOnePC", "OnBatchSub video success, streamId: " + streamId + "hasMediaStream : " + (remoteStream.getMediaStream() != null));
                                          if (remoteStream.getMediaStream() != null) {
                                             this.callbackSuccess(sub.getCallback(), channelHost);
                                          } else {
                                             this.pendingSubscribeAcks.put(streamId, new SuccessNotifier(sub.getCallback(), channelHost));
                                          }
                                       }
                                    }
                                 }
                              } else {
                                 OwtLog.e("ConferenceClientOnePC", "BatchSubscribeAck subscribe is cancelled, streamId : " + streamId + ", requestId : " + sub.getSessionId());
                                 invaildTracks.add(invaildTrack);
                              }

                              // Clearing the callback makes sure the request is answered once and
                              // is skipped by onBatchSubscribeFailure below.
                              sub.setCallback((ActionCallback) null);
                              find = true;
                              break;
                           }

                           if (!find) {
                              OwtLog.e("ConferenceClientOnePC", "OnBatchSubscribeAck can not find sub stream, streamId : " + streamId + ", subscriptionId : " + subscriptionId);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      if (!invaildTracks.isEmpty()) {
         this.downlinkPCChannel.removeTracks(invaildTracks);
      }

      // Sweep for requests the ack never mentioned; they still hold a callback and are failed with
      // 3001.
      this.onBatchSubscribeFailure(3001, "No subscribe ack received.", subscribeRequests);
   }

   /**
    * Handles only requests that still hold a callback. It removes their audio track when a codec
    * is present and their video track when a format is present. The StreamOptions entry is removed
    * only if it still belongs to this request, so a newer subscribe's entry survives.
    */
   final void onBatchSubscribeFailure(int code, String msg, List<SubscribeRequest2> subscribeRequests) {
      List<PeerConnection.RTCTrackInfo> invaildTracks = new ArrayList<>();

      for (SubscribeRequest2 sub : subscribeRequests) {
         JsonRemoteStream remoteStream = sub.getInfo();
         if (remoteStream == null) {
            continue;
         }

         String streamId = remoteStream.id();
         if (sub.getCallback() != null) {
            OwtLog.i("ConferenceClientOnePC", "OnBatchSubscribeFailure: " + msg + ", streamId: " + streamId);
            if (remoteStream.isCodecPresent() && !TextUtils.isEmpty(remoteStream.audioTrackId())) {
               PeerConnection.RTCTrackInfo invaildTrack = new PeerConnection.RTCTrackInfo();
               invaildTrack.setDirection(2);
               invaildTrack.setMediaType(0);
               invaildTrack.setStreamId(streamId);
               PeerConnection.StreamParams invaildTrackStreamParams = invaildTrack.getStreamParams();
               invaildTrackStreamParams.setId(remoteStream.audioTrackId());
               invaildTrackStreamParams.setGroupId("");
               invaildTrackStreamParams.setCname("");
               if (this.isSfuAudioEnabled()) {
                  invaildTrack.setSelectiveTrack(true);
               }

               invaildTracks.add(invaildTrack);
            }

            if (remoteStream.isFormatPresent() && !TextUtils.isEmpty(remoteStream.videoTrackId())) {
               PeerConnection.RTCTrackInfo invaildTrack = new PeerConnection.RTCTrackInfo();
               invaildTrack.setDirection(2);
               invaildTrack.setMediaType(1);
               invaildTrack.setStreamId(streamId);
               PeerConnection.StreamParams invaildTrackStreamParams = invaildTrack.getStreamParams();
               invaildTrackStreamParams.setId(remoteStream.videoTrackId());
               invaildTrackStreamParams.setGroupId("");
               invaildTrackStreamParams.setCname("");
               invaildTracks.add(invaildTrack);
            }

            StreamOptions so = this.subscribeSessions.get(remoteStream.id());
            if (so != null && so.getSessionId() == sub.getSessionId()) {
               this.subscribeSessions.remove(remoteStream.id());
            }

            this.notifyFailure(sub.getCallback(), new OwtError(code, msg));
         }
      }

      if (!invaildTracks.isEmpty()) {
         ConferencePeerConnectionChannel2 peerChannel = this.downlinkPCChannel;
         if (peerChannel != null) {
            peerChannel.removeTracks(invaildTracks);
         }
      }
   }

   /**
    * Resets the stream's subscribe sequence, queues an unsubscribe with a null callback, which
    * also cancels any not-yet-sent operations for the stream, and records the stream in subscribe
    * stats.
    */
   @Override
   public void addRemoteStream(final RemoteStreamApi stream) {
      if (!this.enableOnePC) {
         super.addRemoteStream(stream);
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               if (stream == null) {
                  return;
               }

               ConferenceClientOnePC.this.subscribeSeqs.put(stream.id(), 0L);
               SessionCallback callback = new SessionCallback((JsonRemoteStream) stream, null);
               ConferenceClientOnePC.this.unsubscribeBatch(Collections.singletonList(callback));
               if (ConferenceClientOnePC.this.eventReporter != null) {
                  ConferenceClientOnePC.this.eventReporter.getSubscribeMonitor().addStream(stream);
               }
            }
         });
      }
   }

   /**
    * Unsubscribes through addRemoteStream, using the stream info recorded at subscribe time. Ids
    * with no entry are ignored.
    */
   @Override
   void unsubscribe(String streamId, ChannelHost sub) {
      if (!this.enableOnePC) {
         super.unsubscribe(streamId, sub);
      } else {
         if (this.subscribeSessions.containsKey(streamId)) {
            StreamOptions options = this.subscribeSessions.get(streamId);
            this.addRemoteStream((RemoteStreamApi) options.getInfo());
         }
      }
   }

   @Override
   public void unsubscribeBatch(List<SessionCallback> unSubscribeCallbacks) {
      if (!this.enableOnePC) {
         super.unsubscribeBatch(unSubscribeCallbacks);
      } else {
         List<PublishRequest2> publishOperationList = new ArrayList<>();
         for (SessionCallback unSubscribeCallback : unSubscribeCallbacks) {
            publishOperationList.add(new PublishRequest2(unSubscribeCallback.getSession(), null, null, unSubscribeCallback.getCallback()));
         }

         this.enqueueSubscribe(publishOperationList);
      }
   }

   /**
    * Collects the server session ids saved by the subscribe ack, unregisters them, reports a stop
    * event per track, and removes each StreamOptions entry before the ack arrives. Requests whose
    * entry is missing are failed.
    */
   private void sendBatchUnsubscribe(List<UnsubscribeRequest> unsubscribeRequestList) {
      this.threadExecutor.checkValidWorkThread();
      OwtLog.i("OWT", "batchUnSubscribe, size " + unsubscribeRequestList.size());
      if (this.downlinkPCChannel == null) {
         OwtLog.e("OWT", "batchUnSubscribe failure for mDownlinkPCChannel == null.");
         return;
      }

      this.lastOperationTime = SystemClock.elapsedRealtime();
      JSONArray audioSids = new JSONArray();
      JSONArray videoSids = new JSONArray();
      List<UnsubscribeRequest> finalUnSubscribeSessionList = new ArrayList<>();
      List<PeerConnection.RTCTrackInfo> mediaTracks = new ArrayList<>();

      for (UnsubscribeRequest unSubscribeSession : unsubscribeRequestList) {
         String streamId = unSubscribeSession.getStreamId();
         if (TextUtils.isEmpty(streamId)) {
            this.notifyFailure(unSubscribeSession.getCallback(), new OwtError("Empty remote stream id"));
            OwtLog.e("OWT", "Remote stream id is null.");
            continue;
         }

         StreamOptions subscribeInfo = this.subscribeSessions.get(streamId);
         if (subscribeInfo == null) {
            this.notifyFailure(unSubscribeSession.getCallback(), new OwtError("Remote Stream is not subscribed"));
            OwtLog.e("OWT", "subscribeInfo is null.");
            continue;
         }

         JsonRemoteStream remoteStream = subscribeInfo.getInfo();
         OwtLog.i("OWT", "batchUnSubscribe streamId:" + streamId);
         Map<String, String> subscribeAttributes = subscribeInfo.getAttributes();
         // The lookups use the bare track ids, the same keys onBatchSubscribeSuccess stored with
         // putAttribute and putProperty.
         String removedAudioSid = subscribeAttributes.get(remoteStream.audioTrackId());
         if (!TextUtils.isEmpty(removedAudioSid)) {
            audioSids.put(removedAudioSid);
            PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
            mediaTrackInfo.setDirection(2);
            mediaTrackInfo.setMediaType(0);
            mediaTrackInfo.setStreamId(streamId);
            if (this.isSfuAudioEnabled()) {
               mediaTrackInfo.setSelectiveTrack(true);
            }

            PeerConnection.StreamParams mediaTrackInfoParams = mediaTrackInfo.getStreamParams();
            mediaTrackInfoParams.setId(remoteStream.audioTrackId());
            mediaTrackInfoParams.setGroupId("");
            mediaTrackInfoParams.setCname("");
            mediaTracks.add(mediaTrackInfo);
            Long startTime = this.operationStartTimes.get(streamId);
            long durationTime = startTime == null ? -1L : System.currentTimeMillis() - startTime.longValue();
            this.statsMonitor.getChannelEventTracker(streamId).ifPresent(channelTracker -> channelTracker.track(new OnChannelStoppedEvent(durationTime)));
            if (this.signalingChannel != null) {
               this.signalingChannel.deallocateStreamSession(removedAudioSid);
            }
         }

         Map<String, String> subscribeProperties = subscribeInfo.getProperties();
         String removedVideoSid = subscribeProperties.get(remoteStream.videoTrackId());
         if (!TextUtils.isEmpty(removedVideoSid)) {
            videoSids.put(removedVideoSid);
            PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
            mediaTrackInfo.setDirection(2);
            mediaTrackInfo.setMediaType(1);
            mediaTrackInfo.setStreamId(streamId);
            PeerConnection.StreamParams mediaTrackInfoParams = mediaTrackInfo.getStreamParams();
            mediaTrackInfoParams.setId(remoteStream.videoTrackId());
            mediaTrackInfoParams.setGroupId("");
            mediaTrackInfoParams.setCname("");
            mediaTracks.add(mediaTrackInfo);
            Long startTime = this.operationStartTimes.get(streamId);
            long durationTime = startTime == null ? -1L : System.currentTimeMillis() - startTime;
            this.statsMonitor.getChannelEventTracker(streamId).ifPresent(channelTracker -> channelTracker.track(new OnChannelStoppedEvent(durationTime)));
            if (this.signalingChannel != null) {
               this.signalingChannel.deallocateStreamSession(removedVideoSid);
            }
         }

         finalUnSubscribeSessionList.add(new UnsubscribeRequest(streamId, unSubscribeSession.getSessionId(), unSubscribeSession.getCallback(), subscribeAttributes, subscribeProperties));
         this.subscribeSessions.remove(streamId);
      }

      if (audioSids.length() == 0 && videoSids.length() == 0) {
         return;
      }

      // Remote tracks are detached from the downlink before the request is sent.
      this.downlinkPCChannel.removeRemoteTracks(mediaTracks);
      JSONObject msg = new JSONObject();

      try {
         msg.put("connectionId", this.downlinkPCChannel.getConnectionKey());
         if (audioSids.length() > 0) {
            msg.put("audio", audioSids);
         }

         if (videoSids.length() > 0) {
            msg.put("video", videoSids);
         }
      } catch (JSONException e) {
         CheckCondition.DCHECK(e);
      }

      // The ack handler receives the copied sessions, which carry the attribute and property maps
      // it needs for matching after the StreamOptions entries are gone.
      this.sendSignaling("batch-unsubscribe", msg, args -> this.handleBatchUnsubscribeAck(finalUnSubscribeSessionList, args));
   }

   /**
    * A non-ok status is ignored without any callback. A body missing globalStatus or detailStatus
    * fails every request. Otherwise, each detail entry is matched against the session ids saved in
    * the requests' attributes and properties.
    */
   private void handleBatchUnsubscribeAck(List<UnsubscribeRequest> unsubscribeRequestList, Object[] args) {
      OwtLog.i("ConferenceClientOnePC", "OnBatchUnSubscribeAck: " + Arrays.toString(args));
      if (!"ok".equals(this.getStringArg(0, args))) {
         return;
      }

      if (args.length >= 2 && args[1] instanceof JSONObject) {
         JSONObject result = (JSONObject) args[1];
         if (TextUtils.isEmpty(result.optString("globalStatus"))) {
            this.failUnsubscribeBatch("Received unknown message from server.", unsubscribeRequestList);
            return;
         }

         JSONArray detailStatus = result.optJSONArray("detailStatus");
         if (detailStatus == null) {
            this.failUnsubscribeBatch("Received unknown message from server.", unsubscribeRequestList);
            return;
         }

         for (int i = 0; i < detailStatus.length(); i++) {
            JSONObject item = detailStatus.optJSONObject(i);
            if (item != null) {
               String sessionId = item.optString("id");
               if (!TextUtils.isEmpty(sessionId)) {
                  String msg = item.optString("msg");
                  if (!TextUtils.isEmpty(msg)) {
                     int code = item.optInt("code", -1);
                     if (code != -1) {
                        for (UnsubscribeRequest unsub : unsubscribeRequestList) {
                           boolean found = unsub.getAttributes().values().contains(sessionId)
                                 || unsub.getProperties().values().contains(sessionId);
                           if (found) {
                              if (code != 0 && !"ok".equals(msg)) {
                                 this.notifyFailure(unsub.getCallback(), new OwtError(msg));
                                 continue;
                              }

                              this.callbackSuccess(unsub.getCallback(), null);
                           }
                        }
                     }
                  }
               }
            }
         }
      } else {
         this.failUnsubscribeBatch("Received unknown message from server.", unsubscribeRequestList);
      }
   }

   /**
    * Fails every request with the same message; callbackFailure ignores null callbacks.
    */
   private void failUnsubscribeBatch(String errorMessage, List<UnsubscribeRequest> unsubscribeRequestList) {
      for (UnsubscribeRequest unsub : unsubscribeRequestList) {
         this.notifyFailure(unsub.getCallback(), new OwtError(errorMessage));
      }
   }

   /**
    * Each video field counts as unspecified when it is zero. A specified resolution, frame rate or
    * bitrate is looked up in the stream's capability lists. A specified scale factor missing from
    * the list returns false at once. Null options, or options without video, return true.
    */
   private boolean matchesCapabilities(SubscribeOptions options, StreamCapabilities.CapabilityLimits caps) {
      this.threadExecutor.checkValidWorkThread();
      if (options == null) {
         return true;
      }

      boolean found = true;
      if (options.video != null) {
         int width = options.video.getWidth();
         if (width != 0) {
            int height = options.video.getHeight();
            if (height != 0) {
               found = false;
               for (HashMap<String, Integer> resolution : caps.resolutions) {
                  Integer capWidth = resolution.get("width");
                  Integer capHeight = resolution.get("height");
                  if (capWidth != null && capWidth.intValue() == width && capHeight != null && capHeight.intValue() == height) {
                     found = true;
                     break;
                  }
               }
            }
         }
      }

      if (!found) {
         return false;
      }

      if (options.video != null) {
         int frameRate = options.video.getFrameRate();
         if (frameRate != 0) {
            found = false;
            for (Integer fr : caps.frameRates) {
               if (fr != null && fr.intValue() == frameRate) {
                  found = true;
                  break;
               }
            }
         }
      }

      if (!found) {
         return false;
      }

      if (options.video != null) {
         int bitrate = (int) options.video.getBitrate();
         if (bitrate != 0) {
            found = false;
            for (Integer br : caps.bitrates) {
               if (br != null && br.intValue() == bitrate) {
                  found = true;
                  break;
               }
            }
         }
      }

      if (!found) {
         return false;
      }

      if (options.video != null) {
         double scaleFactor = options.video.getScaleFactor();
         if (scaleFactor != 0.0) {
            boolean scaleMatched = false;
            for (Double sf : caps.scaleFactors) {
               if (sf != null && sf.doubleValue() == scaleFactor) {
                  scaleMatched = true;
                  break;
               }
            }

            if (!scaleMatched) {
               return false;
            }
         }
      }

      return found;
   }

   /**
    * Picks the first codec in the uplink's supported list that has a known name and writes its
    * lower-case name plus, when non-zero, its sample rate. It returns false when nothing matched
    * or the JSON write failed.
    */
   private boolean putSupportedAudioCodec(JSONObject msg) {
      List<SdpMediaCodec> codecs = this.uplinkPCChannel.getSupportedAudioCodecs();
      if (msg != null && codecs != null) {
         for (SdpMediaCodec codec : codecs) {
            String name = codec.getName();
            String codecName = null;
            if ("opus".equals(name)) {
               codecName = "opus";
            } else if ("PCMU".equals(name)) {
               codecName = "pcmu";
            } else if ("G722".equals(name)) {
               codecName = "g722";
            } else if ("PCMA".equals(name)) {
               codecName = "pcma";
            } else if ("aac".equals(name)) {
               codecName = "aac";
            } else if ("ac3".equals(name)) {
               codecName = "ac3";
            } else if ("ILBC".equals(name)) {
               codecName = "iLBC";
            } else if ("ISAC".equals(name)) {
               codecName = "iSAC";
            }

            if (codecName != null) {
               try {
                  msg.put("codec", codecName);
                  int clusterRate = codec.getFrequency();
                  if (clusterRate != 0) {
                     msg.put("sampleRate", clusterRate);
                  }

                  return true;
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return false;
   }

   /**
    * Maps the first audio encoding option's codec to its signaling name. Sample rate and channel
    * count are written only when they are positive.
    */
   private boolean putPublishAudioCodec(JSONObject msg, PublishOptions2 options) {
      if (msg != null && options != null && options.audioEncodingParameters != null && options.audioEncodingParameters.get(0) != null && options.audioEncodingParameters.get(0).codec != null) {
         MediaCodecs.AudioCodec codec = options.audioEncodingParameters.get(0).codec.name;
         int channelNum = options.audioEncodingParameters.get(0).codec.channelNum;
         int sampleRate = options.audioEncodingParameters.get(0).codec.sampleRate;
         String codecName = null;
         switch (codec) {
            case PCMU:
               codecName = "pcmu";
               break;
            case PCMA:
               codecName = "pcma";
               break;
            case OPUS:
               codecName = "opus";
               break;
            case G722:
               codecName = "g722";
               break;
            case ISAC:
               codecName = "iSAC";
               break;
            case ILBC:
               codecName = "iLBC";
               break;
            case AAC:
               codecName = "aac";
               break;
            case AC3:
               codecName = "ac3";
               break;
            // ASAO is sent under the nellymoser name.
            case ASAO:
               codecName = "nellymoser";
               break;
            default:
               break;
         }

         if (codecName != null) {
            try {
               msg.put("codec", codecName);
               if (sampleRate > 0) {
                  msg.put("sampleRate", sampleRate);
               }

               if (channelNum > 0) {
                  msg.put("channelNum", channelNum);
               }

               return true;
            } catch (JSONException e) {
               e.printStackTrace();
               return false;
            }
         }
      }

      return false;
   }

   /**
    * Same mapping as the publish variant, except that sample rate and channel count are always
    * written, including when they are 0.
    */
   private boolean putSubscribeAudioCodec(JSONObject msg, SubscribeOptions options) {
      if (msg != null && options != null && options.audio != null && options.audio.codecs != null && options.audio.codecs.get(0) != null) {
         MediaCodecs.AudioCodec codec = options.audio.codecs.get(0).name;
         int channelNum = options.audio.codecs.get(0).channelNum;
         int sampleRate = options.audio.codecs.get(0).sampleRate;
         String codecName = null;
         switch (codec) {
            case PCMU:
               codecName = "pcmu";
               break;
            case PCMA:
               codecName = "pcma";
               break;
            case OPUS:
               codecName = "opus";
               break;
            case G722:
               codecName = "g722";
               break;
            case ISAC:
               codecName = "iSAC";
               break;
            case ILBC:
               codecName = "iLBC";
               break;
            case AAC:
               codecName = "aac";
               break;
            case AC3:
               codecName = "ac3";
               break;
            case ASAO:
               codecName = "nellymoser";
               break;
            default:
               break;
         }

         if (codecName != null) {
            try {
               msg.put("codec", codecName);
               msg.put("sampleRate", sampleRate);
               msg.put("channelNum", channelNum);
               return true;
            } catch (JSONException e) {
               e.printStackTrace();
               return false;
            }
         }
      }

      return false;
   }

   /**
    * Picks the first supported video codec that has a known name. For H264, the profile is forced
    * to H when the config asks for high profile for this source kind. An empty profile is omitted.
    */
   private boolean putSupportedVideoCodec(JSONObject msg, boolean isScreenCast) {
      List<SdpMediaCodec> codecs = this.uplinkPCChannel.getSupportedVideoCodecs();
      if (msg != null && codecs != null) {
         for (SdpMediaCodec codec : codecs) {
            String name = codec.getName();
            String codecName = null;
            if ("H264".equals(name)) {
               codecName = "h264";
            } else if ("VP8".equals(name)) {
               codecName = "vp8";
            } else if ("H265".equals(name)) {
               codecName = "h265";
            } else if ("VP9".equals(name)) {
               codecName = "vp9";
            }

            if (codecName != null) {
               try {
                  msg.put("codec", codecName);
                  String profile = codec.getProfile();
                  if (codecName.equals("h264")) {
                     if (isScreenCast) {
                        if (this.mcsConfigHelper.getH264Config().forceHighProfileForScreen()) {
                           profile = "H";
                        }
                     } else if (this.mcsConfigHelper.getH264Config().forceHighProfileForCamera()) {
                        profile = "H";
                     }
                  }

                  if (profile != null && !profile.equals("")) {
                     msg.put("profile", profile);
                  }

                  return true;
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return false;
   }

   /**
    * Maps the first video encoding option's codec and copies its profile string when it is
    * non-null.
    */
   private boolean putPublishVideoCodec(JSONObject msg, PublishOptions2 options) {
      if (msg != null && options != null && options.videoEncodingParameters != null && options.videoEncodingParameters.get(0) != null && options.videoEncodingParameters.get(0).codec != null) {
         MediaCodecs.VideoCodec codec = options.videoEncodingParameters.get(0).codec.name;
         String profile = options.videoEncodingParameters.get(0).codec.profile.getProfile();
         String codecName = null;
         switch (codec) {
            case VP8:
               codecName = "vp8";
               break;
            case VP9:
               codecName = "vp9";
               break;
            case H264:
               codecName = "h264";
               break;
            case H265:
               codecName = "h265";
               break;
            default:
               break;
         }

         if (codecName != null) {
            try {
               msg.put("codec", codecName);
               if (profile != null) {
                  msg.put("profile", profile);
               }

               return true;
            } catch (JSONException e) {
               e.printStackTrace();
               return false;
            }
         }
      }

      return false;
   }

   /**
    * Maps the requested codec and turns the H264 profile enum into the short names CB, H, M or B.
    * Any codec with a known name gets its profile attached when one is set.
    */
   private boolean putSubscribeVideoCodec(JSONObject msg, SubscribeOptions options) {
      if (msg != null && options != null && options.video != null && options.video.codecs != null && options.video.codecs.get(0) != null) {
         MediaCodecs.VideoCodec codec = options.video.codecs.get(0).name;
         MediaCodecs.H264Profile h264Profile = options.video.codecs.get(0).profile;
         String profile = null;
         String codecName;
         switch (codec) {
            case VP8:
               codecName = "vp8";
               break;
            case VP9:
               codecName = "vp9";
               break;
            case H264:
               codecName = "h264";
               break;
            case H265:
               codecName = "h265";
               break;
            default:
               codecName = null;
               break;
         }

         if (h264Profile != null) {
            switch (h264Profile) {
               case CONSTRAINED_BASELINE:
                  profile = "CB";
                  break;
               case HIGH:
                  profile = "H";
                  break;
               case MAIN:
                  profile = "M";
                  break;
               case BASELINE:
                  profile = "B";
                  break;
               default:
                  break;
            }
         }

         if (codecName != null) {
            try {
               msg.put("codec", codecName);
               if (profile != null) {
                  msg.put("profile", profile);
               }

               return true;
            } catch (JSONException e) {
               e.printStackTrace();
               return false;
            }
         }
      }

      return false;
   }

   /**
    * H264 is preferred: any H264 entry overrides an earlier non-H264 pick, and once an H264
    * profile of H has been seen it is kept. Example: VP8, H264/CB, H264/H, H264/M gives h264 with
    * profile H.
    */
   private boolean putDownlinkVideoCodec(JSONObject msg) {
      List<SdpMediaCodec> codecs = this.downlinkPCChannel.getSupportedVideoCodecs();
      if (msg != null && codecs != null) {
         String codecName = null;
         String codecProfile = null;

         for (SdpMediaCodec codec : codecs) {
            String name = codec.getName();
            String mappedCodec;
            if ("H264".equals(name)) {
               mappedCodec = "h264";
            } else if ("VP8".equals(name)) {
               mappedCodec = "vp8";
            } else if ("H265".equals(name)) {
               mappedCodec = "h265";
            } else if ("VP9".equals(name)) {
               mappedCodec = "vp9";
            } else {
               mappedCodec = null;
            }

            if (mappedCodec != null) {
               if (mappedCodec.equals("h264")) {
                  String profile = codec.getProfile();
                  if ("H".equals(codecProfile)) {
                     profile = codecProfile;
                  }

                  codecProfile = profile;
                  codecName = "h264";
                  continue;
               }

               if (codecName == null) {
                  codecProfile = codec.getProfile();
                  codecName = mappedCodec;
               }
            }
         }

         if (codecName != null) {
            try {
               msg.put("codec", codecName);
               if (codecProfile != null && !codecProfile.equals("")) {
                  msg.put("profile", codecProfile);
               }

               return true;
            } catch (JSONException e) {
               e.printStackTrace();
               return false;
            }
         }
      }

      return false;
   }

   /**
    * Appends one audio entry and one video entry for the remote stream to msg.media, creating the
    * arrays when absent, and adds matching receive-track entries to subscribeObject. A kind is
    * skipped only when options exist and that kind is null. Returns a short summary used for
    * telemetry.
    */
   private String buildSubscribeMedia(JSONObject msg, List<PeerConnection.RTCTrackInfo> subscribeObject, JsonRemoteStream remoteStream, SubscribeOptions options) {
      JSONObject mediaProperties = msg.optJSONObject("media");
      JSONObject mediaObject = mediaProperties == null ? new JSONObject() : mediaProperties;
      String result;
      if (options != null && options.audio == null) {
         result = "audio:false/";
      } else {
         JSONArray audioArray = mediaObject.optJSONArray("audio");
         if (audioArray == null) {
            audioArray = new JSONArray();
         }

         PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
         mediaTrackInfo.setDirection(2);
         mediaTrackInfo.setMediaType(0);
         mediaTrackInfo.setStreamId(remoteStream.id());
         if (this.isSfuAudioEnabled()) {
            mediaTrackInfo.setSelectiveTrack(true);
         }

         PeerConnection.StreamParams streamParams = mediaTrackInfo.getStreamParams();
         streamParams.setId(remoteStream.audioTrackId());
         streamParams.setStreamIds(Collections.singletonList(remoteStream.msId()));
         streamParams.setGroupId("");
         streamParams.setCname("");
         JSONObject audioObject = new JSONObject();

         try {
            audioObject.put("from", remoteStream.id());
            JSONArray audioSsrcArray = new JSONArray();
            this.addAudioSsrcGroups(audioSsrcArray, mediaTrackInfo, remoteStream);
            audioObject.put("ssrcGroup", audioSsrcArray);
            JSONObject audioCodec = new JSONObject();
            if (this.putSubscribeAudioCodec(audioCodec, options)) {
               audioObject.put("format", audioCodec);
            }

            subscribeObject.add(mediaTrackInfo);
            audioArray.put(audioObject);
            mediaObject.put("audio", audioArray);
         } catch (JSONException e) {
            CheckCondition.DCHECK(e);
         }

         result = "audio:true/";
      }

      if (options != null && options.video == null) {
         result = result + "video:false/";
      } else {
         JSONArray videoArray = mediaObject.optJSONArray("video");
         if (videoArray == null) {
            videoArray = new JSONArray();
         }

         JSONObject videoObject = new JSONObject();
         PeerConnection.RTCTrackInfo mediaTrackInfo = new PeerConnection.RTCTrackInfo();
         mediaTrackInfo.setDirection(2);
         mediaTrackInfo.setMediaType(1);
         mediaTrackInfo.setStreamId(remoteStream.id());
         PeerConnection.StreamParams videoStreamParams = mediaTrackInfo.getStreamParams();
         videoStreamParams.setId(remoteStream.videoTrackId());
         videoStreamParams.setStreamIds(Collections.singletonList(remoteStream.msId()));
         mediaTrackInfo.getStreamParams().setGroupId("");
         mediaTrackInfo.getStreamParams().setCname("");

         try {
            videoObject.put("from", remoteStream.id());
            if (options != null) {
               // When both the remote content and the request are screen cast, the parameters are
               // serialized with toJson(false) instead of toJson(true).
               boolean downgrade = remoteStream.getVideoContentType() == RemoteStream.VideoContentType.Screencast && options.video.isSimulcast();
               videoObject.put("parameters", options.video.toJson(!downgrade));
            }

            JSONArray videoSsrcArray = new JSONArray();
            this.addVideoSsrcGroup(videoSsrcArray, mediaTrackInfo, remoteStream);
            videoObject.put("ssrcGroup", videoSsrcArray);
            if (this.isSfuVideoEnabled()) {
               JSONObject videoFormat = new JSONObject();
               if (this.putDownlinkVideoCodec(videoFormat)) {
                  videoObject.put("format", videoFormat);
               }
            }

            videoArray.put(videoObject);
            mediaObject.put("video", videoArray);
         } catch (JSONException e) {
            CheckCondition.DCHECK(e);
         }

         subscribeObject.add(mediaTrackInfo);
         // Null options mean video is subscribed with no parameters and no resolution in the
         // summary.
         result = result + "video" + remoteStream.getVideoContentType().getValue();
         if (options != null) {
            result = result + "/resolution:" + options.video.getWidth() + "*" + options.video.getHeight() + "/";
         }
      }

      try {
         msg.put("media", mediaObject);
      } catch (JSONException e) {
      }

      return result;
   }

   /**
    * Every audio SSRC group of the remote stream is added to both the JSON and the track's stream
    * params.
    */
   private void addAudioSsrcGroups(JSONArray audioSsrcArray, PeerConnection.RTCTrackInfo mediaTrackInfo, JsonRemoteStream remoteStream) {
      if (remoteStream != null) {
         List<Stream.SsrcGroup> audioSsrcGroup = remoteStream.getAudioSsrcGroup();
         if (audioSsrcGroup != null && !audioSsrcGroup.isEmpty()) {
            for (Stream.SsrcGroup item : audioSsrcGroup) {
               JSONObject result = new JSONObject();

               try {
                  result.put("ssrc", item.ssrc);
                  result.put("rtxSsrc", item.rtxSsrc);
                  audioSsrcArray.put(result);
                  PeerConnection.StreamParams streamParams = mediaTrackInfo.getStreamParams();
                  streamParams.addSsrc(item.ssrc);
                  streamParams.addFidSsrc(item.ssrc, item.rtxSsrc);
               } catch (JSONException e) {
                  OwtLog.e("OWT", "getSubscribeAudioSsrcGroup err: " + e.getMessage());
               }
            }
         }
      }
   }

   /**
    * Only the first video SSRC group is used, which matches the subscribe ack registering stats
    * for the first group only.
    */
   private void addVideoSsrcGroup(JSONArray videoSsrcArray, PeerConnection.RTCTrackInfo mediaTrackInfo, JsonRemoteStream remoteStream) {
      if (remoteStream != null) {
         List<Stream.SsrcGroup> videoSsrcGroup = remoteStream.getVideoSsrcGroup();
         if (videoSsrcGroup != null && !videoSsrcGroup.isEmpty()) {
            Stream.SsrcGroup item = videoSsrcGroup.get(0);
            JSONObject result = new JSONObject();

            try {
               result.put("ssrc", item.ssrc);
               result.put("rtxSsrc", item.rtxSsrc);
               result.put("fecSsrc", item.fecSsrc);
               videoSsrcArray.put(result);
               PeerConnection.StreamParams streamParams = mediaTrackInfo.getStreamParams();
               streamParams.addSsrc(item.ssrc);
               streamParams.addFidSsrc(item.ssrc, item.rtxSsrc);
               streamParams.addFecSsrc(item.ssrc, item.fecSsrc);
            } catch (JSONException e) {
               OwtLog.e("OWT", "getSubscribeVideoSsrcGroup err: " + e.getMessage());
            }
         }
      }
   }

   /**
    * Releases a video subscribe success that was parked because the media stream had not arrived
    * yet.
    */
   @Override
   public void onAddStream(String sessionId, RemoteStream stream) {
      if (!this.enableOnePC) {
         super.onAddStream(sessionId, stream);
      } else {
         SuccessNotifier success = this.pendingSubscribeAcks.get(stream.id());
         OwtLog.i("ConferenceClientOnePC", "onAddStream, successSubInfo : " + success);
         if (success != null) {
            this.callbackSuccess(success.getCallback(), success.getResult());
            this.pendingSubscribeAcks.remove(stream.id());
         }
      }
   }

   /**
    * Builds a JsonRemoteStream from the server JSON. It skips streams the room already tracks,
    * attaches the publisher's connection id, passes RTX SSRC maps to the downlink when SFU audio
    * is on, adds the stream to the room, and notifies listeners only when shouldNotifyStream
    * allows it.
    */
   @Override
   protected void addStreamInternal(JSONObject remoteStream) {
      if (!this.enableOnePC) {
         super.addStreamInternal(remoteStream);
      } else {
         try {
            this.threadExecutor.checkValidWorkThread();
            JsonRemoteStream stream = new JsonRemoteStream(remoteStream);
            if (this.currentRoom != null && this.currentRoom.isFixDuplicate() && this.currentRoom.hasStream(stream.id())) {
               OwtLog.w("doAddStream", "doAddStream already contain:" + stream.id());
               return;
            }

            String connectionId = this.participantPids.get(stream.origin());
            if (connectionId != null) {
               stream.setConnectionId(connectionId);
            }

            Map<Long, Long> ssrcs = stream.getRtxSsrcMap();
            if (this.isSfuAudioEnabled() && ssrcs != null && !ssrcs.isEmpty()) {
               Map<String, Map<Long, Long>> streamSsrcMaps = new HashMap<>();
               streamSsrcMaps.put(stream.id(), ssrcs);
               if (this.downlinkPCChannel != null) {
                  this.downlinkPCChannel.addSsrcGroups(streamSsrcMaps);
               }
            }

            if (this.currentRoom != null) {
               this.currentRoom.addStream(stream);
            }

            this.statsMonitor.track(new StreamAddedEvent(stream));
            if (this.shouldNotifyStream(stream)) {
               for (OwtClientInterface.ConferenceListener listener : this.observers) {
                  listener.onStreamAdded(stream);
               }
            }
         } catch (JSONException e) {
            CheckCondition.DCHECK(false);
         }
      }
   }

   /**
    * Applies a server stream update selected by its field: video.layout, audio.status,
    * video.status, activeInput, audio.networkHealth, or the full-info field ".". Unlike most
    * overrides, it does not consult the one-PC switch. Malformed JSON is logged and asserted.
    */
   @Override
   protected void updateStreamInternal(String streamId, JSONObject updateInfo) {
      if (this.currentRoom == null) {
         return;
      }

      try {
         this.threadExecutor.checkValidWorkThread();
         String field = updateInfo.optString("field");
         int fieldType = -1;
         // The switch runs on the string hash, and each case then confirms with equals; any
         // unmatched field leaves fieldType at -1, and nothing is done.
         switch (field.hashCode()) {
            case -1973027574:
               if (field.equals("audio.status")) {
                  fieldType = 1;
               }
               break;
            case -1071817628:
               if (field.equals("activeInput")) {
                  fieldType = 3;
               }
               break;
            case -751068163:
               if (field.equals("video.layout")) {
                  fieldType = 0;
               }
               break;
            case -533827387:
               if (field.equals("video.status")) {
                  fieldType = 2;
               }
               break;
            case 46:
               if (field.equals(".")) {
                  fieldType = 5;
               }
               break;
            case 190174738:
               if (field.equals("audio.networkHealth")) {
                  fieldType = 4;
               }
               break;
            default:
               break;
         }

         // A layout update applies only to a MixedStream with a value array, and updates the
         // version when one is given.
         if (fieldType == 0) {
            for (JsonRemoteStream stream : this.currentRoom.streams) {
               if (stream.id().equals(streamId)) {
                  JSONArray value = updateInfo.optJSONArray("value");
                  if (value != null && stream instanceof MixedStream) {
                     ((MixedStream) stream).setActiveInputs(value);
                     if (updateInfo.has("ver")) {
                        stream.setVersion(updateInfo.optLong("ver"));
                     }
                  }
                  return;
               }
            }
            return;
         }

         if (fieldType == 1 || fieldType == 2) {
            owt.base.MediaConstraints.TrackKind trackKind;
            if (field.equals("audio.status")) {
               trackKind = owt.base.MediaConstraints.TrackKind.AUDIO;
            } else {
               trackKind = owt.base.MediaConstraints.TrackKind.VIDEO;
            }

            // Any value other than active counts as unavailable.
            boolean isAvailable = updateInfo.getString("value").equals("active");
            if (this.downlinkPCChannel != null) {
               long ssrc;
               if (field.equals("audio.status")) {
                  ssrc = this.downlinkPCChannel.getAudioSsrc(streamId);
               } else {
                  ssrc = this.downlinkPCChannel.getVideoSsrc(streamId);
               }

               // An SSRC of 0 means the downlink does not carry that track, so no mute event is
               // reported; the stream's track status is still updated below.
               if (ssrc != 0L) {
                  this.statsMonitor.track(new OnStreamMuteOrUnmuteEvent(streamId, String.valueOf(ssrc), trackKind, !isAvailable));
               }
            }

            for (JsonRemoteStream stream : this.currentRoom.getStreams()) {
               if (stream.id().equals(streamId)) {
                  stream.updateTrackStatus(trackKind, isAvailable);
                  stream.notifyTrackStatus(trackKind, isAvailable);
                  if (updateInfo.has("ver")) {
                     stream.setVersion(updateInfo.getLong("ver"));
                  }
                  return;
               }
            }
            return;
         }

         // The first value is the main active input and extra_value adds more. The target stream
         // is then treated as a MixedStream.
         if (fieldType == 3) {
            JsonRemoteStream stream = null;
            for (JsonRemoteStream candidate : this.currentRoom.streams) {
               if (candidate != null && candidate.id() != null && candidate.id().equals(streamId)) {
                  stream = candidate;
                  break;
               }
            }

            if (stream == null) {
               return;
            }

            JSONArray extraValues = updateInfo.optJSONArray("extra_value");
            ArrayList<String> inputIds = new ArrayList<>();
            String firstInput = updateInfo.optString("value");
            inputIds.add(firstInput);
            OwtLog.i("ConferenceClientOnePC", "doUpdateStream activeInput:" + streamId + ", value:" + firstInput);

            // When the main input is a known stream, a mute or unmute event is reported for the
            // downlink's VAD stream's video SSRC, muted when that input is not active.
            for (JsonRemoteStream item : this.currentRoom.streams) {
               if (!item.id().equals(firstInput) || this.downlinkPCChannel == null) {
                  continue;
               }

               OwtLog.i("ConferenceClientOnePC", "doUpdateStream activeInput find stream:" + firstInput);
               JsonRemoteStream vad = this.downlinkPCChannel.getVadStream();
               if (vad != null) {
                  long converterSsrc = this.downlinkPCChannel.getVideoSsrc(vad.id());
                  boolean enable = item.getStatus() == RemoteStream.StreamStatus.Active;
                  OwtLog.i("ConferenceClientOnePC", "doUpdateStream activeInput vad stream" + vad.id() + ", ssrc:" + converterSsrc + ", active:" + enable);
                  this.statsMonitor.track(new OnStreamMuteOrUnmuteEvent(vad.id(), String.valueOf(converterSsrc), owt.base.MediaConstraints.TrackKind.VIDEO, !enable));
               }
               break;
            }

            if (extraValues != null) {
               for (int index = 0; index < extraValues.length(); ++index) {
                  String extraId = extraValues.optString(index);
                  if (!TextUtils.isEmpty(extraId)) {
                     inputIds.add(extraId);
                  }
               }
            }

            ((MixedStream) stream).setActiveInputs(inputIds);
            return;
         }

         // Network health values are applied as stream attributes.
         if (fieldType == 4) {
            for (JsonRemoteStream stream : this.currentRoom.streams) {
               if (stream.id().equals(streamId)) {
                  this.applyReceivingState(stream, updateInfo.optJSONObject("value"));
                  return;
               }
            }
            return;
         }

         // A full update refreshes the stream info, then applies the resulting changes.
         if (fieldType == 5) {
            for (JsonRemoteStream stream : this.currentRoom.streams) {
               if (stream.id().equals(streamId)) {
                  JSONObject streamInfo = updateInfo.getJSONObject("value");
                  stream.updateStreamInfo(streamInfo, this.shouldNotifyStream(stream));
                  this.applyForwardHealth(streamInfo, stream);
                  return;
               }
            }
         }
      } catch (JSONException e) {
         OwtLog.e("ConferenceClientOnePC", "doUpdateStream id  : " + streamId + ", updateInfo : " + updateInfo + ", error : " + e.getMessage());
         CheckCondition.DCHECK(e);
      }
   }

   /**
    * With SFU audio on the shared downlink, the room's updated RTX SSRC map for this stream is
    * pushed to the channel before the superclass applies its own handling.
    */
   @Override
   public void applyStreamSsrcMap(JSONObject streamInfo) throws JSONException {
      if (this.enableOnePC && this.isSfuAudioEnabled() && this.downlinkPCChannel != null) {
         String id = streamInfo.getString("id");
         Map<Long, Long> rtxSsrcMap = this.currentRoom.getSsrcGroups().get(id);
         if (rtxSsrcMap != null && rtxSsrcMap.size() > 0) {
            Map<String, Map<Long, Long>> streamSsrcMaps = new HashMap<>();
            streamSsrcMaps.put(id, rtxSsrcMap);
            this.downlinkPCChannel.addSsrcGroups(streamSsrcMaps);
         }
      }

      super.applyStreamSsrcMap(streamInfo);
   }

   /**
    * Finds the channel whose connection key matches and tries an ICE restart. A restart that
    * starts clears the ready flag, so queued operations wait for the next ready callback.
    */
   private void handleFailoverReoffer(String connectionId) {
      if (this.uplinkPCChannel != null && !StringUtils.isEmpty(this.uplinkPCChannel.getConnectionKey())) {
         if (this.uplinkPCChannel.getConnectionKey().equals(connectionId)) {
            OwtLog.i("ConferenceClientOnePC", "failover: uplinkPC iceRestart.");
            if (this.uplinkPCChannel.tryIceRestart()) {
               this.uplinkReady = false;
            }

            return;
         }
      } else {
         OwtLog.w("OWT", "uplink peerconnection channel is null or invalid.");
      }

      if (this.downlinkPCChannel != null && !StringUtils.isEmpty(this.downlinkPCChannel.getConnectionKey())) {
         if (this.downlinkPCChannel.getConnectionKey().equals(connectionId)) {
            OwtLog.i("ConferenceClientOnePC", "failover: downlinkPC iceRestart.");
            if (this.downlinkPCChannel.tryIceRestart()) {
               this.downlinkReady = false;
            }
         }
      } else {
         OwtLog.w("OWT", "download peerconnection channel is null or invalid.");
      }
   }

   /**
    * Handles server failover: reoffer restarts ICE on the named connection, and quit raises a
    * failover-quit error event. Other action names are ignored.
    */
   @Override
   public void onServerFailover(JSONObject msg) {
      if (!this.enableOnePC) {
         super.onServerFailover(msg);
      } else {
         CheckCondition.DCHECK(this.workExecutor);
         Logging.d("OWT", "ConferenceClientOnePC onServerFailoverInner.");
         if (msg == null) {
            return;
         }

         try {
            String actionName = msg.getString("actionName");
            if (actionName == null) {
               return;
            }

            if ("reoffer".equals(actionName)) {
               OwtLog.i("ConferenceClientOnePC", "failover: receive reoffer message: " + msg.toString());
               String connectionId = msg.getString("connectionId");
               if (connectionId != null) {
                  OwtLog.i("ConferenceClientOnePC", "failover: triggerOnFailoverReoffer connection =  " + connectionId + ".");
                  this.handleFailoverReoffer(connectionId);
               } else {
                  OwtLog.w("ConferenceClientOnePC", "failover: reoffer's connection is null.");
               }
            } else if ("quit".equals(actionName)) {
               this.onMcsEvent(new McsEvent("conference", McsEvent.McsEventLevel.kMcsEventError.getCode(), McsCode.kMcsServerFailoverQuit.getCode(), McsCode.kMcsServerFailoverQuit.getMsg(), ""));
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onReofferFailed(final JSONObject msg) {
      if (!this.enableOnePC) {
         super.onReofferFailed(msg);
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.dispatchReofferFailed(msg);
            }
         });
      }
   }

   /**
    * Collects the stream ids named by the items of a failed reoffer, de-duplicated on the uplink
    * side, and notifies listeners on the work executor. An empty connection id or an empty items
    * list is only logged.
    */
   private void dispatchReofferFailed(JSONObject msg) {
      if (TextUtils.isEmpty(msg.optString("connectionId"))) {
         OwtLog.e("ConferenceClientOnePC", "connectionId empty");
         return;
      }

      JSONArray jsonArray = msg.optJSONArray("items");
      if (jsonArray != null && jsonArray.length() != 0) {
         List<String> streamIds = new ArrayList<>();

         for (int i = 0; i < jsonArray.length(); ++i) {
            String id = jsonArray.optString(i);
            if (!TextUtils.isEmpty(id)) {
               if (this.uplinkPCChannel != null && id.equals(this.uplinkPCChannel.key)) {
                  String streamId = this.uplinkPCChannel.getPublishStreamIdByTrackId(id);
                  if (!TextUtils.isEmpty(streamId) && !streamIds.contains(streamId)) {
                     streamIds.add(streamId);
                  }
               } else if (this.downlinkPCChannel != null && id.equals(this.downlinkPCChannel.key)) {
                  String streamId = this.downlinkPCChannel.getSubscribeStreamIdByTrackId(id);
                  if (!TextUtils.isEmpty(streamId)) {
                     streamIds.add(streamId);
                  }
               }
            }
         }

         if (!streamIds.isEmpty()) {
            this.workExecutor.post(() -> this.notifyReofferFailed(streamIds));
         }
         return;
      }

      OwtLog.e("ConferenceClientOnePC", "items empty");
   }

   /**
    * Every observer receives the same list of stream ids with the reoffer-failed code.
    */
   private void notifyReofferFailed(List<String> streamIds) {
      for (OwtClientInterface.ConferenceListener listener : this.observers) {
         listener.onErrorWithDetails(McsCode.kMcsServerReofferFailed, streamIds);
      }
   }

   /**
    * Called on the work thread from the setupPublish callback. It marks the uplink ready and
    * drains the queue that piled up while connecting.
    */
   private void onUplinkPcReady() {
      OwtLog.i("OWT", "Uplink PCChannel is ready");
      this.uplinkReady = true;
      this.processPublishQueue();
   }

   /**
    * Discards the uplink channel and fails every still-queued operation with the channel error.
    * publishSessions is left unchanged here.
    */
   private void onUplinkPccFailure(OwtError error) {
      OwtLog.e("ConferenceClientOnePC", "onUplinkPccFailure : " + error.errorMessage);
      if (this.uplinkPCChannel != null) {
         this.uplinkPCChannel.dispose();
         this.uplinkPCChannel = null;
      }

      this.uplinkReady = false;
      List<PublicationState> pubList = new ArrayList<>();
      // The queue is copied and cleared before callbacks run, so operations queued from inside a
      // callback are not failed by this pass.
      pubList.addAll(this.publishOperations);
      this.publishOperations.clear();

      for (PublicationState pub : pubList) {
         boolean isPublcation = pub.getStream() != null && pub.getPublishCallback() != null;
         if (isPublcation) {
            pub.getPublishCallback().onFailure(error);
         } else if (pub.getUnpublishCallback() != null) {
            pub.getUnpublishCallback().onFailure(error);
         }
      }
   }

   /**
    * Marks the downlink ready and sends the subscribe operations queued while it was connecting.
    */
   private void onDownlinkPcReady() {
      OwtLog.i("OWT", "Downlink PCChannel is ready");
      this.downlinkReady = true;
      this.processSubscribeQueue();
   }

   /**
    * Discards the downlink and fails every pending subscribe and unsubscribe with the channel
    * error. Unsubscribes without a completion callback are skipped.
    */
   private void onDownlinkPccFailure(OwtError error) {
      OwtLog.e("ConferenceClientOnePC", "onDownlinkPccFailure : " + error.errorMessage);
      if (this.downlinkPCChannel != null) {
         this.downlinkPCChannel.dispose();
         this.downlinkPCChannel = null;
      }

      this.downlinkReady = false;
      List<PublishRequest2> subList = new ArrayList<>();
      for (Map.Entry<String, PendingItemList> value : this.subscribeOperations.entrySet()) {
         subList.addAll(value.getValue().getItems());
      }

      this.subscribeOperations.clear();

      for (PublishRequest2 unsub : subList) {
         boolean isSubscription = unsub.getInfo() != null && unsub.getCallback() != null;
         if (isSubscription) {
            unsub.getCallback().onFailure(error);
         } else if (unsub.getCompletionCallback() != null) {
            unsub.getCompletionCallback().onFailure(error);
         }
      }
   }

   /**
    * Finds the channel carrying the stream, looks up its audio SSRC and sets the receive gain for
    * that SSRC on the audio device. A stream with no channel or no audio SSRC is left unchanged.
    */
   @Override
   public void setFloatOption(final String streamId, final float volume) {
      if (!this.enableOnePC) {
         super.setFloatOption(streamId, volume);
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferencePeerConnectionChannel2 peerChannel = ConferenceClientOnePC.this.findPeerChannel(streamId);
               if (peerChannel == null) {
                  return;
               }

               long audioRecvStreamId = peerChannel.getAudioSsrc(streamId);
               if (audioRecvStreamId == 0L) {
                  OwtLog.e("ConferenceClientOnePC", "Audio receive stream not found, sessionId : " + streamId);
                  return;
               }

               try {
                  ConferenceClientOnePC.this.getAudioDeviceControl().setStreamVolumeGain((int) audioRecvStreamId, volume);
               } catch (Exception e) {
                  OwtLog.e("OWT", "fail to setStreamVolumeGain, " + e.getMessage());
               }
            }
         });
      }
   }

   /**
    * Subscribed streams are checked before published ones, so an id present in both maps resolves
    * to the downlink.
    */
   private ConferencePeerConnectionChannel2 findPeerChannel(String sessionId) {
      if (this.downlinkPCChannel != null && !this.subscribeSessions.isEmpty()) {
         for (Map.Entry<String, StreamOptions> item : this.subscribeSessions.entrySet()) {
            if (sessionId.equals(item.getValue().getInfo().id())) {
               return this.downlinkPCChannel;
            }
         }
      }

      if (this.uplinkPCChannel != null && !this.publishSessions.isEmpty()) {
         for (Map.Entry<String, PublishContext> item : this.publishSessions.entrySet()) {
            if (sessionId.equals(item.getValue().getStream().id())) {
               return this.uplinkPCChannel;
            }
         }
      }

      OwtLog.e("ConferenceClientOnePC", "Cannot find PeerConnectionChannel for specific session, stream id: " + sessionId);
      return null;
   }

   /**
    * On the work thread: turns off the gray one-PC key, runs the superclass leave, then clears all
    * single-connection state.
    */
   @Override
   public void leave() {
      if (!this.enableOnePC) {
         super.leave();
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.mcsConfig.updateGraySwitchKey("enable_one_pc_webrtc", false);
               ConferenceClientOnePC.super.leave();
               ConferenceClientOnePC.this.resetState();
            }
         });
      }
   }

   /**
    * Clears every queue and session map, disposes both channels (closing ready ones on the
    * server), re-arms nothing, restarts the batch stamp at 1 and frees all used SSRCs. The one-PC
    * switch itself is kept.
    */
   private void resetState() {
      this.publishSessions.clear();
      this.publishOperations.clear();
      this.subscribeSessions.clear();
      this.subscribeOperations.clear();
      this.disposeUplink();
      this.disposeDownlink();
      this.batchPublishInProgress = false;
      this.operationId = 1L;
      this.usedSsrcs.clear();
   }

   /**
    * When the server reports a closed connection, the matching channel is disposed and cleared.
    * Because it was ready, disposal also sends close-peer-connection.
    */
   @Override
   public void onPeerConnectionClosed(JSONObject msg) {
      if (!this.enableOnePC) {
         super.onPeerConnectionClosed(msg);
      } else {
         try {
            if (msg.has("connectionId")) {
               String connectionId = msg.getString("connectionId");
               if (connectionId != null) {
                  if (this.uplinkPCChannel != null && this.uplinkPCChannel.getConnectionKey().equals(connectionId)) {
                     this.disposeUplink();
                  }

                  if (this.downlinkPCChannel != null && this.downlinkPCChannel.getConnectionKey().equals(connectionId)) {
                     this.disposeDownlink();
                  }
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Failure callbacks are always posted to the work executor, never run inline, so handlers never
    * run inside the caller's stack or locks. A null callback is ignored.
    */
   @Override
   <T> void notifyFailure(final ActionCallback<T> callback, final OwtError error) {
      if (!this.enableOnePC) {
         super.notifyFailure(callback, error);
      } else {
         CheckCondition.DCHECK(this.workExecutor);
         if (callback != null) {
            this.workExecutor.post(() -> callback.onFailure(error));
         }
      }
   }

   <T> void callbackSuccess(final ActionCallback<T> callback, final T data) {
      // Success callbacks are posted to the work executor whatever the one-PC switch says. A null
      // callback is ignored.
      CheckCondition.DCHECK(this.workExecutor);
      if (callback != null) {
         this.workExecutor.post(() -> callback.onSuccess(data));
      }
   }

   /**
    * Channel errors are handled on the work thread.
    */
   @Override
   public void onError(final String sessionId, final String error, final boolean isSubscribed) {
      if (!this.enableOnePC) {
         super.onError(sessionId, error, isSubscribed);
      } else {
         this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.onErrorInner(sessionId, error, isSubscribed);
            }
         });
      }
   }

   /**
    * Errors for an unknown id are logged and ignored. An ICE-closed error on a channel that never
    * became ready is ignored, which allows for teardown during setup. Any other error disposes the
    * channel and then runs the matching failure handler on the work executor with code 8001.
    */
   private void onErrorInner(String sessionId, String error, boolean isSubscription) {
      Logging.e("ConferenceClientOnePC", "onErrorInner: id = " + sessionId + ", error = " + error);
      if (sessionId == null) {
         OwtLog.e("ConferenceClientOnePC", "can't find pcchannel for id is not valid.");
         return;
      }

      boolean isIceError = ConferencePeerConnectionChannel2.iceConnectionStateClosed.equals(error);
      boolean isUplink;
      if (this.uplinkPCChannel != null && sessionId.equals(this.uplinkPCChannel.key)) {
         if (!this.uplinkReady && isIceError) {
            OwtLog.i("ConferenceClientOnePC", "Error of iceConnectionStateClosed  return for uplinkPCC is not ready.");
            return;
         }

         isUplink = true;
         this.uplinkPCChannel.dispose();
      } else {
         if (this.downlinkPCChannel == null || !sessionId.equals(this.downlinkPCChannel.key)) {
            OwtLog.e("ConferenceClientOnePC", "can't find pcchannel for id = " + sessionId + ".");
            return;
         }

         if (!this.downlinkReady && isIceError) {
            OwtLog.i("ConferenceClientOnePC", "Error of iceConnectionStateClosed  return for downlinkPCC is not ready.");
            return;
         }

         isUplink = false;
         this.downlinkPCChannel.dispose();
      }

      final OwtError owtError = new OwtError(8001, error);
      this.workExecutor.execute(() -> {
         if (isUplink) {
            this.onUplinkPccFailure(owtError);
         } else {
            this.onDownlinkPccFailure(owtError);
         }
      });
   }

   /**
    * Collate needs a current room with collate enabled.
    */
   private boolean isCollateEnabled() {
      return this.currentRoom != null && this.currentRoom.isCollateEnabled();
   }

   private long getCollateInterval() {
      return this.currentRoom != null ? this.currentRoom.getCollateInterval() : 0L;
   }

   /**
    * Schedules a single collate run after the room's interval in seconds. Each run reschedules
    * itself, so this forms one repeating chain per direction for as long as collate stays enabled.
    */
   private void scheduleCollate(final boolean isPublish) {
      if (this.isCollateEnabled() && this.getCollateInterval() != 0L) {
         OwtLog.i("ConferenceClientOnePC", "startCollateTask");
         ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
               ConferenceClientOnePC.this.workExecutor.execute(new Runnable() {
                  @Override
                  public void run() {
                     ConferenceClientOnePC.this.collate(isPublish);
                  }
               });
            }
         }, this.getCollateInterval() * 1000L, TimeUnit.MILLISECONDS);
      }
   }

   /**
    * Reports the current session ids of one channel to the server as collate, using direction in
    * for uplink and out for downlink. The report is skipped while no batch has run for more than
    * 2.8 intervals. Example: with a 10 s interval, a last batch 30 s ago exceeds 28000 ms, so
    * nothing is sent and only the next run is scheduled.
    */
   private void collate(boolean isPublish) {
      ConferencePeerConnectionChannel2 pcChannel;
      if (isPublish) {
         pcChannel = this.uplinkPCChannel;
      } else {
         pcChannel = this.downlinkPCChannel;
      }

      if (pcChannel == null) {
         OwtLog.e("ConferenceClientOnePC", "Collate channel empty.");
         return;
      }

      String connectionId = pcChannel.getStatsChannelId2();
      if (TextUtils.isEmpty(connectionId)) {
         OwtLog.e("ConferenceClientOnePC", "Collate connectionId empty.");
         return;
      }

      long timeDiff = SystemClock.elapsedRealtime() - this.lastOperationTime;
      long maxCollateInterval = this.getCollateInterval() * 2800L;
      OwtLog.i("ConferenceClientOnePC", "Collate timeDiff: " + timeDiff + ", Collate interval : " + this.getCollateInterval() * 1000L + ", maxCollateInterval : " + maxCollateInterval);
      if (timeDiff > maxCollateInterval) {
         OwtLog.i("ConferenceClientOnePC", "No new pub or sub, ignore collate.");
         this.scheduleCollate(isPublish);
         return;
      }

      List<String> sessionIds;
      String direction;
      if (isPublish) {
         sessionIds = pcChannel.getPublishTrackIds();
         direction = "in";
      } else {
         sessionIds = pcChannel.getSubscribeTrackIds();
         direction = "out";
      }

      JSONObject msg = new JSONObject();
      JSONArray options = new JSONArray();
      JSONObject option = new JSONObject();
      JSONArray sess = new JSONArray();

      try {
         option.put("connectionId", connectionId);
         option.put("direction", direction);
         if (sessionIds != null && !sessionIds.isEmpty()) {
            for (String id : sessionIds) {
               sess.put(id);
            }
         } else {
            OwtLog.i("ConferenceClientOnePC", "Collate empty, is pub: " + isPublish);
         }

         // An empty session list is sent as the single placeholder string empty, so the array is
         // never empty.
         if (sess.length() == 0) {
            sess.put("empty");
         }

         option.put("sessionIds", sess);
         options.put(option);
         msg.put("options", options);
      } catch (JSONException e) {
         OwtLog.e("ConferenceClientOnePC", "collate err :" + e.getMessage());
      }

      // The reply is only checked for ok and logged. The next run is scheduled right away, without
      // waiting for it.
      this.sendSignaling("collate", msg, args -> {
         String status = this.getStringArg(0, args);
         if (!"ok".equals(status)) {
            OwtLog.e("ConferenceClientOnePC", "collate error :" + status);
         }
      });
      this.scheduleCollate(isPublish);
   }
}
