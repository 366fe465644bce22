/*
 * An observer of the video SDK's editor session (outside code, written from its callers): hears
 * play state changes, answers to commands and which state key of the editors changed.
 */
package com.taobao.taopai.container.edit;

public interface IObserver {
    void onPlayStateChanged(String subject, Object data);

    void onCommandResponse(String command, Object data);

    void onEditorDataChanged(String stateKey);
}
