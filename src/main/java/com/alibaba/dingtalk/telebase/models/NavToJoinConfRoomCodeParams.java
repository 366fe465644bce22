/*
 * What opening the join-by-room-code page needs (TelConfInterface.navToJoinConfRoomCode): the room
 * code and where the request comes from (SOURCE_NO_LOGIN for the page shown before login).
 */
package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;

public class NavToJoinConfRoomCodeParams implements Serializable {

    public static final String SOURCE_NO_LOGIN = "no_login";

    public String roomCode;
    public String source;
}
