/*
 * Routes streams to render targets. Each RenderTarget owns at most one Pipeline, created on the
 * first subscribe and removed on unsubscribe. A pipeline registers its SubscriptionCandidate with
 * the stream's SubscriptionState so several targets can share one remote stream. The session is
 * subscribed with the largest candidate's params, re-subscribed when a candidate leaves, and
 * unsubscribed when none remain.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

import owt.base.ActionCallback;
import owt.base.OwtSessionConfig;
import owt.base.Stream;
import owt.base.utils.CastUtil;
import owt.conference.api.SubscriptionParams;

public class SubscriptionRouter {
    private ConferenceClient session;
    private Map<RenderTarget, Pipeline > pipelines;
    private boolean fixRenderTarget;
    public SubscriptionRouter(ConferenceClient session) {
        this.session = session;
        pipelines = new HashMap<>();
        // Read once at construction, so a later change to this config property has no effect on
        // the router.
        fixRenderTarget = session.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_RENDER_TARGET_BINDER);
    }

    /**
     * A null target or stream returns without ever calling the callback.
     */
    public void subscribe(String videoControllerId, RenderTarget participant, Stream stream, RenderConfig options, ActionCallback<Boolean> callback) {
        if (participant == null) {
            return;
        }
        if (stream == null) {
            return;
        }
        Pipeline pipeline = pipelines.get(participant);
        if (pipeline == null) {
            pipeline = new Pipeline(participant);
            pipelines.put(participant, pipeline);
        }
        pipeline.start(videoControllerId, stream, options, callback);
    }
    public void unsubscribe(String videoControllerId, RenderTarget participant, boolean disposeExtra) {
        if (participant == null) {
            return;
        }
        // The pipeline is removed before stopping. A later subscribe for the same target therefore
        // gets a fresh Pipeline with no remembered params.
        Pipeline pipeline = pipelines.remove(participant);
        if (pipeline != null) {
            pipeline.stop(videoControllerId, disposeExtra);
        }
    }

    class Pipeline {
        Stream stream;
        RenderTarget participant;
        RenderConfig options;
        SubscriptionCandidate settings;
        ActionCallback<Boolean> callback;
        /**
         * Fires a pending callback once, on the first source change after start. It re-attaches
         * the target unmirrored only if that stream is still this pipeline's current one.
         */
        SubscriptionState.Listener stateListener = new SubscriptionState.Listener() {
            @Override
            void onSourceChanged(JsonRemoteStream rs) {
                super.onSourceChanged(rs);
                if (callback != null) {
                    callback.onSuccess(true);
                    callback = null;
                }
                if (stream == rs) {
                    participant.attachStreamMirrored(rs, false);
                }
            }
        };

        Pipeline(RenderTarget participant) {
            this.participant = participant;
            this.settings = new SubscriptionCandidate();
        }

        /**
         * The old stream is handed back through attachStream and detached before the new one is
         * stored; otherwise detach would act on the new stream. options is read unguarded, so it
         * must be non-null. The callback fires at once if the stream already has a source or is
         * not a JsonRemoteStream; otherwise stateListener fires it later.
         */
        void start(String videoControllerId, Stream stream, RenderConfig options, ActionCallback<Boolean> callback) {
            if (stream == null) {
                return;
            }
            if (isSameTarget(stream, options)) {
                return;
            }
            this.callback = callback;
            if (this.stream != null) {
                participant.attachStream(this.stream);
            }
            detach(videoControllerId, CastUtil.cast(this.stream, JsonRemoteStream.class), false);
            this.stream = stream;
            participant.attachStreamMirrored(stream, options.mirrored);
            participant.setScalingTypes(options.localScaling, options.localPreviewScaling, options.remoteScaling, options.remotePreviewScaling);

            JsonRemoteStream imageStream = CastUtil.cast(stream, JsonRemoteStream.class);
            if (imageStream != null) {
                if (imageStream.getSubscriptionState().getSource() != null) {
                    if (this.callback != null) {
                        callback.onSuccess(true);
                        this.callback = null;
                    }
                }
                SubscriptionState state = imageStream.getSubscriptionState();
                SubscriptionParams pendingParams = options.subscriptionParams;
                this.settings.params = options.subscriptionParams;
                // The candidate is added before asking for the largest params, so this target's
                // own request counts. If the state yields none, the target's own params are used.
                state.addCandidate(this.settings);
                pendingParams = state.getLargestCandidateParams();
                if (pendingParams == null) {
                    pendingParams = options.subscriptionParams;
                }
                state.addListener(stateListener);
                session.subscribe(videoControllerId, imageStream, pendingParams, null);
            } else {
                // Clearing params means a later start with the same stream cannot match
                // isSameTarget and return early.
                if (fixRenderTarget) {
                    this.settings.params = null;
                }
                if (this.callback != null) {
                    callback.onSuccess(true);
                    this.callback = null;
                }
            }
        }

        /**
         * A request counts as unchanged when it is for the same stream and the c*d products match:
         * c=2,d=3 and c=3,d=2 both give 6. Missing params on either side never match.
         */
        private boolean isSameTarget(Stream stream, RenderConfig options) {
            if (stream != this.stream) {
                return false;
            }
            if (settings.params != null && options.subscriptionParams != null) {
                return options.subscriptionParams.c * options.subscriptionParams.d == settings.params.c * settings.params.d;
            }
            return false;
        }
        void stop(String videoControllerId, boolean disposeExtra) {
            if (stream == null) {
                return;
            }
            detach(videoControllerId, CastUtil.cast(stream, JsonRemoteStream.class), disposeExtra);
            participant.attachStream(stream);
            stream = null;
            options = null;
        }

        /**
         * Removes this pipeline's candidate and listener. If candidates remain, the stream is
         * re-subscribed at the largest remaining params; otherwise it is unsubscribed with
         * disposeExtra passed through. A null stream does nothing.
         */
        void detach(String videoControllerId, JsonRemoteStream sourceStream, boolean disposeExtra) {
            if (sourceStream != null) {
                SubscriptionState state = sourceStream.getSubscriptionState();
                state.removeCandidate(settings);
                state.removeListener(stateListener);
                if (!state.hasCandidates()) {
                    session.setStreamEnabled(videoControllerId, sourceStream, disposeExtra);
                } else {
                    SubscriptionParams pendingParams = sourceStream.getSubscriptionState().getLargestCandidateParams();
                    if (pendingParams != null) {
                        session.subscribe(videoControllerId, sourceStream, pendingParams, null);
                    }
                }
            }
        }
    }
}
