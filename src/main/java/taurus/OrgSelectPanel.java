/*
 * Fluent contract for an organization picker panel: each configuration setter returns the panel so
 * calls can be chained, then show, showAnimated and dismiss control visibility and destroy ends
 * it. Picks reach callers through ItemClickListener, which also gives the row position, or through
 * PanelListener, which also hears show and dismiss. OrgItem and MenuItem2 are plain data rows for
 * the org list and the menu.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.Iconfont;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;

import java.util.List;

public interface OrgSelectPanel {
  OrgSelectPanel clearSelection();

  OrgSelectPanel setSelectedOrgId(long orgId);

  OrgSelectPanel setTitle(String title);

  OrgSelectPanel setMenuItems(List<OrgSelectPanel.MenuItem2> menuItems);

  OrgSelectPanel setOrgIds(List<Long> orgIds, boolean flag);

  OrgSelectPanel setItemClickListener(OrgSelectPanel.ItemClickListener listener);

  OrgSelectPanel setPanelListener(OrgSelectPanel.PanelListener listener);

  OrgSelectPanel setMenuVisible(boolean visible);

  OrgSelectPanel setSearchHint(String hint);

  OrgSelectPanel setAllowSearch(boolean allow);

  void show();

  void dismiss();

  void showAnimated(boolean animated);

  boolean isShowing();

  void destroy();

  View getView();

  public interface ItemClickListener {
    void onItemClick(int position, OrgSelectPanel.OrgItem item);
  }

  public interface PanelListener {
    void onSelect(OrgSelectPanel.OrgItem item);

    void onShow();

    void onDismiss();
  }

  public static class OrgItem {
    public OrgInfoObject orgInfo;
    public String name;
    public String subtitle;
    public ProfileTarget extra;
    public boolean hidden;
    /**
     * New rows start visible, unchecked and collapsed, with extra set to null by the constructor.
     */
    public boolean visible = true;
    public boolean checked = false;
    public boolean expanded = false;

    public OrgItem() {
      this.extra = null;
    }
  }

  public static class MenuItem2 {
    public Iconfont icon;
    public String title;
    /**
     * Each menu entry handles its own clicks through this listener, separately from the panel
     * listeners.
     */
    public View.OnClickListener clickListener;
    public ProfileTarget extra;
  }
}
