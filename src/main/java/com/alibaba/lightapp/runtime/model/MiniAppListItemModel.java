/*
 * One row of a mini-app list: what kind of row it is (search header, group title, app, app of a
 * chat, footer, empty hint) and, for app rows, the app it shows.
 */
package com.alibaba.lightapp.runtime.model;

public class MiniAppListItemModel {

    /** The row kinds; the value is the RecyclerView view type. */
    public enum ItemType {
        Invalid(0),
        SearchHeader(1),
        Group(2),
        Item(3),
        Footer(4),
        Empty(5),
        MiniAppInChatItem(6);

        private final int mValue;

        ItemType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /** Invalid for a value that is no row kind. */
        public static ItemType getItemTypeFromInt(int value) {
            for (ItemType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            return Invalid;
        }
    }

    private ItemType itemType = ItemType.Invalid;
    private MiniAppItemModel miniAppItemModel;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public MiniAppItemModel getMiniAppItemModel() {
        return miniAppItemModel;
    }

    public void setMiniAppItemModel(MiniAppItemModel miniAppItemModel) {
        this.miniAppItemModel = miniAppItemModel;
    }
}
