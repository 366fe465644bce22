/*
 * The contract of the video/phone conference pages: the actions a member list reports (join,
 * mute, kick...), the states a conference goes through and the states of the proximity sensor
 * used during calls, and the rings a call plays.
 */
package com.alibaba.android.teleconf.presenters.conf;

public class ConfContract {

    public enum ConfAction {
        ACTION_INIT,
        ACTION_CREATE_CONF,
        ACTION_JOIN_CONF,
        ACTION_LEAVE_CONF,
        ACTION_STATE_CHANGE,
        ACTION_PULL_MEMS,
        ACTION_ADD_MEM,
        ACTION_KICK_MEM,
        ACTION_RECALL_MEM,
        ACTION_MUTE_MEM,
        ACTION_UNMUTE_MEM,
        ACTION_MUTE_ALL,
        ACTION_UNMUTE_ALL,
        ACTION_OPEN_CAM,
        ACTION_CLOSE_CAM
    }

    public enum ConfState {
        STATE_IDE,
        STATE_PREPARED,
        STATE_CALLING,
        STATE_CALLED,
        STATE_JOINING,
        STATE_RUNNING
    }

    public enum SensorStatus {
        SENSOR_PREPARING,
        SENSOR_READY,
        SENSOR_RUNNING
    }

    public enum RingType {
        RING_INCOMING,
        RING_CALLING
    }
}
