/*
 * The screen that edits a shared (collaborative) picture, as the canvas and its controller see
 * it: it shows who is editing and plays the clear-screen banner.
 */
package com.alibaba.lightapp.runtime.synergy;

import java.util.List;

public interface ITangleEditProtocol {

    void updateMembers(List<String> members);

    void popClearView();
}
