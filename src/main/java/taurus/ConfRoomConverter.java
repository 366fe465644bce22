/*
 * Converts room models from the SDK into ConfRoomObject instances, mapping rights flags, ids and
 * limits through ConvertUtil2. Missing input gives null. The list form drops entries that convert
 * to null and fills in owner fields, which the single-room forms leave unset.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.room.MoziRoomBookModel;
import com.alibaba.android.teleconf.sdk.idl.model.room.MoziRoomModel;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.LinkedList;
import java.util.List;

public class ConfRoomConverter {

    /**
     * 通过原始对象转换对象
     */
    public static ConfRoomObject toConfRoom(MoziRoomBookModel confRoomBookInfo) {
        // A booking without a room model yields null, not an empty room.
        if (confRoomBookInfo == null || confRoomBookInfo.roomModel == null) {
            return null;
        }

        ConfRoomObject room = toConfRoom(confRoomBookInfo.roomModel);
        if (room != null) {
            // The used flag exists only on booking models, so it is set here and not in the
            // room-model overload.
            room.used = ConvertUtil2.toBoolean(confRoomBookInfo.used);
        }

        return room;
    }

    public static ConfRoomObject toConfRoom(MoziRoomModel roomModel) {
        if (roomModel == null) {
            return null;
        }

        ConfRoomObject room = new ConfRoomObject();
        // When rights are missing, the four rights fields keep the defaults of a new
        // ConfRoomObject.
        if (roomModel.rights != null) {
            room.canUpgrade = ConvertUtil2.toBoolean(roomModel.rights.canUpgrade);
            room.free = ConvertUtil2.toBoolean(roomModel.rights.free);
            room.definition = roomModel.rights.definition;
            room.expired = ConvertUtil2.toBoolean(roomModel.rights.expired);
        }
        room.roomId = ConvertUtil2.toLong(roomModel.roomId);
        room.name = roomModel.name;
        room.capacity = ConvertUtil2.toInt(roomModel.capacity);
        room.durationMin = ConvertUtil2.toInt(roomModel.durationMin);
        room.limitContent = roomModel.limitContent;
        room.jumpLink = roomModel.jumpLink;
        return room;
    }

    /**
     * 通过原始列表对象转换成列表对象
     */
    public static List<ConfRoomObject> toConfRoomList(List<MoziRoomBookModel> roomInfos) {
        // Always returns a new list, never null; null or empty input gives an empty list.
        List<ConfRoomObject> roomList = new LinkedList<ConfRoomObject>();

        if (CollectionUtils4.isEmpty(roomInfos)) {
            return roomList;
        }

        for (MoziRoomBookModel info : roomInfos) {
            ConfRoomObject model = toConfRoom(info);
            // Entries with a null booking or room model are skipped, so the result can be shorter
            // than the input. Owner id and type are copied only on this path.
            if (model != null) {
                model.ownerId = ConvertUtil2.toLong(info.ownerId);
                model.ownerType = ConvertUtil2.toInt(info.ownerType);
                roomList.add(model);
            }
        }

        return roomList;
    }
}
