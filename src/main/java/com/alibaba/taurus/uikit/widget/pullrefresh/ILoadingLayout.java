/*
 * What the pull-to-refresh views ask of a loading layout (the header shown while the list is pulled
 * down, the footer shown while more rows load): the state it shows, and the height of its content.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

public interface ILoadingLayout {

    /**
     * States of a loading layout: RESET is the idle state, PULL_TO_REFRESH and RELEASE_TO_REFRESH
     * are shown while the header is pulled (below and past its height), REFRESHING while a refresh
     * or a load runs, and NO_MORE_DATA on a footer when the list has no more rows to load.
     */
    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        NO_MORE_DATA
    }

    void setState(State state);

    State getState();

    int getContentSize();
}
