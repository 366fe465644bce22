/*
 * Shows a bottom-anchored grid of in-call "more" actions and turns a tap on one into an event code
 * for the registered callback. onCreate builds the item list and two grid managers, onCreateView
 * captures portrait and landscape constraints, and updateLayout binds a fresh adapter for the
 * current orientation. In onViewCreated the dialog subscribes to MenuBarViewModel flags, which
 * toggle each MoreItem's enabled, progressing or presence state in the shared moreItems list and
 * notify the adapter. Tapping an item, the background or the list, or cancelling, dismisses the
 * dialog. Item taps send a code chosen by MoreType, and the other three paths send 54.
 */
package com.jalrovik.uisdk.menu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.log.L;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.XyCallActivity;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.menu.adapter.CallMoreAdapter;
import com.jalrovik.uisdk.viewmodel.MenuBarViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.EventCodes;

/**
 * 会议底部More菜单
 */
public class CallMoreDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener,
        CallMoreAdapter.CallMoreItemClickListener {
    private final static String TAG = "CallMoreDialog";
    private RecyclerView recyclerView;
    private ConstraintLayout rootLayout;
    private CallMoreAdapter adapter;
    private TextView titleView;
    /**
     * Both managers are created once in onCreate and swapped by updateLayout: 4 columns in
     * portrait, 6 in landscape.
     */
    private GridLayoutManager portraitLayoutManager;
    private GridLayoutManager landscapeLayoutManager;
    /**
     * Cloned in onCreateView from the two layouts and applied to the same rootLayout, so one view
     * tree serves both orientations.
     */
    private ConstraintSet portraitConstraints;
    private ConstraintSet landscapeConstraints;
    /**
     * May stay null; every path that sends an event checks it first.
     */
    private EventCodes callback;
    private Context context;
    /**
     * Starts as the resources' configuration in onCreate and is replaced in
     * onConfigurationChanged; updateLayout reads only its orientation.
     */
    private Configuration configuration;
    private XyCallActivity activity;
    /**
     * Assigned only when the host activity is an XyCallActivity, and otherwise stays null.
     */
    private MenuBarViewModel viewModel;
    //需要显示的menu类型
    private List<MoreItem> moreItems;
    private final List<Runnable> observerRemovers = new ArrayList<>();

    /**
     * 状态说明:
     * 1 default: 默认状态
     * 2 enabled: 使能状态
     * 3 progressing: 正在请求数据、展示进度条
     */
    public enum MoreType {
        /**
         * Declaration order is display order, because compareItems sorts by ordinal.
         */
        MORE_RECORD,                    //会议录制
        MORE_AUDIO_ONLY,                //纯音频
        MORE_SPECIAL_EFFECTS,           //特效列表
        MORE_PIP,                       //PIP
        MORE_KEYBOARD,                  //远程键盘
        MORE_ANNOTATION,                //批注
        MORE_SUBTITLE,                  //字幕
        MORE_FECC,                      //远遥
        MORE_SETTING                    //高级设置
    }

    /**
     * Mutable state of one grid cell, read by CallMoreAdapter; the observer callbacks below change
     * it in place and then notify the adapter.
     */
    public class MoreItem {
        private MoreType moreType;
        //是否显示进度条
        private boolean progressing = false;
        //是否使能启用
        private boolean enabled = true;
        private boolean showRedTip = false;

        public MoreItem() {
        }

        public MoreItem(MoreType moreType) {
            this.moreType = moreType;
        }

        public boolean isShowRedTip() {
            return showRedTip;
        }

        public void setShowRedTip(boolean showRedTip) {
            this.showRedTip = showRedTip;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isProgressing() {
            return progressing;
        }

        public void setProgressing(boolean progressing) {
            this.progressing = progressing;
        }

        public MoreType getMoreType() {
            return moreType;
        }

        public void setMoreType(MoreType moreType) {
            this.moreType = moreType;
        }

        @Override
        public String toString() {
            return "MoreItem{" +
                    "moreType=" + moreType +
                    ", progressing=" + progressing +
                    ", enabled=" + enabled +
                    ", showRedTip=" + showRedTip +
                    '}';
        }
    }

    public void setCallback(EventCodes callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All nine types are added on every create, then hidden ones are removed by the visibility
        // observers.
        moreItems = new ArrayList<>();
        moreItems.add(new MoreItem(MoreType.MORE_RECORD));
        moreItems.add(new MoreItem(MoreType.MORE_AUDIO_ONLY));
        moreItems.add(new MoreItem(MoreType.MORE_SPECIAL_EFFECTS));
        moreItems.add(new MoreItem(MoreType.MORE_PIP));
        moreItems.add(new MoreItem(MoreType.MORE_KEYBOARD));
        moreItems.add(new MoreItem(MoreType.MORE_ANNOTATION));
        moreItems.add(new MoreItem(MoreType.MORE_SETTING));
        moreItems.add(new MoreItem(MoreType.MORE_FECC));
        moreItems.add(new MoreItem(MoreType.MORE_SUBTITLE));
        // The insertion order ends with SETTING, FECC, SUBTITLE, and sorting by ordinal turns this
        // into SUBTITLE, FECC, SETTING, matching the enum.
        sortItems();
        // onAttach runs before onCreate, so context is already set here.
        portraitLayoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        landscapeLayoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        configuration = getResources().getConfiguration();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog window to full width with content height and pins it to the bottom
        // edge; this is done in onStart because the dialog window exists by then.
        Window window = getDialog().getWindow();
        if(null != window){
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Activity activity = getActivity();
        if(activity instanceof XyCallActivity){
            this.activity = (XyCallActivity) activity;
            viewModel = new ViewModelProvider(this.activity, new ViewModelProvider.AndroidViewModelFactory(this.activity.getApplication())).get(MenuBarViewModel.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        Activity activity1 = getActivity();
        if(activity1 instanceof XyCallActivity){
            this.activity = (XyCallActivity) activity1;
            viewModel = new ViewModelProvider(this.activity, new ViewModelProvider.AndroidViewModelFactory(this.activity.getApplication())).get(MenuBarViewModel.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        for (Runnable remover : observerRemovers) {
            remover.run();
        }
        observerRemovers.clear();
        super.onDestroyView();
    }

    private <T> void observe(LiveData<T> liveData, Observer<T> observer) {
        liveData.observe(activity, observer);
        observerRemovers.add(() -> liveData.removeObserver(observer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The portrait layout becomes the real content; the landscape one is inflated detached
        // only so its constraints can be cloned, and its views are then dropped.
        View rootView = inflater.inflate(R.layout.xy_dialog_call_menu, container);
        View landRootView = inflater.inflate(R.layout.xy_dialog_call_menu_land, null);
        rootLayout = (ConstraintLayout) rootView.findViewById(R.id.csl_call_menu);
        portraitConstraints = new ConstraintSet();
        portraitConstraints.clone(rootLayout);
        ConstraintLayout rootLayout1 = (ConstraintLayout) landRootView.findViewById(R.id.csl_call_menu);
        landscapeConstraints = new ConstraintSet();
        landscapeConstraints.clone(rootLayout1);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_call_menu);
        titleView = (TextView) view.findViewById(R.id.tv_menu_title);
        titleView.setText(R.string.xy_str_call_more_title);
        // Fires only for taps on the background ConstraintLayout itself, which dismiss the dialog
        // in onClick.
        rootLayout.setOnClickListener(this);
        // Must run before the observers are registered, because their callbacks call
        // adapter.notify methods and adapter is first created here.
        updateLayout();
        if(null != viewModel && activity != null){
            // Observers are bound to the activity's lifecycle. LiveData hands an active observer
            // the latest value at once, so each item is synced to the current state right after
            // registration.
            observe(viewModel.getKeyboardEnabled(), this::onKeyboardChanged);
            observe(viewModel.getPipProgressing(), this::onPipProgressChanged);
            observe(viewModel.getPipEnabled(), this::onPipChanged);
            observe(viewModel.getRecordProgressing(), this::onRecordProgressChanged);
            observe(viewModel.getRecordEnabled(), this::onRecordChanged);
            observe(viewModel.getAudioOnlyEnabled(), this::onAudioOnlyChanged);
            observe(viewModel.getAudioOnlyProgressing(), this::onAudioOnlyProgressChanged);

            observe(viewModel.getAnnotationEnabled(), this::onAnnotationChanged);
            observe(viewModel.getAnnotationProgressing(), this::onAnnotationProgressChanged);
            observe(viewModel.getAnnotationVisible(), this::onAnnotationVisibleChanged);

            observe(viewModel.getFeccProgressing(), this::onFeccProgressChanged);
            observe(viewModel.getFeccHidden(), this::onFeccHiddenChanged);

            observe(viewModel.getSpecialEffectsVisible(), this::onSpecialEffectsChanged);
            observe(viewModel.getSubtitleVisible(), this::onSubtitleChanged);
        }
    }

    private void onKeyboardChanged(Boolean enabled) {
        // A null LiveData value is treated as false, the same as in every handler below.
        boolean enableKey = null != enabled && enabled.booleanValue();
        setItemEnabled(MoreType.MORE_KEYBOARD, enableKey);
    }

    private void onPipProgressChanged(Boolean progressing) {
        boolean progress = null != progressing && progressing.booleanValue();
        setItemProgressing(MoreType.MORE_PIP, progress);
    }

    private void onPipChanged(Boolean enabled) {
        boolean enabled2 = null != enabled && enabled.booleanValue();
        setItemEnabled(MoreType.MORE_PIP, enabled2);
    }

    private void onRecordProgressChanged(Boolean progressing) {
        boolean progress = null != progressing && progressing.booleanValue();
        setItemProgressing(MoreType.MORE_RECORD, progress);
    }

    private void onRecordChanged(Boolean enabled) {
        boolean enabled2 = null != enabled && enabled.booleanValue();
        setItemEnabled(MoreType.MORE_RECORD, enabled2);
    }

    private void onAudioOnlyChanged(Boolean enabled) {
        boolean enabled2 = null != enabled && enabled.booleanValue();
        setItemEnabled(MoreType.MORE_AUDIO_ONLY, enabled2);
    }

    private void onAudioOnlyProgressChanged(Boolean progressing) {
        boolean progress = null != progressing && progressing.booleanValue();
        setItemProgressing(MoreType.MORE_AUDIO_ONLY, progress);
    }

    private void onAnnotationChanged(Boolean enabled) {
        boolean enabled2 = null != enabled && enabled.booleanValue();
        setItemEnabled(MoreType.MORE_ANNOTATION, enabled2);
    }

    private void onAnnotationProgressChanged(Boolean progressing) {
        boolean progress = null != progressing && progressing.booleanValue();
        setItemProgressing(MoreType.MORE_ANNOTATION, progress);
    }

    private void onAnnotationVisibleChanged(Boolean visible) {
        boolean visible2 = null != visible && visible.booleanValue();
        setItemVisible(MoreType.MORE_ANNOTATION, visible2);
    }

    private void onFeccProgressChanged(Boolean progressing) {
        boolean progress = null != progressing && progressing.booleanValue();
        setItemProgressing(MoreType.MORE_FECC, progress);
    }

    private void onFeccHiddenChanged(Boolean hidden) {
        // This flag is inverted: true means hidden, so the item is removed, and null or false
        // keeps or adds it.
        boolean hidden2 = null != hidden && hidden.booleanValue();
        setItemVisible(MoreType.MORE_FECC, !hidden2);
    }

    private void onSpecialEffectsChanged(Boolean visible) {
        boolean isVisible = null != visible && visible;
        setItemVisible(MoreType.MORE_SPECIAL_EFFECTS, isVisible);
    }

    private void onSubtitleChanged(Boolean visible) {
        boolean isVisible = null != visible && visible.booleanValue();
        setItemVisible(MoreType.MORE_SUBTITLE, isVisible);
    }

    private static int compareItems(MoreItem item1, MoreItem item2) {
        // Subtracting ordinals cannot overflow because they run from 0 to 8. For example, RECORD
        // (0) against PIP (3) gives -3, so RECORD comes first.
        return item1.getMoreType().ordinal() - item2.getMoreType().ordinal();
    }

    private void sortItems() {
        Collections.sort(moreItems, (item1, item2) -> compareItems(item1, item2));
    }

    /**
     * A linear scan of at most nine items. It returns null when the type was removed by
     * setItemVisible, and callers then do nothing.
     */
    private MoreItem findItem(MoreType moreType) {
        for (MoreItem item : moreItems) {
            if(item.getMoreType() == moreType) {
                return item;
            }
        }
        return null;
    }

    private void setItemEnabled(MoreType moreType, boolean enabled) {
        MoreItem item = findItem(moreType);
        // Notifies only on a real change, and only the row at the item's current index, so
        // repeated identical values cause no redraw.
        if(null != item && enabled != item.isEnabled()) {
            item.setEnabled(enabled);
            adapter.notifyItemChanged(moreItems.indexOf(item));
        }
    }

    private void setItemProgressing(MoreType moreType, boolean progressing) {
        MoreItem item = findItem(moreType);
        // Same change check as setItemEnabled, applied to the progress flag.
        if(null != item && progressing != item.isProgressing()) {
            item.setProgressing(progressing);
            adapter.notifyItemChanged(moreItems.indexOf(item));
        }
    }

    /**
     * Showing a type that is already present returns early, and hiding one that is absent still
     * refreshes the adapter. Adding re-sorts so the item lands in its enum slot; for example,
     * showing ANNOTATION again puts it back after KEYBOARD.
     */
    private synchronized void setItemVisible(MoreType moreType, boolean visible){
        MoreItem item = findItem(moreType);
        if(visible) {
            if(null != item) {
                return;
            }
            item = new MoreItem(moreType);
            moreItems.add(item);
            sortItems();
        } else {
            if(null != item) {
                moreItems.remove(item);
            }
        }
        // A full refresh is used because adding or removing an item shifts every later position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }

    /**
     *  横竖屏切换时更新布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "newConfig: " + newConfig.orientation);
        // Keeps the new orientation so updateLayout picks the matching grid manager and constraint
        // set.
        configuration = newConfig;
        updateLayout();
    }

    /**
     * Called from onViewCreated and on every orientation change, and each call replaces the
     * adapter. Any adapter reference taken before the call is then stale, but item state survives
     * because it lives in moreItems.
     */
    private void updateLayout() {
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(portraitLayoutManager);
            portraitConstraints.applyTo(rootLayout);
        } else {
            recyclerView.setLayoutManager(landscapeLayoutManager);
            landscapeConstraints.applyTo(rootLayout);
        }
        adapter = new CallMoreAdapter(context, moreItems);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Taps on the list area are handled by onTouch and dismiss the dialog.
        recyclerView.setOnTouchListener(this);
    }

    @Override
    public void onItemClick(int index) {
        // The dialog is dismissed before anything else, so it closes even when no callback is set
        // or the index is out of range.
        dismiss();
        if(callback == null) {
            return;
        }
        // An index outside the current list, for example after a hidden item shrank it, is only
        // logged along with the whole list and sends no event.
        if(index < 0 || index >= moreItems.size()) {
            L.i(TAG,"onItemClick--"+index+" menu size--"+moreItems.size());
            for (MoreItem item : moreItems) {
                L.i(TAG,"MoreItem:"+item.toString());
            }
            return;
        }
        MoreItem item = moreItems.get(index);
        // Each type maps to one fixed event code. RECORD and AUDIO_ONLY also attach a Bundle, and
        // ANNOTATION and FECC flip a ViewModel flag before sending.
        switch (item.getMoreType()) {
            case MORE_SPECIAL_EFFECTS:  //会议特效
                callback.onEvent(62, null);
                break;
            case MORE_KEYBOARD:         //远程键盘
                callback.onEvent(39, null);
                break;
            case MORE_PIP:              //画中画
                callback.onEvent(53, null);
                break;
            case MORE_RECORD:           //会议录制
                // The pending flag is cleared on both branches. When recording is reported it
                // sends 5 with key_disableRecord set to true; otherwise it sends 4 with no bundle.
                if(viewModel.isRecording()) {
                    viewModel.setRecordPending(false);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_disableRecord", true);
                    callback.onEvent(5, bundle);
                } else {
                    viewModel.setRecordPending(false);
                    callback.onEvent(4, null);
                }
                break;
            case MORE_AUDIO_ONLY:       //纯音频会议
                Bundle args = new Bundle();
                // The flag sent is the opposite of the current audio-only state. If isAudioOnly()
                // is false, the bundle carries true.
                boolean flag = !viewModel.isAudioOnly();
                args.putBoolean("key_call_audio_only_flag", flag);
                callback.onEvent(25, args);
                break;
            case MORE_ANNOTATION:       //批注
                // The ViewModel state is toggled before the event is sent, so a receiver reading
                // isAnnotationOn() sees the new value.
                viewModel.setAnnotationOn(!viewModel.isAnnotationOn());
                callback.onEvent(49, null);
                break;
            case MORE_SETTING:          //高级设置
                callback.onEvent(222, null);
                break;
            case MORE_FECC:             //远遥
                // Same toggle-then-notify order as annotation.
                viewModel.setFeccOn(!viewModel.isFeccOn());
                callback.onEvent(227, null);
                break;
            case MORE_SUBTITLE:
                callback.onEvent(237, null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the shared showing flag however the dialog closed, whether by tap, cancel or
        // dismiss().
        viewModel.setMoreDialogShowing(false);
    }

    /**
     * 查询MORE弹出框是否显示
     * @return true、显示; false、没有显示
     */
    public boolean isShowing2() {
        // Returns false before the fragment is added or while it has no dialog, and otherwise
        // reports the dialog window's own showing state.
        if(!isAdded()) {
            return false;
        }
        if(getDialog() == null) {
            return false;
        }
        return getDialog().isShowing();
    }

    /**
     *  点击空区域，触发消失的事件
     */
    @Override
    public void onClick(View v) {
        // Only the root layout id triggers a dismiss; no other view registers this listener.
        if(v.getId() == R.id.csl_call_menu){
            dismiss();
            if(callback != null){
                callback.onEvent(54, null);
            }
        }
    }

    /**
     * 是否属于有录音权限
     * @param activity
     * @return true: 有录音权限; false: 没有录音权限
     */
    public static boolean hasRecordPermission(FragmentActivity activity) {
        // Checks only the RECORD_AUDIO runtime grant for the given activity and returns true
        // exactly when it is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     *  所点弹框的区域外，退出 该弹框
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by back or by a tap outside it, and sends
        // the same code 54 as the background and list-touch paths.
        super.onCancel(dialog);
        if(callback != null) {
            callback.onEvent(54, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action dismisses the dialog and sends 54; it returns true to consume
        // the event, and every other action returns false so the list still receives it.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
            if(callback != null){
                callback.onEvent(54, null);
            }
            return true;
        }
        return false;
    }
}
