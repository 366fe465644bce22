/*
 * View of the picker's group member list (GroupMemberSelectComponent): the group's members in
 * letter order, one ContactStaffSelectItemView row each, with check marks in multi-select mode. A
 * tap on a member goes to the component's OnItemActionListener as a select or deselect; the checked
 * members follow the shared selection (resetSelection), also when it changed before the members
 * arrived.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectAdapter;
import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.List;

public class GroupMemberSelectComponentView extends BaseComponentView<List<GroupMemberIndexItem>, GroupMemberSelectComponentPresenter> {

    private final Activity activity;
    private final GroupMemberSelectAdapter.OnItemActionListener listener;
    private final RecyclerView recyclerView;
    private GroupMemberSelectAdapter adapter;
    private List<String> pendingSelection;
    private Boolean pendingMultiChoose;

    public GroupMemberSelectComponentView(Activity activity, GroupMemberSelectAdapter.OnItemActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    public void showMembers(List<GroupMemberIndexItem> members, ContactSelectExternalParams params) {
        setData(members);
        adapter = new GroupMemberSelectAdapter(activity, members, params);
        adapter.setOnItemActionListener(listener);
        if (pendingMultiChoose != null) {
            adapter.setMultiChoose(pendingMultiChoose);
        }
        if (pendingSelection != null) {
            adapter.resetSelection(pendingSelection);
        }
        recyclerView.setAdapter(adapter);
    }

    public void resetSelection(List<String> selectedIds) {
        pendingSelection = selectedIds;
        if (adapter != null) {
            adapter.resetSelection(selectedIds);
        }
    }

    public void setMultiChoose(boolean multiChoose) {
        pendingMultiChoose = multiChoose;
        if (adapter != null) {
            adapter.setMultiChoose(multiChoose);
        }
    }
}
