/*
 * The kinds of cards in the virtual background picker: no background, a built-in picture, a
 * picture the user added, the add button and the divider; typeId is the list view type, cardName
 * the name used in tracking.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.model;

public enum TeleVBCardType {
    NONE(0, "none"),
    INNER_PIC(1, "inner_pic"),
    USER_CUSTOM_PIC(2, "user_custom_pic"),
    ADD_MENU(3, "add_menu"),
    DIVIDING_LINE(4, "dividing_line");

    private final int typeId;
    private final String cardName;

    TeleVBCardType(int typeId, String cardName) {
        this.typeId = typeId;
        this.cardName = cardName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getCardName() {
        return cardName;
    }
}
