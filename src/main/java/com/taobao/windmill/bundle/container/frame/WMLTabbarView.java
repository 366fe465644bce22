/*
 * Builds a horizontal tab bar from a TabPageModel, with one equally weighted TabItemView per tab
 * showing an icon and a label. renderTabs creates the views, tags each with its index and
 * simulates a click on the first. Clicks only report the index and tab model to the
 * OnTabChangeListener. Icons and colours change only when setSelected is called, and that method
 * also sets selectedView. getCurrentIndex reads selectedView, and it is what suppresses repeat
 * clicks on the current tab.
 */
package com.taobao.windmill.bundle.container.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.bundle.container.core.WMLAppManifest.TabItemModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest.TabPageModel;

import java.util.ArrayList;
import java.util.List;

import taurus.DeviceUtils2;
import taurus.ImageLoader;
import taurus.WindmillManager;

/**
 * Description:
 *    小程序页面标签导航view
 * <br>
 */
public class WMLTabbarView extends LinearLayout {
    private TabPageModel tabPage;
    private List<TabItemView> tabItemViews;
    private TabItemView selectedView;
    private OnTabChangeListener tabChangeListener;
    /**
     * Fetched from WindmillManager in renderTabs. bind throws if it is null, so renderTabs must
     * run before any TabItemView is bound.
     */
    private ImageLoader imageAdapter;

    public WMLTabbarView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public WMLTabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener){
        this.tabChangeListener = tabChangeListener;
    }

    public void renderTabs(TabPageModel tabPageModel){
        tabPage = tabPageModel;
        View toActivePage = null;
        imageAdapter = WindmillManager.getInstance().getImageLoader();
        // The model must be non-null, because its background colour is read before the tabs check
        // below.
        setBackgroundColor(DeviceUtils2.parseColor(tabPageModel.getBackgroundColor()));
        if(tabPage != null && tabPage.tabs != null && !tabPage.tabs.isEmpty()){
            int size = tabPage.tabs.size();
            tabItemViews = new ArrayList<>(size);
            for(int i = 0; i< size; i++){
                TabItemModel tabItemModelItem = tabPage.tabs.get(i);
                TabItemView itemView = new TabItemView(getContext()).bind(tabItemModelItem);
                // Width MATCH_PARENT with weight 1 makes every tab share the bar's width equally.
                addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the already selected tab is ignored. Otherwise the index
                        // stored in the tag picks the model passed to the listener.
                        if(selectedView != null && v == selectedView){
                            return;
                        }
                        int index = (int)v.getTag();
                        if(tabChangeListener != null){
                            tabChangeListener.onTabSelected(index, tabPage.tabs.get(index));
                        }
                    }
                });
                // The tag holds the tab's position and is read back by the click handler and by
                // getCurrentIndex.
                itemView.setTag(i);
                tabItemViews.add(itemView);
                if(i == 0){
                    toActivePage = itemView;
                }
            }
        }
        // Reports index 0 to the listener during rendering, but only if a listener was set before
        // renderTabs.
        if(toActivePage != null){
            toActivePage.callOnClick();
        }
    }

    public int getCurrentIndex(){
        if(selectedView != null) {
            return (int) selectedView.getTag();
        }else {
            return -1;
        }
    }

    /**
     * renderTabs must have run with at least one tab, since both tabPage and tabItemViews are
     * indexed here. An index outside 0..size-1 leaves every tab unselected while keeping the
     * previous selectedView.
     */
    public void setSelected(int index){
        int size = tabPage.tabs.size();
        for(int i = 0; i< size; i++) {
            TabItemView tabItemView = tabItemViews.get(i);
            TabItemModel tabModel = tabPage.tabs.get(i);
            if(index == i){
                tabItemView.setSelected(tabModel);
                selectedView = tabItemView;
            }else{
                tabItemView.setUnSelected(tabModel);
            }
        }
    }

    public class TabItemView extends LinearLayout{
        private ImageView iconView;
        private TextView titleView;

        public TabItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
        }

        /**
         * Shows the unselected icon and the label in the normal text colour. The icon is fixed at
         * 24dp square, with the label 2dp below it.
         */
        public TabItemView bind(TabItemModel tabItemModel){
            if(imageAdapter == null) {
                throw new IllegalArgumentException("com.taobao.windmill.bundle.WML.Config.imageAdapter must be initialed");
            }
            iconView = new ImageView(getContext());
            imageAdapter.setImageUrl(iconView, tabItemModel.getIconPath());
            titleView = new TextView(getContext());
            titleView.setText(tabItemModel.getItemText());
            titleView.setTextColor(DeviceUtils2.parseColor(tabPage.getTextColor()));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleView.setSingleLine(true);
            LayoutParams labelLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            labelLayout.setMargins(0,DeviceUtils2.dpToPx(2),0,0);
            addView(iconView, new ViewGroup.LayoutParams(DeviceUtils2.dpToPx(24),DeviceUtils2.dpToPx(24)));
            addView(titleView, labelLayout);
            return this;
        }

        /**
         * Swaps in the selected icon and the selected text colour; setUnSelected restores the
         * normal pair.
         */
        public void setSelected(TabItemModel tabItemModel){
            imageAdapter.setImageUrl(iconView,tabItemModel.getSelectedIconPath());
            titleView.setTextColor(DeviceUtils2.parseColor(tabPage.getSelectedTextColor()));
        }

        public void setUnSelected(TabItemModel tabItemModel){
            imageAdapter.setImageUrl(iconView,tabItemModel.getIconPath());
            titleView.setTextColor(DeviceUtils2.parseColor(tabPage.getTextColor()));
        }
    }

    public interface OnTabChangeListener{
        void onTabSelected(int index, TabItemModel tabItemModel);
    }
}
