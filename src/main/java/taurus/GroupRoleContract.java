/*
 * Declares the pairing between the group role panel (the custom role labels of a group that a
 * member list shows for picking) and GroupRolePresenter, which loads the roles through the scene
 * context and keeps track of the one highlighted label.
 */
package taurus;

import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;

import java.util.List;
import java.util.Map;

public class GroupRoleContract {

    public interface View extends BasePresenter2<Presenter> {

        /** The click properties of the panel's page, sent with a tap on a role label. */
        Map<String, String> getTrackingParams();

        /** Shows one label a role; null when there are none to show or they could not be loaded. */
        void showRoleLabels(List<RoleCategoryLabel> labels);

        /** The id of the role now picked, or 0 when no label is picked. */
        void onRoleSelected(long roleId);
    }

    public interface Presenter extends BasePresenter {

        /** Loads the roles of the scene context sceneContextKey, keeping those whose id is among ids. */
        void loadRoles(String sceneContextKey, List<Long> ids);

        void selectRole(TextView selected);

        void clearSelection();

        CustomGroupRole getSelectedRole();

        List<CustomGroupRole> getRoles();

        void start();

        void stop();

        void destroy();
    }
}
