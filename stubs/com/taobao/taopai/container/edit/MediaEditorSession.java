/*
 * Stand-in for the video SDK's editor session of the recorder (its camera, recorder and plugin
 * engine is not rebuilt here): holds the record, camera and video editors and the observers; an
 * editor whose state changes tells every observer the state key. Commands go to the session's
 * plugins, of which there are none here, so they are logged and get no answer.
 */
package com.taobao.taopai.container.edit;

import android.util.Log;

import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaEditorSession {

    private static final String TAG = "MediaEditorSession";

    private final List<IObserver> observers = new CopyOnWriteArrayList<>();
    private final RecordEditor recordEditor = new RecordEditor(this);
    private final CameraEditor cameraEditor = new CameraEditor();
    private final VideoEditor videoEditor = new VideoEditor(this);

    public RecordEditor getRecordEditor() {
        return recordEditor;
    }

    public CameraEditor getCameraEditor() {
        return cameraEditor;
    }

    public VideoEditor getVideoEditor() {
        return videoEditor;
    }

    public void addObserver(IObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(IObserver observer) {
        observers.remove(observer);
    }

    public void postCommand(String command, Object data) {
        Log.w(TAG, "no plugin handles command " + command + " (" + data + ")");
    }

    public void notifyEditorDataChanged(String stateKey) {
        for (IObserver observer : observers) {
            observer.onEditorDataChanged(stateKey);
        }
    }
}
