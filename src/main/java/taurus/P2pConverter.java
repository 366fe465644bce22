/*
 * Static helpers that convert between conference members, Mozi signaling IDL models and the WebRTC
 * p2p Peer and P2pSignaling types. They also build publish options and adapt p2p callbacks. Every
 * converter returns null for null input. Conversions into Peer or P2pSignaling replace null
 * strings with empty ones, while conversions back into ConfMember or the models copy fields
 * unchanged.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSignalingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSignalingPeerInfoModel;
import com.alibaba.wukong.WKManager;

import java.util.HashMap;

import org.webrtc.mozi.p2p.Callback;
import org.webrtc.mozi.p2p.P2pSignaling;
import org.webrtc.mozi.p2p.Peer;

import owt.base.AudioEncodingParameters;
import owt.base.MediaCodecs;
import owt.base.PublishOptions;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;

public class P2pConverter {

    /**
     * Domain given to the local peer, and to any member whose uidDomain is blank.
     */
    private static final String DEFAULT_DOMAIN = "DingTalk";

    public static Peer createLocalPeer(Context context) {
        // The local peer is built from AvatarService's current uid and nick and from WKManager's
        // device id and user agent for this context.
        return new Peer(BeanContext.get(AvatarService.class).getCurrentUid(), DEFAULT_DOMAIN,
                BeanContext.get(AvatarService.class).getCurrentNick(), WKManager.getDeviceId(context), WKManager.getUserAgent(context));
    }

    public static PublishOptions createAudioPublishOptions() {
        // Audio-only options with a single OPUS parameter.
        return PublishOptions.builder()
                .addAudioParameter(new AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS))
                .build();
    }

    public static PublishOptions createPublishOptions(int fps) {
        // OPUS audio plus H264 video at the given frame rate.
        return PublishOptions.builder()
                .addAudioParameter(new AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS))
                .addVideoParameter(new VideoEncodingParameters(new VideoCodecParameters(MediaCodecs.VideoCodec.H264), fps))
                .build();
    }

    public static Peer toPeer(ConfMember member) {
        if (member == null) {
            return null;
        }

        // A blank uidDomain becomes DEFAULT_DOMAIN, and the other null agent fields become empty
        // strings.
        return new Peer(StringUtils3.nullToEmpty(member.getUid()),
                StringUtils3.isBlank(member.getAgent().uidDomain) ? DEFAULT_DOMAIN : member.getAgent().uidDomain,
                StringUtils3.nullToEmpty(member.getAgent().userNick),
                StringUtils3.nullToEmpty(member.getAgent().deviceId),
                StringUtils3.nullToEmpty(member.getAgent().ua));
    }

    public static ConfMember toConfMember(Peer peer, IConfSession session) {
        if (peer == null) {
            return null;
        }

        // Peer fields are copied as-is into the member's agent, so null values stay null; userId
        // is set on the builder and on the agent.
        ConfMember member = new ConfMember.Builder(session).withUserId(peer.uid).build();
        member.getAgent().userId = peer.uid;
        member.getAgent().uidDomain = peer.domain;
        member.getAgent().userNick = peer.nick;
        member.getAgent().deviceId = peer.did;
        member.getAgent().ua = peer.ua;

        return member;
    }

    public static Peer toPeerFromModel(MoziSignalingPeerInfoModel peerInfoModel) {
        if (peerInfoModel == null) {
            return null;

        }
        // Unlike toPeer, there is no domain fallback here: a null userDomain becomes an empty
        // string.
        return new Peer(StringUtils3.nullToEmpty(peerInfoModel.userId),
                StringUtils3.nullToEmpty(peerInfoModel.userDomain),
                StringUtils3.nullToEmpty(peerInfoModel.nick),
                StringUtils3.nullToEmpty(peerInfoModel.deviceId),
                StringUtils3.nullToEmpty(peerInfoModel.ua));
    }

    public static MoziSignalingPeerInfoModel toPeerModel(Peer peer) {
        if (peer == null) {
            return null;

        }

        // Fields are copied without normalization.
        final MoziSignalingPeerInfoModel model = new MoziSignalingPeerInfoModel();
        model.userId = peer.uid;
        model.userDomain = peer.domain;
        model.nick = peer.nick;
        model.deviceId = peer.did;
        model.ua = peer.ua;
        return model;
    }

    public static P2pSignaling toP2pSignaling(MoziSignalingModel signalingModel) {
        if (signalingModel == null) {
            return null;
        }

        P2pSignaling signaling = new P2pSignaling();
        // String fields become empty when null. cseq, statusCode and reasonCode go through
        // ConvertUtil2, and both peers go through toPeerFromModel.
        signaling.type = StringUtils3.nullToEmpty(signalingModel.type);
        signaling.method = StringUtils3.nullToEmpty(signalingModel.method);
        signaling.callType = StringUtils3.nullToEmpty(signalingModel.callType);
        signaling.bizType = StringUtils3.nullToEmpty(signalingModel.bizType);
        signaling.callId = StringUtils3.nullToEmpty(signalingModel.callId);
        signaling.cseq = ConvertUtil2.toLong(signalingModel.cseq);
        signaling.from = toPeerFromModel(signalingModel.from);
        signaling.to = toPeerFromModel(signalingModel.to);
        signaling.statusCode = ConvertUtil2.toInt(signalingModel.statusCode);
        signaling.statusMsg = StringUtils3.nullToEmpty(signalingModel.statusMsg);
        // optionalFields is never null afterwards. A non-null map is shared by reference, not
        // copied.
        signaling.optionalFields = (signalingModel.optionalFields == null ? new HashMap<String, String>() : signalingModel.optionalFields);
        signaling.route = StringUtils3.nullToEmpty(signalingModel.route);
        signaling.reasonCode = ConvertUtil2.toInt(signalingModel.reasonCode);

        return signaling;
    }

    public static MoziSignalingModel toSignalingModel(P2pSignaling signaling) {
        if (signaling == null) {
            return null;
        }

        final MoziSignalingModel moziSignalingModel = new MoziSignalingModel();
        // Reverse mapping: every field is assigned directly, and the peers are converted through
        // toPeerModel.
        moziSignalingModel.type = signaling.type;
        moziSignalingModel.method = signaling.method;
        moziSignalingModel.callType = signaling.callType;
        moziSignalingModel.bizType = signaling.bizType;
        moziSignalingModel.callId = signaling.callId;
        moziSignalingModel.cseq = signaling.cseq;
        moziSignalingModel.from = toPeerModel(signaling.from);
        moziSignalingModel.to = toPeerModel(signaling.to);
        moziSignalingModel.statusCode = signaling.statusCode;
        moziSignalingModel.statusMsg = signaling.statusMsg;
        moziSignalingModel.optionalFields = signaling.optionalFields;
        moziSignalingModel.route = signaling.route;
        moziSignalingModel.reasonCode = signaling.reasonCode;

        return moziSignalingModel;
    }

    static Callback toCallback(final Callback3<Void> callback) {
        // Adapts a p2p Callback to Callback3. Both success and failure are posted on the main
        // thread, and the failure code and message are wrapped in a CallResult.
        return new Callback() {
            @Override
            public void onSuccess() {
                ThreadUtils2.callOnMain(callback, (Void) null);
            }

            @Override
            public void onFailure(int code, String message) {
                ThreadUtils2.callOnMain(callback, CallResult.of(code, message));
            }
        };
    }
}
