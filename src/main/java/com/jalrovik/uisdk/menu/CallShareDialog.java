/*
 * Shows a bottom-anchored, full-width dialog listing share choices (screen, photo, whiteboard) in
 * a RecyclerView grid, and turns a tap on a choice into a numbered event for the listener set
 * through setListener. The item list starts with all three types and is then kept in sync with the
 * activity-scoped MenuBarViewModel: its LiveData observers enable or disable items, add or remove
 * the photo item, and mark the whiteboard as in progress. The grid and the root constraints switch
 * between a 4-column portrait form and a 6-column landscape form whenever refreshLayout runs.
 * Dismissing by tapping outside the grid or by cancelling sends event 54.
 */
package com.jalrovik.uisdk.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.log.L;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.XyCallActivity;
import com.jalrovik.uisdk.dialog.CustomAlertDialog;
import com.jalrovik.uisdk.menu.adapter.CallShareAdapter;
import com.jalrovik.uisdk.viewmodel.MenuBarViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.EventCodes;

public class CallShareDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener, CallShareAdapter.CallShareItemClickListener {

    /**
     * Assigned in onAttach, which runs before onCreate, so the layout managers built in onCreate
     * receive a non-null context.
     */
    private Context context;
    /**
     * Kept sorted in ShareType declaration order and handed directly to each new adapter, so an
     * item's index here is also its adapter position.
     */
    private List<ShareItem> shareItems;
    /**
     * Replaced with a new instance on every refreshLayout call; the notify calls in the observer
     * callbacks always go to the adapter currently attached.
     */
    private CallShareAdapter adapter;
    private TextView titleView;
    private RecyclerView recyclerView;
    private GridLayoutManager portraitLayoutManager;
    private GridLayoutManager landscapeLayoutManager;
    private MenuBarViewModel viewModel;
    private final Observer<Boolean> screenShareObserver = this::onScreenShareChanged;
    private final Observer<Boolean> photoShareEnabledObserver = this::onPhotoShareEnabledChanged;
    private final Observer<Boolean> photoShareVisibleObserver = this::onPhotoShareVisibleChanged;
    private final Observer<Boolean> whiteBoardObserver = this::onWhiteBoardChanged;
    private final Observer<Boolean> whiteBoardProgressObserver = this::onWhiteBoardProgressChanged;
    private XyCallActivity callActivity;
    /**
     * Both constraint sets are captured in onCreateView, and refreshLayout applies one of them to
     * rootLayout for the current orientation.
     */
    private ConstraintSet portraitConstraints;
    private ConstraintSet landscapeConstraints;
    private Configuration configuration;
    /**
     * Receives numeric event codes with an optional Bundle; when null, taps only dismiss the
     * dialog and send nothing.
     */
    private EventCodes listener;
    private ConstraintLayout rootLayout;
    private static final String TAG = "CallShareDialog";
    /**
     * Created on the first camera sound and reused for later plays.
     */
    private MediaPlayer mediaPlayer;

    public void setListener(EventCodes listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The photo item is present at first but can be removed and re-added by the
        // photo-visibility observer.
        shareItems = new ArrayList<>(4);
        shareItems.add(new ShareItem(ShareType.SHARE_SCREEN));
        shareItems.add(new ShareItem(ShareType.SHARE_PHOTO));
        shareItems.add(new ShareItem(ShareType.SHARE_WHITE_BOARD));
        sortShareItems();
        // Both managers are built once and swapped in by refreshLayout: 4 columns in portrait and
        // 6 in landscape.
        portraitLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        landscapeLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        configuration = getResources().getConfiguration();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists at this stage, so its attributes are set here: full width,
        // height wrapping the content, pinned to the bottom edge.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The view model is only resolved when the host is an XyCallActivity; otherwise viewModel
        // and callActivity remain null and onViewCreated registers no observers.
        Activity fragmentActivity = getActivity();
        if (fragmentActivity instanceof XyCallActivity) {
            callActivity = (XyCallActivity) fragmentActivity;
            // The provider is scoped to the activity, so this dialog uses the same
            // MenuBarViewModel instance as every other component that asks the same activity.
            viewModel = new ViewModelProvider(callActivity, new ViewModelProvider.AndroidViewModelFactory(callActivity.getApplication())).get(MenuBarViewModel.class);
        }
    }

    /**
     * Legacy attach callback, kept in step with onAttach(Context) so context and viewModel are set
     * through either path.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        Activity fragmentActivity = getActivity();
        if (fragmentActivity instanceof XyCallActivity) {
            callActivity = (XyCallActivity) fragmentActivity;
            viewModel = new ViewModelProvider(callActivity, new ViewModelProvider.AndroidViewModelFactory(callActivity.getApplication())).get(MenuBarViewModel.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.xy_dialog_call_menu, container);

        // The landscape layout is inflated only so its constraints can be cloned; the inflated
        // view is never attached.
        View landscapeRootView = inflater.inflate(AppResources.layout.xy_dialog_call_menu_land, null);
        rootLayout = view.findViewById(AppResources.id.csl_call_menu);
        portraitConstraints = new ConstraintSet();
        // Cloned before any other set is applied, so applying portraitConstraints later brings
        // back the layout as it was inflated.
        portraitConstraints.clone(rootLayout);

        landscapeConstraints = new ConstraintSet();
        ConstraintLayout clLand = landscapeRootView.findViewById(AppResources.id.csl_call_menu);
        landscapeConstraints.clone(clLand);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(AppResources.id.rv_call_menu);
        titleView = view.findViewById(AppResources.id.tv_menu_title);
        titleView.setText(AppResources.string.xy_str_call_share_title);
        rootLayout.setOnClickListener(this);
        // Needs recyclerView and rootLayout, so it must run after the findViewById calls above; it
        // also creates the first adapter, which the observers below notify.
        refreshLayout();


        if (viewModel != null && callActivity != null) {
            // The activity is the lifecycle owner, so these observers are removed in onDestroyView
            // when this dialog's view goes away.
            viewModel.getScreenShareEnabled().observe(callActivity, screenShareObserver);
            viewModel.getPhotoShareEnabled().observe(callActivity, photoShareEnabledObserver);
            viewModel.getPhotoShareVisible().observe(callActivity, photoShareVisibleObserver);
            viewModel.getWhiteBoardEnabled().observe(callActivity, whiteBoardObserver);
            viewModel.getWhiteBoardProgressing().observe(callActivity, whiteBoardProgressObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewModel != null) {
            viewModel.getScreenShareEnabled().removeObserver(screenShareObserver);
            viewModel.getPhotoShareEnabled().removeObserver(photoShareEnabledObserver);
            viewModel.getPhotoShareVisible().removeObserver(photoShareVisibleObserver);
            viewModel.getWhiteBoardEnabled().removeObserver(whiteBoardObserver);
            viewModel.getWhiteBoardProgressing().removeObserver(whiteBoardProgressObserver);
        }
    }

    private void onScreenShareChanged(Boolean aBoolean) {
        setShareItemEnabled(ShareType.SHARE_SCREEN, aBoolean != null && aBoolean);
    }

    private void onPhotoShareEnabledChanged(Boolean aBoolean) {
        setShareItemEnabled(ShareType.SHARE_PHOTO, aBoolean != null && aBoolean);
    }

    private void onPhotoShareVisibleChanged(Boolean aBoolean) {
        setShareItemPresent(ShareType.SHARE_PHOTO, aBoolean != null && aBoolean);
    }

    private void onWhiteBoardChanged(Boolean aBoolean) {
        setShareItemEnabled(ShareType.SHARE_WHITE_BOARD, aBoolean != null && aBoolean);
    }

    private void onWhiteBoardProgressChanged(Boolean aBoolean) {
        ShareItem shareItem = findShareItem(ShareType.SHARE_WHITE_BOARD);
        if (shareItem != null) {
            // The spinner appears only when progress is reported and the whiteboard has not
            // started yet. For example, true with isWhiteBoardStarted() true gives false.
            shareItem.setProgressing(aBoolean != null && aBoolean && !viewModel.isWhiteBoardStarted());
            adapter.notifyItemChanged(shareItems.indexOf(shareItem));
        }
    }

    /**
     * 设置开启或者关闭项
     */
    private synchronized void setShareItemPresent(ShareType type, boolean shown) {
        // Synchronized on the dialog instance. Hiding removes the item when it is present; showing
        // adds a new item only when none exists, so repeated true values do not create duplicates.
        ShareItem shareItem = findShareItem(type);

        if (!shown) {
            if (shareItem != null) {
                shareItems.remove(shareItem);
            }
        } else {

            if (shareItem != null) {
                return;
            }

            // A re-added item starts enabled, whatever enabled state the old item had.
            shareItem = new ShareItem(type);
            shareItems.add(shareItem);
            // Sorting puts a re-added photo item back between screen and whiteboard instead of
            // leaving it at the end.
            sortShareItems();
        }
        // A full refresh is used because adding or removing an item shifts the positions of the
        // items after it.
        adapter.notifyDataSetChanged();
    }

    private void setShareItemEnabled(ShareType type, boolean enabled) {
        ShareItem shareItem = findShareItem(type);
        // Nothing happens for a type that is not in the list or whose state is unchanged, so
        // repeated LiveData values cause no redraw.
        if (shareItem != null && enabled != shareItem.isEnabled()) {
            shareItem.setEnabled(enabled);
            adapter.notifyItemChanged(shareItems.indexOf(shareItem));
        }
    }

    public enum ShareType {
        SHARE_SCREEN, SHARE_PHOTO, SHARE_WHITE_BOARD
    }

    public class ShareItem {

        private boolean enabled = true;
        private ShareType shareType;
        private boolean progressing = false;

        public ShareItem() {
        }

        public ShareItem(ShareType shareType) {
            this.shareType = shareType;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public ShareType getShareType() {
            return shareType;
        }

        public void setShareType(ShareType shareType) {
            this.shareType = shareType;
        }

        public boolean isProgressing() {
            return progressing;
        }

        public void setProgressing(boolean progressing) {
            this.progressing = progressing;
        }

        @Override
        public String toString() {
            return "ShareItem{" +
                    "shareType=" + shareType +
                    ", enabled=" + enabled +
                    ", progressing=" + progressing +
                    '}';
        }
    }


    /**
     * Linear scan that returns the first item of the type, or null when the type is absent, as
     * with photo after it has been hidden.
     */
    private ShareItem findShareItem(ShareType type) {
        for (ShareItem item : shareItems) {
            if (item.getShareType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Orders items by enum ordinal. For example, SHARE_SCREEN (0) against SHARE_WHITE_BOARD (2)
     * gives -2, so screen sorts first.
     */
    private static int compareShareItems(CallShareDialog.ShareItem shareItem, CallShareDialog.ShareItem shareItem2) {
        return shareItem.getShareType().ordinal() - shareItem2.getShareType().ordinal();
    }

    private void sortShareItems() {
        Collections.sort(shareItems, CallShareDialog::compareShareItems);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "newConfig: " + newConfig.orientation);
        configuration = newConfig;
        refreshLayout();
    }

    private void refreshLayout() {
        // Any orientation other than portrait, undefined included, uses the 6-column landscape
        // form.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(portraitLayoutManager);
            portraitConstraints.applyTo(rootLayout);
        } else {
            recyclerView.setLayoutManager(landscapeLayoutManager);
            landscapeConstraints.applyTo(rootLayout);
        }
        // A fresh adapter over the same shareItems list is attached, so the items and their state
        // carry over across orientation changes.
        adapter = new CallShareAdapter(context, shareItems);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setOnTouchListener(this);
    }

    @Override
    public void onItemClick(int index) {
        // The dialog closes on every tap before anything else is checked, including when listener
        // is null or the index is out of range.
        dismiss();
        if (listener == null) {
            return;
        }
        // A stale index is only logged together with the current items; no event is sent.
        if (index < 0 || index >= shareItems.size()) {
            L.i(TAG, "onItemClick--" + index + " menu size--" + shareItems.size());
            for (ShareItem item : shareItems
            ) {
                L.i(TAG, "MoreItem:" + item.toString());
            }
            return;
        }
        ShareType type = shareItems.get(index).getShareType();
        switch (type) {
            case SHARE_WHITE_BOARD:
                // While the whiteboard is being shared, the tap asks for confirmation in a
                // non-cancelable dialog; only the positive button sends the stop event, and the
                // negative button does nothing.
                if (viewModel.isWhiteBoardStarted()) {
                    new CustomAlertDialog(callActivity).builder()
                            .setTitle(callActivity.getString(AppResources.string.xy_button_text_whiteboard_stop))
                            .setMsg(callActivity.getString(AppResources.string.xy_exit_white_board_content))
                            .setPositiveButton(callActivity.getString(AppResources.string.xy_sure), this::onStopWhiteBoardConfirmed)
                            .setNegativeButton(callActivity.getString(AppResources.string.xy_cancel), CallShareDialog::ignoreClick)
                            .setCancelable(false).show();
                } else {
                    // Marks the request in the view model before sending event 31 with the
                    // whiteboard flag in its Bundle.
                    viewModel.setWhiteBoardRequested(true);
                    Bundle data = new Bundle();
                    data.putBoolean("key_call_whiteboard_flag", true);
                    listener.onEvent(31
                            , data);
                }
                break;
            case SHARE_PHOTO:
                shareContent(ShareType.SHARE_PHOTO);
                break;
            case SHARE_SCREEN:
                shareContent(ShareType.SHARE_SCREEN);
                break;
            default:
        }
    }

    private void onStopWhiteBoardConfirmed(View view) {
        // Sends event 32 with no data. It only runs from the confirmation dialog's positive
        // button.
        listener.onEvent(32, null);
    }

    private void playCameraSound() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // The click plays only when the notification stream volume is nonzero; if
        // MediaPlayer.create returns null, nothing plays and creation is tried again on the next
        // call.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    public boolean isDialogShowing() {
        // Returns false, rather than failing, when the fragment is not added or has no dialog;
        // otherwise it reports the dialog's own showing state.
        if (!isAdded()) {
            return false;
        }
        if (getDialog() == null) {
            return false;
        }
        return getDialog().isShowing();
    }

    @Override
    public void onClick(View v) {
        // Only a click on the root layout itself dismisses the dialog and sends event 54.
        if (v.getId() == AppResources.id.csl_call_menu) {
            dismiss();
            if (listener != null) {
                listener.onEvent(54, null);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press or an outside touch sends the same event 54 as a tap on the
        // root layout.
        if (listener != null) {
            listener.onEvent(54, null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes, including the dismiss calls in the click and touch
        // handlers, so the view model's showing flag is always cleared.
        viewModel.setShareDialogShowing(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the up event dismisses the dialog and sends event 54, and returning true consumes
        // it; every other action returns false and passes on.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
            if (listener != null) {
                listener.onEvent(54, null);
            }
            return true;
        }
        return false;
    }

    private void shareContent(ShareType shareType) {
        // Photo sends event 27 with the image flag in a Bundle; screen sends event 41 with no
        // data. Any other type sends nothing.
        if (shareType == ShareType.SHARE_PHOTO) {
            Bundle data = new Bundle();
            data.putBoolean("key_call_share_image_flag", true);
            listener.onEvent(27, data);
        } else if (shareType == ShareType.SHARE_SCREEN) {
            listener.onEvent(41, null);
        }
    }

    private static void ignoreClick(View view) {

    }
}
