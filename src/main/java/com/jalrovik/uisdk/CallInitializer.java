/*
 * The call screen's presenter (CallContract.Presenter). Made by the call screen, it hands itself
 * to the View; start() registers it with the NemoSDK as the call listener and the interactive
 * event callback, through which the SDK's call and meeting events reach the View. It keeps the
 * connected flag the View sets once the call is up, and turns the faces the SDK detects into the
 * face views shown over the videos: the local user's nameplate, and a nameplate (type 2) or scan
 * header over the selected remote video. With the stand-in SDK no call connects.
 */
package com.jalrovik.uisdk;

import com.ainemo.sdk.model.AIParam;
import com.ainemo.sdk.otf.InteractiveEventCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.jalrovik.uisdk.face.FaceView;
import com.jalrovik.uisdk.face.NameplateFaceView;
import com.jalrovik.uisdk.face.ScanNameplateFaceView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallInitializer implements CallContract.Presenter, NemoSDKListener, InteractiveEventCallback {
    /** AI type of an electronic badge (nameplate); other types are recognised faces. */
    private static final int TYPE_NAMEPLATE = 2;

    private final CallContract.View view;
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /** The face shown per participant id. */
    private final Map<Long, FaceView> faces = new LinkedHashMap<>();

    public CallInitializer(CallContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        NemoSDK.getInstance().setNemoSDKListener(this);
        NemoSDK.getInstance().setInteractiveEventCallback(this);
    }

    @Override
    public AtomicBoolean getConnectedFlag() {
        return connected;
    }

    /** A face in the local camera: shown as this user's nameplate while the selected video is this user. */
    @Override
    public void handleLocalFace(AIParam param, boolean isSelf) {
        if (isSelf) {
            FaceView face = obtainFace(param.getParticipantId(), true);
            face.setName(NemoSDK.getInstance().getUserName());
            face.setFaceId(param.getParticipantId());
        } else {
            faces.remove(param.getParticipantId());
        }
        view.onFacesUpdated(new ArrayList<>(faces.values()));
    }

    /** A face in a far end's video: shown while that video is the selected one. */
    @Override
    public void handleRemoteFace(AIParam param, boolean isCurrent) {
        if (isCurrent) {
            FaceView face = obtainFace(param.getParticipantId(), param.getType() == TYPE_NAMEPLATE);
            String uri = param.getCallUri();
            face.setName(uri.contains("@") ? uri.substring(0, uri.indexOf('@')) : uri);
            face.setFaceId(param.getParticipantId());
        } else {
            faces.remove(param.getParticipantId());
        }
        view.onFacesUpdated(new ArrayList<>(faces.values()));
    }

    /** The participant's face view, made anew when none of the wanted style is there. */
    private FaceView obtainFace(long participantId, boolean nameplate) {
        FaceView face = faces.get(participantId);
        if (face == null || (face instanceof NameplateFaceView) != nameplate) {
            face = nameplate ? new NameplateFaceView(view.getApplicationContext())
                    : new ScanNameplateFaceView(view.getApplicationContext());
            face.setParticipantId(participantId);
            faces.put(participantId, face);
        }
        return face;
    }
}
