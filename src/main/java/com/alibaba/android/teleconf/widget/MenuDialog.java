/*
 * Shows a bottom-anchored menu sheet with an optional title, an optional content line, a list of
 * menu rows, a cancel button and a RecyclerView that a helper proxy wires up. Callers configure it
 * through chained setters that only store values, and updateContent copies the title and content
 * into the views once they exist. The row list is one ArrayList shared by reference between the
 * dialog and its adapter, so every mutation is followed by notifyDataSetChanged to rebind the
 * rows. Tapping a row can mark it as the single checked row, then runs the menu callback and the
 * row's own listener, and finally closes the dialog.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.CollectionUtils6;
import taurus.ConferenceFeatureFlags;
import taurus.Function1;
import taurus.TeleConfHeaderLoader;
import taurus.TeleConfMenuManager;
import taurus.TeleRunningMenuHelperProxy;

public class MenuDialog extends DDDialog {
    private Context context;
    private LinearLayout contentLayout;
    private TextView contentView;
    private View cancelView;
    private ListView listView;
    private TextView titleView;

    private TeleConfMenuManager.MenuCallback itemClickListener;
    private List<MenuWrapper> menuItems;

    private MenuAdapter adapter;

    private TeleConfHeaderLoader itemProvider;
    private String title;
    private String contentText;
    private RecyclerView recyclerView;
    /**
     * Read once per instance from the feature flag; when true the title and content are reapplied
     * on every onStart, so setters called between shows take effect, otherwise they are applied
     * only once in onCreate.
     */
    private boolean updateOnStart = ConferenceFeatureFlags.isAdaptiveVideoHomeCallLayoutForPad();
    private boolean singleSelect;

    /**
     * Handed to the running-conference helper so that a click in the RecyclerView closes this
     * dialog.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The row list is created here and the same instance is given to the adapter; later code keeps
     * mutating this instance rather than replacing it, so the adapter keeps seeing the current
     * rows.
     */
    public MenuDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        this.menuItems = new ArrayList<MenuWrapper>();
        this.adapter = new MenuAdapter(this, menuItems);
        // Rows start without single-select behaviour; a tap then leaves every row's checked flag
        // untouched.
        singleSelect = false;
    }

    public MenuDialog(Context context) {
        // Uses the bottom floating box style when no style is given.
        this(context, AppResources9.style.bottom_box_float);
    }

    /**
     * The callback passed here is invoked with the tapped position before the row's own click
     * listener runs.
     */
    public MenuDialog(Context context, TeleConfMenuManager.MenuCallback listener) {
        this(context, AppResources9.style.bottom_box_float);
        this.itemClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before configureWindow and initViews, because initViews
        // looks up views that only exist once the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(AppResources9.layout.layout_menu_dialog);
        configureWindow();
        initViews();
        if (!updateOnStart) {
            updateContent();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (updateOnStart) {
            updateContent();
        }
    }

    /**
     * Makes the window span the full width, sizes its height to the content, pins it to the bottom
     * edge and gives it the bottom dialog animation.
     */
    private void configureWindow() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(AppResources9.style.bottomDialogStyle);
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(AppResources9.id.content_layout);
        contentView = (TextView) findViewById(AppResources9.id.content);
        // Text sizes are given in dip units, so they do not follow the user's font scale the way
        // sp units would.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        cancelView = findViewById(AppResources9.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss so that a listener set through
                // setCancelCallback is notified; the dialog still closes.
                cancel();
            }
        });

        recyclerView = findViewById(AppResources9.id.running_conf_list);
        // itemProvider is still null here unless setItemProvider ran before the first show;
        // setItemProvider binds again once recyclerView exists.
        TeleRunningMenuHelperProxy.getInstance().bindClickListener(recyclerView, itemProvider, dismissClickListener);

        listView = (ListView) findViewById(AppResources9.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: the checked state is updated first, then the callback, then the
                // row's own listener; the dialog is dismissed in every case, even when no listener
                // is set.
                if (menuItems != null) {
                    if (singleSelect) {
                        selectItem(position);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onMenuCancel(position);
                    }

                    // The ListView position is also the index into menuItems, because the adapter
                    // is backed by this same list.
                    MenuWrapper menuWrapper = menuItems.get(position);
                    if(menuWrapper!=null&&menuWrapper.getClickListener()!=null){
                        menuWrapper.getClickListener().onClick(MenuDialog.this, position);
                    }
                }
                dismiss();
            }
        });
        listView.setAdapter(adapter);

        titleView = (TextView) findViewById(AppResources9.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

    }

    /**
     * Clears the checked flag on every non-null row and sets it on the row at position, so at most
     * one row stays checked; with three rows and position 1, only index 1 ends up checked.
     * Positions outside the list leave every flag unchanged.
     */
    private void selectItem(int position) {
        if (menuItems == null || menuItems.isEmpty() || position < 0 ||
                position >= menuItems.size()) {
            return;
        }

        for (MenuWrapper wrapper : menuItems) {
            if (wrapper == null) {
                continue;
            }
            wrapper.setChecked(false);

        }
        MenuWrapper item = menuItems.get(position);
        if (item != null) {
            item.setChecked(true);
        }
        // Rebinds the visible rows so the new checked colours show at once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null checks allow a call before initViews has run. An empty title leaves whatever the layout
     * already shows, and the content area is only ever made visible here, never hidden again.
     */
    private void updateContent() {
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(contentText) && contentView != null&&null!=contentLayout) {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        }
    }

    /**
     * Only stores the value; it appears when updateContent runs in onCreate or onStart.
     */
    public MenuDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuDialog setContent(String content) {
        this.contentText = content;
        return this;
    }

    /**
     * Before onCreate the RecyclerView is still null and the binding waits until initViews; after
     * that the new provider is bound immediately.
     */
    public MenuDialog setItemProvider(TeleConfHeaderLoader itemProvider) {
        this.itemProvider = itemProvider;
        if (recyclerView != null) {
            TeleRunningMenuHelperProxy.getInstance().bindClickListener(recyclerView, itemProvider, dismissClickListener);
        }
        return this;
    }

    /**
     * Null items are ignored; the adapter is told to rebind even when nothing was added.
     */
    public MenuDialog addItem(MenuWrapper item) {
        if (menuItems == null) {
            menuItems = new ArrayList<MenuWrapper>();
        }
        if (item != null) {
            menuItems.add(item);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Matches rows by equality with their key, so it returns false for an empty key or an empty
     * list. An index of zero or more from indexOfFirst counts as found.
     */
    public boolean hasItem(final String key) {
        boolean hasItem = false;
        if (!TextUtils.isEmpty(key) && menuItems != null && !menuItems.isEmpty()) {
            int ret = CollectionUtils6.indexOfFirst(menuItems, new Function1() {
                @Override
                public Object invoke(Object input) {
                    return matches((MenuWrapper) input);
                }

                public Boolean matches(MenuWrapper input) {
                    return key.equals(input.getKey());
                }
            });
            if (ret >= 0) {
                hasItem = true;
            }
        }
        return hasItem;
    }

    /**
     * Rebinds every row, but only if at least one row carries the given key; otherwise nothing is
     * redrawn.
     */
    public MenuDialog refreshItem(final String key) {
        if(!TextUtils.isEmpty(key)&&menuItems!=null&&!menuItems.isEmpty()&&adapter!=null) {
            boolean notify = CollectionUtils6.any(menuItems, new Function1() {
                @Override
                public Object invoke(Object input) {
                    return matches((MenuWrapper) input);
                }

                public Boolean matches(MenuWrapper input) {
                    return key.equals(input.getKey());
                }
            });
            if(notify) {
                adapter.notifyDataSetChanged();
            }
        }
        return this;
    }

    /**
     * Clears and refills the shared list instead of replacing it, so the adapter still points at
     * the current rows; passing null or an empty list leaves the menu empty.
     */
    public MenuDialog setItems(List<MenuWrapper> items) {
        if (menuItems == null) {
            menuItems = new ArrayList<MenuWrapper>();
        } else {
            menuItems.clear();
        }

        if (items != null && !items.isEmpty()) {
            menuItems.addAll(items);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Fires when the dialog is cancelled, for example through the cancel button, but not when a
     * row tap dismisses it.
     */
    public MenuDialog setCancelCallback(OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }

    public MenuDialog setDismissCallback(OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    /**
     * Takes effect on the next row tap; rows that are already checked keep their flags.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * 设置可见菜单项的额外操作是否可用，并刷新该项
     * @param position  菜单项的位置
     * @param enabled   额外操作是否可用
     */
    public void setItemChecked(int position,boolean enabled){
        // Despite its name, this changes only the extra-action enabled flag of the row.
        if (menuItems == null || menuItems.isEmpty() || this.listView == null ||
                adapter == null ||position < 0 || position >= menuItems.size()) {
            return;
        }
        int start = this.listView.getFirstVisiblePosition();
        int end = this.listView.getLastVisiblePosition();
        // Rows outside the visible range are left alone, and their wrapper flag is not updated
        // either.
        if(position<start||position>end){
            //不在可视范围内
            return;
        }
        MenuWrapper menuItem = adapter.getMenuItem(position);
        menuItem.setExtraActionEnabled(enabled);
        // Turns the adapter position into a child index of the ListView; with the first visible
        // row at 4 and position 6, the child is at index 2.
        View view = listView.getChildAt(position-start);
        // Rebinds the existing row view in place instead of calling notifyDataSetChanged, so only
        // this one row is redrawn.
        adapter.getView(position,view,this.listView);

    }

    /**
     * Binds each MenuWrapper to one of two row layouts chosen by its MenuType, reusing views
     * through holder objects stored in each view's tag.
     */
    class MenuAdapter extends BaseAdapter {

        private DDDialog dialog;
        private List<MenuWrapper> items;
        private int horizontalPadding;
        private int verticalPadding;

        public MenuAdapter(DDDialog dialog, List<MenuWrapper> items) {
            this.dialog = dialog;
            this.items = items;

            //6dp 对应的padding
            horizontalPadding = ActivityUtils.dp2px(context, 6.0f);
            // Converts 6 dp and 1 dp into pixels for the current display density.
            verticalPadding = ActivityUtils.dp2px(context, 1.0f);
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        public MenuWrapper getMenuItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal serves as the view type, so ListView only recycles a row view into
            // a row of the same type.
            return (items != null) ? items.get(position).getType().ordinal() : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Equals the number of MenuType values, so every ordinal returned above is a valid
            // view type and adding an enum value adds a type.
            return MenuWrapper.MenuType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DefaultItemHolder defaultHolder = null;
            ListItemHolder listHolder = null;
            // Because views are recycled by type, the tag on a reused view always holds the holder
            // class that matches this type, which keeps the casts below valid.
            int type = getItemViewType(position);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (type == MenuWrapper.MenuType.MENU_TYPE_DEFAULT.ordinal()) {
                    // Inflated without a parent, so layout parameters come from the ListView
                    // rather than from the root of the item layout.
                    convertView = inflater.inflate(getDefaultLayoutId(), null);
                    defaultHolder = new DefaultItemHolder();
                    defaultHolder.iconView = (IconFontTextView) convertView.findViewById(AppResources9.id.icon);
                    defaultHolder.nameView = (TextView) convertView.findViewById(AppResources9.id.name);
                    defaultHolder.tipView = (TextView) convertView.findViewById(AppResources9.id.tip_content);
                    defaultHolder.extraActionView = (TextView) convertView.findViewById(AppResources9.id.extra_action);
                    defaultHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    defaultHolder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    defaultHolder.extraActionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    defaultHolder.divider = convertView.findViewById(AppResources9.id.divider);
                    convertView.setTag(defaultHolder);
                }  else if(type == MenuWrapper.MenuType.MENU_TYPE_LIST.ordinal()){
                    convertView = inflater.inflate(getListLayoutId(), null);
                    listHolder = new ListItemHolder();
                    listHolder.leftIcon = (IconFontTextView)convertView.findViewById(AppResources9.id.item_left_icon);
                    listHolder.nameView = (TextView)convertView.findViewById(AppResources9.id.item_name);
                    listHolder.tipView = (TextView)convertView.findViewById(AppResources9.id.item_tip);
                    listHolder.rightIcon = (IconFontTextView)convertView.findViewById(AppResources9.id.item_right_icon);
                    convertView.setTag(listHolder);
                }
            } else {
                if (type == MenuWrapper.MenuType.MENU_TYPE_DEFAULT.ordinal()) {
                    defaultHolder = (DefaultItemHolder) convertView.getTag();
                } else if(type == MenuWrapper.MenuType.MENU_TYPE_LIST.ordinal()){
                    listHolder = (ListItemHolder) convertView.getTag();
                }
            }

            if (defaultHolder != null) {
                bindDefaultItem(defaultHolder, position);
            } else if(listHolder!=null){
                bindListItem(listHolder,position);
            }
            // Set on every bind, so each row gets the selector background whether it was newly
            // inflated or reused.
            convertView.setBackgroundResource(AppResources9.drawable.bg_menu_item_selector);

            return convertView;
        }

        private int getDefaultLayoutId(){
            return AppResources9.layout.layout_item_menu_dialog;
        }

        /**
         * A string resource id above zero wins over the plain string for both the icon and the
         * name. The tip colour comes from the row's own colour resource when set, otherwise green
         * for a checked row and the level-3 colour for an unchecked one.
         */
        private void bindDefaultItem(DefaultItemHolder holder, final int position) {
            if (holder != null && items != null && position >= 0 && position < items.size()) {
                final MenuWrapper wrapper = items.get(position);
                if (wrapper.leftTextRes > 0) {
                    holder.iconView.setText(context.getResources().getString(wrapper.leftTextRes));
                } else {
                    holder.iconView.setText(wrapper.leftText);
                }

                if (wrapper.getRightTextRes() > 0) {
                    holder.nameView.setText(context.getResources().getString(wrapper.getRightTextRes()));
                } else {
                    holder.nameView.setText(wrapper.getRightText());
                }

                holder.tipView.setText(wrapper.getSubtitle());
                holder.tipView.setVisibility(TextUtils.isEmpty(wrapper.getSubtitle()) ? View.GONE : View.VISIBLE);
                if (wrapper.getTextColorRes() > 0) {
                    holder.tipView.setTextColor(context.getResources().getColor(wrapper.getTextColorRes()));
                } else {
                    if (wrapper.isChecked()) {
                        holder.tipView.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_green1_color));
                    } else {
                        holder.tipView.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_level3_base_color));
                    }
                }

                // The extra action is shown only when it is turned on and has non-empty text; its
                // enabled state follows the wrapper.
                if (wrapper.hasExtraAction() && !TextUtils.isEmpty(wrapper.getExtraActionText())) {
                    holder.extraActionView.setVisibility(View.VISIBLE);
                    holder.extraActionView.setEnabled(wrapper.isExtraActionEnabled());
                    holder.extraActionView.setText(wrapper.getExtraActionText());
                    if(wrapper.isExtraActionEnabled()) {
                        holder.extraActionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed only when an extra click listener exists,
                                // and only after that listener has run.
                                if (wrapper.getExtraClickListener() != null) {
                                    wrapper.getExtraClickListener().onClick(MenuDialog.this, position);

                                    if(dialog!=null){
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    holder.extraActionView.setVisibility(View.GONE);
                }

                if (holder.divider != null) {
                    // Hides the divider under the last row; with three rows only position 2 has no
                    // divider.
                    holder.divider.setVisibility((position == getCount() - 1) ? View.GONE:View.VISIBLE);
                }
            }
        }

        private int getListLayoutId(){
            return AppResources9.layout.layout_item_list_menu;
        }

        /**
         * The left icon is shown when a resource id or a non-empty string is given, and hidden
         * otherwise. A checked row shows the right icon and turns the name, tip and any left icon
         * blue; an unchecked row hides the right icon and uses the level-1 and level-4 colours.
         */
        private void bindListItem(ListItemHolder holder,final int position){
            if (holder != null && items != null && position >= 0 && position < items.size()) {
                final MenuWrapper wrapper = items.get(position);
                boolean hasLeftIcon = false;
                if (wrapper.leftTextRes > 0) {
                    holder.leftIcon.setText(context.getResources().getString(wrapper.leftTextRes));
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    hasLeftIcon = true;
                } else if(!TextUtils.isEmpty(wrapper.leftText)){
                    holder.leftIcon.setText(wrapper.leftText);
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    hasLeftIcon = true;
                } else {
                    holder.leftIcon.setVisibility(View.GONE);
                }

                if (wrapper.getRightTextRes() > 0) {
                    holder.nameView.setText(context.getResources().getString(wrapper.getRightTextRes()));
                } else {
                    holder.nameView.setText(wrapper.getRightText());
                }

                if(!TextUtils.isEmpty(wrapper.getSubtitle())){
                    holder.tipView.setText(wrapper.getSubtitle());
                    holder.tipView.setVisibility(View.VISIBLE);
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }

                if (wrapper.isChecked()) {
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_blue1_color));
                    holder.tipView.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_blue1_color));
                    if(hasLeftIcon) {
                        holder.leftIcon.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_blue1_color));
                    }
                } else {
                    holder.rightIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_level1_base_color));
                    holder.tipView.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_level4_base_color));
                    if(hasLeftIcon) {
                        holder.leftIcon.setTextColor(context.getResources().getColor(AppResources9.color.ui_common_level1_base_color));
                    }
                }
            }
        }

        class ListItemHolder{
            IconFontTextView leftIcon;
            TextView nameView;
            TextView tipView;
            IconFontTextView rightIcon;
        }

        class DefaultItemHolder {
            IconFontTextView iconView;
            TextView nameView;
            TextView tipView;
            TextView extraActionView;
            View divider;
        }
    }

    /**
     * Holds the data for one menu row. A resource id of zero or less means the plain string is
     * used instead. key lets hasItem and refreshItem find a row, and checked drives both the
     * single-select logic and the row colours.
     */
    public static class MenuWrapper {
        private int leftTextRes;
        private int textColorRes;
        private int rightTextRes;
        private String leftText;
        private String rightText;
        private String subtitle;
        private String extraActionText;
        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnClickListener extraClickListener;
        private boolean hasExtraAction;

        private boolean checked;
        private MenuType type;
        private boolean extraActionEnabled;

        private String key;

        /**
         * Both constructors make a default-layout row; call setType to use the list layout.
         */
        public MenuWrapper(String left, String right) {
            leftText = left;
            rightText = right;
            type = MenuType.MENU_TYPE_DEFAULT;
        }

        public MenuWrapper(int leftTextRes, int rightTextRes) {
            this.leftTextRes = leftTextRes;
            this.rightTextRes = rightTextRes;
            type = MenuType.MENU_TYPE_DEFAULT;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getTextColorRes() {
            return textColorRes;
        }

        public void setTextColorRes(int textColorRes) {
            this.textColorRes = textColorRes;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public int getRightTextRes() {
            return rightTextRes;
        }

        public void setRightTextRes(int rightTextRes){
            this.rightTextRes = rightTextRes;
        }

        public DialogInterface.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public DialogInterface.OnClickListener getExtraClickListener() {
            return extraClickListener;
        }

        public void setExtraClickListener(DialogInterface.OnClickListener listener) {
            extraClickListener = listener;
        }

        public void setType(MenuType type) {
            this.type = type;
        }

        public MenuType getType() {
            return type;
        }

        public boolean hasExtraAction() {
            return hasExtraAction;
        }

        public void setHasExtraAction(boolean has) {
            hasExtraAction = has;
        }

        public String getExtraActionText() {
            return extraActionText;
        }

        public void setExtraActionText(String text) {
            extraActionText = text;
        }

        public boolean isExtraActionEnabled() {
            return extraActionEnabled;
        }

        public void setExtraActionEnabled(boolean enabled) {
            extraActionEnabled = enabled;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * The declaration order fixes each ordinal and therefore each adapter view type.
         */
        public enum MenuType {
            MENU_TYPE_DEFAULT,
            MENU_TYPE_LIST;
        }
    }
}
