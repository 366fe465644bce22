/*
 * Shows a horizontal list of virtual-background cards and applies the card the user picks through
 * the virtual background manager. It also lets the user add their own pictures from an album and
 * delete them. onViewCreated builds the view model and the list, and onActivityCreated subscribes
 * the adapter to the view model's card list before loading it. Album results arrive either through
 * a local broadcast receiver or through onActivityResult, and both go to saveAndApplyPicture. That
 * method checks the image, copies it on an IO thread, then adds and applies the card on the main
 * thread. Manager callbacks are registered only between onResume and onPause.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.videoeffect.VideoEffectType;
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBViewModel;
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.v2.TeleVBAdapterV2;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import taurus.AppContextHolder;
import taurus.AppResources9;
import taurus.ActivityResultDispatcher;
import taurus.ActivityUtils;
import taurus.AndroidSchedulers;
import taurus.BitmapUtil2;
import taurus.Consumer;
import taurus.ConfEngine;
import taurus.ConfSettings;
import taurus.ClickReporter;
import taurus.DialogThemes;
import taurus.FileUtil3;
import taurus.JsonUtils6;
import taurus.MainModuleUtils;
import taurus.PictureUtil;
import taurus.RxSingle;
import taurus.ScreenLockable;
import taurus.Schedulers;
import taurus.StringResolver;
import taurus.StringUtils3;
import taurus.UserPicCard;
import taurus.VbInitListener;
import taurus.VbInitMonitor;
import taurus.VideoEffectCallback;
import taurus.VirtualBackgroundCard;
import taurus.VirtualBgApi;
import taurus.VirtualBgInvalidateListener;
import taurus.ViewUtils;

public class TeleVideoEffectVBFragmentV2 extends DingtalkBaseFragment
        implements View.OnClickListener,
                   TeleVBAdapterV2.OnCustomPicClickListener,
                   TeleVBAdapterV2.OnCardClickListener,
                   VirtualBgInvalidateListener,
                   VbInitListener,
                   ScreenLockable,
                   ActivityResultDispatcher.ActivityResultListener {
    /**
     * Log tag shared by every DDLog call in this fragment, including those in the anonymous Rx
     * callbacks.
     */
    private static final String TAG = "TeleVBFragment";

    private RecyclerView recyclerView;
    private TeleVBAdapterV2 adapter;

    private TeleVBViewModel viewModel;

    /**
     * Set only by newInstance and never written to the arguments bundle, so an instance built any
     * other way has both fields null; virtualBgManager is null-checked where it is used.
     */
    private VideoEffectCallback effectController;
    private VirtualBgApi virtualBgManager;

    // 用户自定义图片数量上限
    private static final int CUSTOM_PIC_THRESHOLD = 12;

    /**
     * Use this factory rather than the constructor, because it is the only place the effect
     * callback and the manager are attached.
     */
    public static TeleVideoEffectVBFragmentV2 newInstance(VideoEffectCallback effectController, VirtualBgApi _virtualBgManager) {

        TeleVideoEffectVBFragmentV2 fragment = new TeleVideoEffectVBFragmentV2();
        fragment.effectController = effectController;
        fragment.virtualBgManager = _virtualBgManager;

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return AppResources9.layout.fragment_tele_beautify_panel_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only creates the view model here; observing and loading wait for onActivityCreated,
        // after the adapter built by initRecyclerView exists.
        initViewModel();
        initRecyclerView(view);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(TeleVBViewModel.class);
    }

    /**
     * Registers the observer before calling loadCards so the first loaded list reaches the
     * adapter. Every later emission, including reloads from onInvalidated, replaces the adapter's
     * cards wholesale.
     */
    private void observeCards() {
        viewModel.getCardItems().observe(this, new Observer<List<VirtualBackgroundCard>>() {
            @Override
            public void onChanged(final List<VirtualBackgroundCard> cards) {
                updateCards(cards);
            }

            void updateCards(final List<VirtualBackgroundCard> cards) {
                adapter.setCards(cards);
            }
        });

        viewModel.loadCards(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        observeCards();

        // Hosts that dispatch activity results get this fragment as a listener so picker results
        // reach onActivityResult; the matching removal is in onDestroy.
        if (getActivity() instanceof ActivityResultDispatcher) {
            ((ActivityResultDispatcher) getActivity()).addListener(this);
        }

        getActivity();
    }



    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the manager's state before subscribing, so init results and invalidation
        // events reach this fragment only while it is resumed; onPause removes both registrations.
        if (virtualBgManager != null) {
            virtualBgManager.refreshVirtualBg();
            virtualBgManager.addInitListener(this);
            virtualBgManager.addInvalidateListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (virtualBgManager != null) {
            virtualBgManager.removeInitListener(this);
            virtualBgManager.removeInvalidateListener(this);
        }
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(AppResources9.id.beautify_panel_list);
        adapter = new TeleVBAdapterV2();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Left padding dp10 and top padding dp16; right and bottom stay zero because the item
        // decoration supplies the trailing gap.
        recyclerView.setPadding(getResources().getDimensionPixelOffset(AppResources9.dimen.dp10), getResources().getDimensionPixelOffset(AppResources9.dimen.dp16), 0, 0);

        int rightSpacing = getResources().getDimensionPixelOffset(AppResources9.dimen.dp2);
        int lastRightSpacing = getResources().getDimensionPixelOffset(AppResources9.dimen.dp6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(rightSpacing, lastRightSpacing));

        recyclerView.setAdapter(adapter);

        adapter.setOnCardClickListener(this);
        adapter.setOnCustomPicClickListener(this);
        // The adapter asks the manager which card is currently selected; this passes whatever the
        // field holds, including null.
        adapter.setSelectedCardProvider(virtualBgManager);
    }

    /**
     * Declared as an inner (non-static) class because getItemOffsets reads the fragment's adapter
     * to find the last position.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int rightSpacing;
        private final int lastRightSpacing;

        /**
         * @param rightSpacing  之间的间距
         * @param lastRightSpacing 最后一个item距离右边的间距
         */
        SpacingItemDecoration(int rightSpacing, int lastRightSpacing) {
            this.rightSpacing = rightSpacing;
            this.lastRightSpacing = lastRightSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets only a right gap. For example, with 5 items, positions 0 to 3 get
            // rightSpacing and position 4 gets lastRightSpacing instead.
            outRect.left = 0;
            outRect.right = rightSpacing;
            outRect.bottom = 0;
            outRect.top = 0;

            int position = parent.getChildLayoutPosition(view);
            if (parent.getChildLayoutPosition(view) == adapter.getItemCount() - 1) {
                outRect.right = lastRightSpacing;
            }
        }
    }

    /**
     * Selects the card whose name matches the stored background name. When selectCardByName
     * returns -1 (no match), the list scrolls to position 0 instead.
     */
    private void scrollToSelected() {
        String selectedCardName = ConfSettings.getVirtualBgImageName();
        int selectIndex = adapter.selectCardByName(selectedCardName);
        int scrollIndex = selectIndex == -1 ? 0 : selectIndex;
        recyclerView.scrollToPosition(scrollIndex);
    }

    /**
     * Does nothing when the host is not the base activity type; hideLoading follows the same rule.
     */
    public void showLoading() {
        if (getActivity() instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {

        // Drops taps that ViewUtils treats as too rapid, so a double tap cannot pop the back stack
        // twice.
        if (ViewUtils.isRapidClick()) {
            return;
        }
        goBack();
    }

    private void goBack() {
        // Pops the fragment manager's back stack, which closes this panel when it was added as a
        // back-stack entry.
        getFragmentManager().popBackStack();
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the result listener, then unregisters any album receiver still waiting, in case
        // the picker never broadcast a pick or a cancel.
        if (getActivity() instanceof ActivityResultDispatcher) {
            ((ActivityResultDispatcher) getActivity()).removeListener(this);
        }
        unregisterAlbumReceiver();
    }

    public void finishActivityIfActive(){
        if (ActivityUtils.isActive(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public Map<String, String> getPageArgs() {
        return ClickReporter.buildSessionProps(ConfEngine.getInstance().getCurrentSession());
    }

    /**
     * When the panel is visible, the lock request is consumed by closing the panel and returning
     * true; when hidden, it returns false and the caller handles it.
     */
    @Override
    public boolean isLocked() {
        if (isVisible()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCardClick(VirtualBackgroundCard card) {

        // Applying the background and the click report happen only when adapter.selectCard returns
        // true for one of the three selectable card types.
        if (card.getCardType() == TeleVBCardType.NONE || card.getCardType() == TeleVBCardType.INNER_PIC || card.getCardType() == TeleVBCardType.USER_CUSTOM_PIC) {
            if (adapter.selectCard(card)) {
                applyCard(card);

                if(card.getCardType() == TeleVBCardType.NONE){
                    ClickReporter.reportClick("clickNone");
                }else{
                    ClickReporter.reportClick("clickPicture");
                }
            }
        } else if (card.getCardType() == TeleVBCardType.ADD_MENU) {
            // The add card either opens the album or shows the limit dialog, and each branch
            // reports its own click event.
            if (!isCardLimitReached()) {
                ClickReporter.reportClick("add");
                openAlbumPicker();
            } else {
                ClickReporter.reportClick("limit");
                showMaxCountDialog();
            }
        }

        // Runs for every card click of any type, including the add card and clicks where
        // selectCard returned false, always reporting the VirtualBg effect as on.
        HashMap<String,String> properties = new HashMap<>();
        properties.put("type", String.valueOf(card.getCardType()));
        effectController.onVideoEffectChanged(VideoEffectType.VirtualBg, true);
        ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "virtual_background_item",properties);
    }

    /**
     * Applies the background first, then reports and logs the card's type, name and path as a JSON
     * map; String.valueOf turns null values into "null".
     */
    public void applyCard(VirtualBackgroundCard card) {
        applyBackground(card);

        HashMap<String,String> properties = new HashMap<>();
        properties.put("type", String.valueOf(card.getCardType()));
        properties.put("bgImageName", String.valueOf(card.getName()));
        properties.put("bgImagePath", String.valueOf(card.getLabel()));

        ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "virtual_background_set",properties);
        DDLog.d(TAG, StringUtils.getAppendString("BTN_VIRTUAL_BACKGROUND_ITEM trackArgs:", JsonUtils6.mapToJsonString(properties)));
    }

    private void applyBackground(final VirtualBackgroundCard card) {
        DDLog.d(TAG, "set BgImageName = " + card.getName());
        if (virtualBgManager != null) {
            // Picture cards pass their file path and other cards pass their name. A card whose
            // value equals NONE's card name is turned into an empty string before it reaches the
            // manager.
            String imageName = (card.getCardType() == TeleVBCardType.USER_CUSTOM_PIC || card.getCardType() == TeleVBCardType.INNER_PIC)
                    ? card.getLabel()
                    : card.getName();

            // An empty path or name skips the manager entirely, so nothing is set or saved.
            if (!TextUtils.isEmpty(imageName)) {
                if (TeleVBCardType.NONE.getCardName().equals(imageName)) {
                    imageName = "";
                }
                // The same value is set on the manager and then saved with it, in that order.
                virtualBgManager.setBackgroundImage(imageName);
                virtualBgManager.setBackgroundPath(imageName);

                DDLog.d(TAG, "setSelectedVirtualBg:" + card.getName());
            }
        }
    }

    private boolean isCardLimitReached() {
        // Counts only user pictures as the adapter reports them. For example, 11 allows one more
        // add and 12 blocks it.
        return adapter.getCustomPicCount() >= CUSTOM_PIC_THRESHOLD;
    }

    @Override
    public void onCustomPicClick(int position, UserPicCard card) {
        confirmDeleteCard(position, card);
    }

    /**
     * Deletes the picture file on the IO scheduler and shows the toast on the main thread. It
     * returns false, and so shows the failure toast, when the path is empty or the file is already
     * gone.
     */
    void deleteCardFile(final UserPicCard card) {
        RxSingle.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (!TextUtils.isEmpty(card.label)) {
                    File needDeleteFile = new File(card.label);
                    DDLog.d(TAG, "delete BgImageName = " + card.label + ", getAbsolutePath() = " + needDeleteFile.getAbsolutePath());
                    if (needDeleteFile.exists()) {
                        return needDeleteFile.delete();
                    }
                }
                return false;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                onDeleteResult(deleted);
            }

            void onDeleteResult(boolean deleted) {
                if (deleted) {
                    ActivityUtils.showToast(AppResources9.string.dt_common_delete);
                } else {
                    ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_card_delete_dialog_fail);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onDeleteError(throwable);
            }

            void onDeleteError(Throwable throwable) {
                // Errors thrown while deleting are only logged; no toast is shown on this path.
                DDLog.error(TAG, "delete BgImageName e : " + throwable.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1000 with RESULT_OK and non-null data; anything else is
        // ignored silently.
        if (requestCode != 1000 || resultCode != Activity.RESULT_OK || data == null) return;
        Bundle bundle = data.getExtras();
        if (bundle == null) return;

        try {
            // Only the first picked result is used. A missing key, an empty list or a bad cast
            // throws here and ends in the load-failed toast below.
            List<PhotoPickResult> results = (List<PhotoPickResult>) bundle.getSerializable(ALBUM_RESULTS_KEY);
            String imagePath = results.get(0).originUrl;
            if (TextUtils.isEmpty(imagePath)) return;

            saveAndApplyPicture(imagePath);
        } catch (Exception e) {
            DDLog.error(TAG, "saveUserSelectPicture e : " + e);
            ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_load_failed);
        }
    }

    /**
     * 虚拟背景图片被删除了，自动刷新列表
     */
    @Override
    public void onInvalidated() {
        // Skips reloading when the activity is no longer active. Otherwise the reload goes through
        // the view model, and the observer pushes the new list into the adapter.
        if (!ActivityUtils.isActive(getActivity()))
            return;
        DDLog.d(TAG, "onInvalidImageFileDeleted refresh cards");
        viewModel.loadCards(getActivity());
    }

    private void saveAndApplyPicture(String imagePath) {
        // The checks run in order: format, then decodable size, then the 4096 maximum, then the
        // 750 minimum. Only the last check lets the picture continue.
        if (!PictureUtil.isImageFile(imagePath)) {
            ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_card_add_pic_format_no_support_toast);
            return;
        }

        Point size = BitmapUtil2.getImageSize(imagePath);

        // A zero or negative dimension means the size could not be read, so the picture is
        // rejected with the load-failed toast.
        if (size.x <= 0 || size.y <= 0) {
            ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_load_failed);
            return;
        }
        DDLog.d(TAG, "set BgImageName w " + size.x + ", h = " + size.y);

        // Either side above 4096 rejects the picture. For example, 5000x300 shows the too-big
        // dialog and nothing is copied.
        if (size.x > 4096 || size.y > 4096) {
            showTooBigDialog();
            return;
        }
        // The warning shows only when both sides are below 750, and the save still goes ahead. For
        // example, 700x700 warns and continues, while 700x800 does not warn.
        if (size.x < 750 && size.y < 750) {
            showMinSizeDialog();
        }



        // Copying runs on the IO scheduler and the result is applied on the main thread, so the
        // adapter is touched only from the main thread.
        RxSingle.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return copyToAppDir();
            }

            String copyToAppDir() {
                String extName = FileUtil3.getFileExtension(imagePath);
                DDLog.d(TAG, "set BgImageName extName = " + extName + ", imagePath = " + imagePath);

                // The target is the virtual-background directory plus a timestamp file name with
                // the source extension. The value returned by copyFileWithSampling replaces it and
                // becomes the path that is applied.
                String savePath = PictureUtil.getVbImageDir(getContext()) + PictureUtil.buildTimestampFileName(extName);
                DDLog.info(TAG, "set BgImageName savePath = " + savePath);
                savePath = FileUtil3.copyFileWithSampling(imagePath, savePath, getContext());
                DDLog.info(TAG, "set BgImageName savePath = " + savePath + " with sampling");
                return savePath;
            }})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String imagePath) throws Exception {
                applyPicture(imagePath);
            }

            void applyPicture(String imagePath) {
                // An empty returned path is dropped without a toast; exceptions from the copy only
                // reach the logging error consumer.
                if (!TextUtils.isEmpty(imagePath)) {
                    // The card is looked up by the copied file's path, not the album's original
                    // path, so the background points at the app's own copy.
                    VirtualBackgroundCard card = viewModel.findCardByPath(imagePath);
                    // The check runs before the new card is added, so the extra card from
                    // createCustomCard is inserted only for the first user picture.
                    if (adapter.getCustomPicCount() == 0) {
                        //视情况动态添加一条虚线
                        adapter.addCard(viewModel.createCustomCard(), false);
                    }
                    adapter.addCard(card);
                    // The new card goes through the same path as a click, so it is applied, saved
                    // and reported, but adapter.selectCard is not called for it.
                    applyCard(card);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleAddError(throwable);
            }

            void handleAddError(Throwable throwable) {
                DDLog.error(TAG, "add BgImageName e : " + throwable.toString());
            }
        });

    }

    /**
     * Shown only when the builder's context is still valid; its single button just dismisses it.
     */
    private void showMaxCountDialog() {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());

        builder.setMessage(getContext().getString(AppResources9.string.dt_conf_virtual_support_localresource_max_count))
                .setPositiveButton(getContext().getString(AppResources9.string.dt_common_i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        if (!builder.isContextInvalid())
            builder.show();
    }

    // 图片分辨率低于推荐规格时的提示
    private void showMinSizeDialog() {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());
        builder.setMessage(getContext().getString(AppResources9.string.dt_conf_virtual_imgpix_lessthan_min))
                .setPositiveButton(getContext().getString(AppResources9.string.dt_common_i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                    }
                });


        if (!builder.isContextInvalid())
            builder.show();
    }

    // 图片分辨率超出上限时的提示，可重新选择
    private void showTooBigDialog() {
        // Whether an activity exists is captured when the dialog is built; it picks the positive
        // label (re-choose or sure) and decides whether that button reopens the album.
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());
        final boolean activityActive = getActivity() != null;

        builder.setMessage(getContext().getString(AppResources9.string.dt_conf_virtual_imgpix_outof_max))
                .setPositiveButton(getContext().getString(activityActive ? AppResources9.string.dt_conf_virtual_rechoice : AppResources9.string.dt_common_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (activityActive) {
                                    // Checks again at click time, since the activity may have
                                    // stopped being active while the dialog was open; in that case
                                    // the album is not reopened.
                                    if (!ActivityUtils.isActive(getActivity())) {
                                        DDLog.d(TAG, "showTooBigPicPrompt reChoice Activity not active!");
                                        return;
                                    }

                                    openAlbumPicker();
                                }
                            }
                        })
                .setNegativeButton(getContext().getString(AppResources9.string.dt_common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (!builder.isContextInvalid())
            builder.show();
    }

    /**
     * On confirm, the card is removed from the adapter before its file is deleted in the
     * background, so the list changes even when the file deletion later fails.
     */
    private void confirmDeleteCard(final int position, final UserPicCard card) {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());

        builder.setMessage(getContext().getString(AppResources9.string.dt_conf_virtual_delete_question))
                .setPositiveButton(getContext().getString(AppResources9.string.dt_conf_virtual_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DDLog.info(TAG, " delete card path = " + card.label);
                        adapter.removeCard(position);
                        // Once the last user picture is gone, the adapter's dividing line is
                        // removed as well, matching the card that saveAndApplyPicture adds for the
                        // first picture.
                        if (adapter.getCustomPicCount() == 0) {
                            adapter.removeDividingLine();  //删除分割线
                        }
                        deleteCardFile(card);
                    }
                })
                .setNegativeButton(getContext().getString(AppResources9.string.dt_common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        if (!builder.isContextInvalid())
            builder.show();
    }

    /**
     * Asks for a single original image with no crop, compression, saving or video, with the send
     * button labelled with the sure string. The picker returns its result through the broadcast or
     * the activity result.
     */
    private Bundle buildAlbumArgs() {
        Bundle bundle = new Bundle(16);
        bundle.putBoolean("is_start_for_result", true);
        bundle.putBoolean("album_need_crop", false);
        bundle.putBoolean("album_need_pre_compress", false);
        bundle.putBoolean("album_need_pre_decode", true);
        bundle.putBoolean("send_origin_picture", true);
        bundle.putBoolean("album_need_save", false);
        bundle.putBoolean("video_compress", false);
        bundle.putBoolean("album_show_video", false);
        bundle.putBoolean("album_hide_function_button", true);
        bundle.putBoolean("album_single", true);
        bundle.putString("intent_key_send_btn_name", StringResolver.getString(AppResources9.string.sure));

        return bundle;
    }

    /**
     * Non-null only while a pick is pending; unregisterAlbumReceiver resets it to null, so
     * repeated unregister calls do nothing.
     */
    private BroadcastReceiver albumReceiver;
    private static final String ALBUM_RESULTS_KEY = "com.workapp.choose.pictire.from.album.results";
    /**
     * Registers on the application context's LocalBroadcastManager and listens for the pick and
     * cancel actions. Either action unregisters the receiver, so it handles at most one result.
     */
    private void registerAlbumReceiver() {
        unregisterAlbumReceiver();
        albumReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "com.workapp.choose.pictire.from.album")) {
                    // 移除广播接收器
                    unregisterAlbumReceiver();
                    // 获取广播数据
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    try {
                        // Parses the broadcast the same way onActivityResult parses its extras:
                        // only the first result is used, and failures end in the load-failed
                        // toast.
                        List<PhotoPickResult> results = (List<PhotoPickResult>) bundle.getSerializable(ALBUM_RESULTS_KEY);
                        String imagePath = results.get(0).originUrl;
                        if (TextUtils.isEmpty(imagePath)) {
                            return;
                        }

                        saveAndApplyPicture(imagePath);
                    } catch (Exception e) {
                        DDLog.error(TAG, "saveUserSelectPicture e : " + e);
                        ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_load_failed);
                    }
                } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")) {
                    //取消选择后也取消广播接收
                    unregisterAlbumReceiver();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.pictire.from.album");
        filter.addAction("com.workapp.choose.picture.from.album.cancel");
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(albumReceiver, filter);
    }
    private void unregisterAlbumReceiver() {
        if (albumReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(albumReceiver);
            albumReceiver = null;
        }
    }

    /**
     * The receiver is registered before navigating so that a broadcast sent as soon as the album
     * returns is not missed.
     */
    private void openAlbumPicker() {
        registerAlbumReceiver();
        MainModuleUtils.navToAlbumPage(getActivity(), AppContextHolder.getInstance().getContext().getPackageName(), buildAlbumArgs());
    }

    /**
     * Called by the manager while this fragment is registered. Edit mode is turned on whether init
     * succeeded or failed.
     */
    @Override
    public void onInitResult(boolean result, String error) {
        DDLog.d(TAG, StringUtils3.concat("TeleVBFragment onInitFinish:", String.valueOf(result), " ", error));
        //虚拟背景初始化回调
        adapter.setEditMode(true);

        // On failure, a toast is shown only if the activity is active, and the error is always
        // committed with code -1. The click report carries the message only when it is non-empty.
        if (!result) {
            //初始化失败
            if (ActivityUtils.isActive(getActivity())) {
                DtToastTool.show(StringResolver.getString(AppResources9.string.dt_conf_virtual_load_failed), 0);
            }
            VbInitMonitor.commitInitError(-1, error);

            Map<String, String> properties = new HashMap<>();
            if (!TextUtils.isEmpty(error)) properties.put("msg", error);

            ClickReporter.reportClickWithProps("vb_init_fail", properties);

        }
    }

    /**
     * Page name and SPM value are used by the click reports above; getPageSpmCnt feeds
     * reportSpmClickWithProps.
     */
    @Override
    public String getPageName() {
        return "Meetings_Room_SetVirtualBackground";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b30270741";
    }

}
