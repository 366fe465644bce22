/*
 * Shows a list of conference rooms as an action sheet and passes the tapped room to a listener.
 * show builds one item per non-null room, stores each room in a map under its position in the item
 * list, and the click callback looks the room up by the clicked position before handing it on.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtDialogBuilder;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfRoomPickerDialog {

    public interface RoomPickListener {
        void onRoomPicked(ConfRoomObject room);
    }

    public static void show(Context context, FragmentManager manager, List<ConfRoomObject> rooms, final RoomPickListener listener) {
        // Showing a fragment dialog after the manager has saved its state would fail, so nothing
        // is shown then. A null or empty room list also shows nothing.
        if (context == null || manager == null || manager.isStateSaved()) {
            return;
        }
        if (CollectionUtils4.isEmpty(rooms)) {
            return;
        }
        final Map<Integer, ConfRoomObject> indexRoomMap = new HashMap<Integer, ConfRoomObject>();
        DtDialogBuilder dialogBuilder = new DtDialogBuilder(context);
        List<DtActionSheetItemBuilder> itemBuilderList = new ArrayList<>();
        for (int i = 0, length = rooms.size(); i < length; i++) {
            ConfRoomObject room = rooms.get(i);
            if (room != null) {
                // The item id is the room's index in the input list, and the subtitle is the
                // room's limitContent.
                itemBuilderList.add(new DtActionSheetItemBuilder(context).setId((long) i).setTitle(ConfRoomHelper.getRoomDisplayName(room)).setSubtitle(room == null ? "" : room.limitContent));
                indexRoomMap.put(itemBuilderList.size() - 1, room);
            }
        }
        dialogBuilder.setItems(itemBuilderList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onRoomPicked(indexRoomMap.get(which));
                }
            }
        });
        ActionSheetHelper.showDialog(manager, dialogBuilder);
    }
}
