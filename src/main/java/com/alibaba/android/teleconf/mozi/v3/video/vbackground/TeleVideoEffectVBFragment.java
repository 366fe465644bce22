/*
 * Shows the in-call virtual background picker as a horizontal card list and applies the chosen
 * card to the conference session's VirtualBgApi, persisting the choice. onViewCreated builds the
 * view model and adapter, then onActivityCreated starts loading cards and takes the session from
 * the hosting activity, so both must run in that order before any click arrives. Background
 * callbacks are registered in onResume and removed in onPause, and the activity result listener
 * added in onActivityCreated is removed in onDestroy. Pictures picked from the album are checked,
 * copied into app storage off the main thread, added as custom cards and selected. Deleting a
 * custom card updates the list first and removes the file afterwards.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.mozisdk.conf.IConfSession;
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
import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.BitmapUtil2;
import taurus.ConfEngine;
import taurus.ConfOperations;
import taurus.ConfSessionListener;
import taurus.ConfSettings;
import taurus.ActivityResultDispatcher;
import taurus.ClickReporter;
import taurus.DialogThemes;
import taurus.FileUtil3;
import taurus.JsonUtils6;
import taurus.MainModuleUtils;
import taurus.PictureUtil;
import taurus.RxSingle;
import taurus.ScreenLockable;
import taurus.StringResolver;
import taurus.StringUtils3;
import taurus.UserPicCard;
import taurus.VbImagePrefs;
import taurus.VbInitListener;
import taurus.VbInitMonitor;
import taurus.VideoEffectCallback;
import taurus.VirtualBgApi;
import taurus.VirtualBgInvalidateListener;
import taurus.VirtualBackgroundCard;
import taurus.ViewUtils;
import taurus.AndroidSchedulers;
import taurus.Consumer;
import taurus.Schedulers;

/**
 * 会中的虚拟背景设置页面
 */
public class TeleVideoEffectVBFragment extends DingtalkBaseFragment implements
        View.OnClickListener, TeleVBAdapterV2.OnCustomPicClickListener,
        TeleVBAdapterV2.OnCardClickListener, VirtualBgInvalidateListener, VbInitListener, ScreenLockable, ActivityResultDispatcher.ActivityResultListener {
    /**
     * Tag for every log line written by this fragment.
     */
    private static final String TAG = "TeleVBFragment";

    /**
     * Extras key under which the album page returns its list of PhotoPickResult, read in
     * onActivityResult.
     */
    private static final String ALBUM_RESULT_KEY = "com.workapp.choose.pictire.from.album.results";

    private RecyclerView cardList;
    private TeleVBAdapterV2 adapter;
    private TeleVBViewModel viewModel;

    /**
     * Taken from the hosting activity; stays null when the activity is not an
     * ActivityResultDispatcher, in which case callbacks are never registered and selecting a card
     * only shows a failure toast.
     */
    private IConfSession session;
    private ConfSessionListener listener;
    private boolean initialized;

    /**
     * Told about the virtual background effect on every card click, whatever the card type.
     */
    private VideoEffectCallback effectController;
    private ConfOperations effectSource;



    /**
     * Both collaborators are stored as plain fields rather than in the arguments bundle, so they
     * exist only on the instance this method builds.
     */
    public static TeleVideoEffectVBFragment newInstance(ConfOperations effectSource, VideoEffectCallback effectController) {
        TeleVideoEffectVBFragment fragment=new TeleVideoEffectVBFragment();
        fragment.effectController=effectController;
        fragment.effectSource=effectSource;
        return fragment;
    }

    /**
     * @return 布局资源文件
     */
    @Override
    public int getLayoutId() {
        return AppResources9.Layout2.fragment_tele_beautify_panel_list;
    }

    /**
     * onViewCreated
     * @param view {@link View}
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model and adapter must both exist before onActivityCreated, which observes the
        // view model and pushes its cards into the adapter.
        initViewModel();
        initViews(view);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(TeleVBViewModel.class);
    }

    /**
     * The observer is attached with this fragment as lifecycle owner before loadCards runs, so the
     * loaded list reaches the adapter; every later emission replaces the adapter's cards.
     */
    private void observeCards() {
        viewModel.getCardItems().observe(this, new Observer() {
            public void onChanged(Object cards) {
                this.updateCards((List) cards);
            }

            public void updateCards(List<VirtualBackgroundCard> cards) {
                adapter.setCards(cards);
                scrollToSelectedCard();


            }

        });
        viewModel.loadCards(getContext());
    }

    /**
     * onActivityCreated
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset each time the host activity is created.
        initialized = false;
        observeCards();
        // Registering as a result listener is what routes the album pick from openAlbum back to
        // onActivityResult.
        if (getActivity() instanceof ActivityResultDispatcher) {
            this.session = ((ActivityResultDispatcher) getActivity()).getSession();
            ((ActivityResultDispatcher) getActivity()).addListener(this);
        }

        if (getActivity() instanceof ConfSessionListener) {
            listener = (ConfSessionListener) getActivity();
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // refreshVirtualBg runs on each resume; registering this fragment means onInitResult and
        // onInvalidated arrive only while it is resumed, since onPause removes both.
        super.onResume();
        if (this.session != null) {
            VirtualBgApi api = this.session.getComponent(VirtualBgApi.class);
            if (api != null) {
                api.refreshVirtualBg();
                api.addInitListener(this);
                api.addInvalidateListener(this);
            }
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.session != null) {
            VirtualBgApi api = this.session.getComponent(VirtualBgApi.class);
            if (api != null) {
                api.removeInitListener(this);
                api.removeInvalidateListener(this);
            }
        }
    }

    /**
     * 初始化view
     *
     * @param view view
     */
    private void initViews(View view) {
        // Cards scroll horizontally with 10dp left and 16dp top padding; the decoration adds a 2dp
        // gap after each card and 6dp after the last.
        cardList = view.findViewById(AppResources9.Id.beautify_panel_list);


        adapter=new TeleVBAdapterV2();
        LinearLayoutManager lm=new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardList.setLayoutManager(lm);
        cardList.setPadding(getResources().getDimensionPixelOffset(AppResources9.Dimen.dp10),getResources().getDimensionPixelOffset(AppResources9.Dimen.dp16),0,0);
        int spacing = getResources().getDimensionPixelOffset(AppResources9.Dimen.dp2);
        int lastSpacing = getResources().getDimensionPixelOffset(AppResources9.Dimen.dp6);
        cardList.addItemDecoration(new SpacingItemDecoration(spacing, lastSpacing));

        cardList.setAdapter(adapter);



        adapter.setOnCardClickListener(this);
        adapter.setOnCustomPicClickListener(this);

    }

    /**
     * Reads the name saved by applyVirtualBg; when the adapter cannot find it, selectCardByName
     * returns -1 and the list scrolls to position 0.
     */
    private void scrollToSelectedCard() {
        String pos = ConfSettings.getVirtualBgImageName();
        int pos1 = this.adapter.selectCardByName(pos);
        this.cardList.scrollToPosition(pos1 != -1 ? pos1 : 0);
    }

    /**
     * Does nothing when the host is not a DingtalkBaseActivity; hideLoading follows the same rule.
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
        // Taps that come too quickly after the previous one are ignored, so a double tap pops the
        // back stack only once.
        if (!ViewUtils.isRapidClick()) {
            goBack();
        }
    }

    private void goBack() {
        this.getFragmentManager().popBackStack();
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof ActivityResultDispatcher) {
            ((ActivityResultDispatcher) getActivity()).removeListener(this);
        }
    }

    public void finishIfActive() {
        if (ActivityUtils.isActivityActive(getActivity())) {
            getActivity().finish();
        }

    }

    @Override
    public Map<String, String> getPageArgs() {
        return ClickReporter.buildSessionProps(ConfEngine.getInstance().getCurrentSession());
    }

    /**
     * While visible, the fragment pops itself and returns true so the caller treats the lock event
     * as handled; when hidden it returns false and does nothing.
     */
    @Override
    public boolean isLocked() {
        if (!isVisible()) {
            return false;
        } else {
            this.goBack();
            return true;
        }
    }

    @Override
    public void onCardClick(VirtualBackgroundCard card) {
        // None, built-in and custom picture cards are applied only when the adapter accepts the
        // selection; any other card type besides the add menu falls through to reporting alone.
        if (card.getCardType() == TeleVBCardType.NONE || card.getCardType() == TeleVBCardType.INNER_PIC || card.getCardType() == TeleVBCardType.USER_CUSTOM_PIC) {
            if (adapter.selectCard(card)) {
                selectCard(card);

                if(card.getCardType() == TeleVBCardType.NONE)
                    ClickReporter.reportClick("clickNone");
                else
                    ClickReporter.reportClick("clickPicture");

            }
        } else if (card.getCardType() == TeleVBCardType.ADD_MENU) {
            // With 12 or more custom pictures the add menu shows the limit dialog instead of
            // opening the album.
            if (this.isCardLimitReached()) {
                ClickReporter.reportClick("limit");
                this.showMaxCountDialog();
            } else {
                ClickReporter.reportClick("add");
                this.openAlbum();
            }
        }
        // These steps run for every click, including the add menu, so the effect controller is
        // notified even when nothing was applied.
        HashMap<String, String> tMap = new HashMap();
        if (card != null) {
            tMap.put("type", String.valueOf(card.getCardType()));
        }
        if (effectController != null) {
            effectController.onVideoEffectChanged(VideoEffectType.VirtualBg, true);
        }
        ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "virtual_background_item", tMap);
    }
    public void selectCard(VirtualBackgroundCard card) {
        // Without a session nothing is applied, saved or reported; only the failure toast appears.
        if (session == null) {
            ActivityUtils.showToast(AppResources9.string.conf_txt_video_action_fail_toast);
        } else {
            applyVirtualBg(card);
            HashMap<String, String> tMap = new HashMap<>();
            if (card != null) {
                tMap.put("type", String.valueOf(card.getCardType()));
                tMap.put("bgImageName", String.valueOf(card.getName()));
                tMap.put("bgImagePath", String.valueOf(card.getLabel()));
            }
            ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "virtual_background_set", tMap);
            DDLog.d(TAG, StringUtils.getAppendString("BTN_VIRTUAL_BACKGROUND_ITEM trackArgs:", JsonUtils6.mapToJsonString(tMap)));
        }
    }

    private void applyVirtualBg(VirtualBackgroundCard card) {
        DDLog.d(TAG, "set BgImageName = " + card.getName());
        if (this.session != null) {
            VirtualBgApi api = this.session.getComponent(VirtualBgApi.class);
            if (api != null) {
                String path;
                // Picture cards carry their file path in the label, while other cards use their
                // name as the path.
                if (card.getCardType() != TeleVBCardType.USER_CUSTOM_PIC && card.getCardType() != TeleVBCardType.INNER_PIC) {
                    path = card.getName();
                } else {
                    path = card.getLabel();
                }

                // An empty path skips setting and both saves, so the stored selection is left
                // unchanged.
                if (!TextUtils.isEmpty(path)) {
                    // The none card's name becomes an empty path, which clears the background; for
                    // example a card named TeleVBCardType.NONE.getCardName() calls
                    // setBackgroundImage with an empty string and saves an empty string.
                    if (TeleVBCardType.NONE.getCardName().equals(path)) {
                        path = "";
                    }

                    api.setBackgroundImage(path);
                    VbImagePrefs.saveSelectedVbImage(AppContextHolder.getInstance().getContext(), path);
                    // The card name, not the path, is stored here, and scrollToSelectedCard later
                    // looks the card up by it.
                    ConfSettings.setVirtualBgImageName(card.getName());
                    DDLog.d(TAG, "setSelectedVirtualBg:" + card.getName());
                }
            }
        }

    }

    /**
     * Only custom pictures count toward the limit; the none, built-in and add menu cards do not.
     */
    private boolean isCardLimitReached() {
        int count = this.adapter.getCustomPicCount();
        return count >= 12;
    }

    @Override
    public void onCustomPicClick(int position, UserPicCard card) {
        // Deletion always goes through the confirmation dialog first.
        this.showDeleteConfirmDialog(position, card);
    }

    /**
     * Runs the file deletion on the IO scheduler and shows the toast on the main thread; the
     * adapter was already updated by the caller before this runs.
     */
    void deleteCard(final UserPicCard card) {
        RxSingle.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Yields true only when the path is non-empty, the file exists and delete
                // succeeds; any other case shows the failure toast.
                if (!TextUtils.isEmpty(card.label)) {
                    File file = new File(card.label);
                    DDLog.d(TAG, "delete BgImageName = " + card.label + ", getAbsolutePath() = " + file.getAbsolutePath());
                    if (file.exists()) {
                        return file.delete();
                    }
                }

                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                boolean result = (Boolean)o;
                if (result) {
                    ActivityUtils.showToast(AppResources9.string.dt_common_delete);
                } else {
                    ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_card_delete_dialog_fail);
                }

            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                DDLog.e(TAG, "delete BgImageName e : " + throwable.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code openAlbum passes, and -1 is Activity.RESULT_OK, so canceled
        // picks and other requests are ignored.
        if (requestCode == 1000 && resultCode == -1 && 1000 == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            try {
                // Only the first result is used, since the album opens in single mode; a missing
                // or empty list throws here and ends in the load-failed toast.
                List<PhotoPickResult> list = (List)bundle.getSerializable(ALBUM_RESULT_KEY);
                String path = list.get(0).originUrl;
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                this.saveUserPicture(path);
            } catch (Exception e) {
                DDLog.e(TAG, "saveUserSelectPicture e : " + e.toString());
                ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_load_failed);
            }
        }

    }

    @Override
    public void onInvalidated() {
        if (!ActivityUtils.isActivityActive(this.getActivity())) {
            return;
        }

        DDLog.d(TAG, "onInvalidImageFileDeleted refresh cards");
        this.viewModel.loadCards(this.getActivity());
    }

    /**
     * Checks run in order: file format, readable size, a 4096 limit on each side, then a
     * small-size warning. For example 5000x3000 shows the too-big dialog, while a size of 0 shows
     * load failed.
     */
    private void saveUserPicture(final String path) {
        if (!PictureUtil.isImageFile(path)) {
            ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_card_add_pic_format_no_support_toast);
        } else {
            Point size = BitmapUtil2.getImageSize(path);
            if (size.x > 0 && size.y > 0) {
                DDLog.d(TAG, "set BgImageName w " + size.x + ", h = " + size.y);
                if (size.x <= 4096 && size.y <= 4096) {
                    // The warning needs both sides under 750, so 600x700 warns but 600x900 does
                    // not; after warning, the copy still goes ahead.
                    if (size.x < 750 && size.y < 750) {
                        this.showMinSizeDialog();
                    }

                    RxSingle.fromCallable(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            String extName = FileUtil3.getFileExtension(path);
                            DDLog.d(TAG, "set BgImageName extName = " + extName + ", imagePath = " + path);
                            // The copy goes into the virtual background folder under a new
                            // timestamp name that keeps the original extension.
                            String savePath = PictureUtil.getVbImageDir(getContext()) + PictureUtil.buildTimestampFileName(extName);
                            DDLog.i(TAG, "set BgImageName savePath = " + savePath);
                            // The path returned by the sampled copy replaces the planned one and
                            // is the one the card is looked up by.
                            savePath = FileUtil3.copyFileWithSampling(path, savePath, getContext());
                            DDLog.i(TAG, "set BgImageName savePath = " + savePath + " with sampling");
                            return savePath;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            String path = (String)o;
                            // An empty result path means nothing is added or selected.
                            if (!TextUtils.isEmpty(path)) {
                                VirtualBackgroundCard card = TeleVideoEffectVBFragment.this.viewModel.findCardByPath(path);
                                // For the first custom picture, the card from createCustomCard is
                                // inserted ahead of it; the delete path removes the dividing line
                                // once the count drops back to zero.
                                if (adapter.getCustomPicCount() == 0) {
                                    adapter.addCard(viewModel.createCustomCard(), false);
                                }

                                adapter.addCard(card);
                                // The newly added picture is applied straight away, through the
                                // same session check as a tap.
                                selectCard(card);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            DDLog.e(TAG, "add BgImageName e : " + throwable.toString());
                        }
                    });
                } else {
                    this.showTooBigDialog();
                }
            } else {
                ActivityUtils.showToast(AppResources9.string.dt_conf_virtual_load_failed);
            }
        }
    }

    /**
     * 显示不能添加更多图片的提示
     */
    private void showMaxCountDialog() {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());
        builder.setMessage(this.getContext().getString(AppResources9.string.dt_conf_virtual_support_localresource_max_count))
                .setPositiveButton(this.getContext().getString(AppResources9.string.dt_common_i_know), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog is shown only when the builder reports it can be shown; the other dialogs
        // below use the same guard.
        if (!builder.cannotShow()) {
            builder.show();
        }

    }

    private void showMinSizeDialog() {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());
        builder.setMessage(this
                .getContext().getString(AppResources9.string.dt_conf_virtual_imgpix_lessthan_min))
                .setPositiveButton(getContext().getString(AppResources9.string.dt_common_i_know),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        if (!builder.cannotShow()) {
            builder.show();
        }

    }

    private void showTooBigDialog() {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());
        // Captured when the dialog is built: with an activity the positive button reads
        // "re-choose" and reopens the album, otherwise it simply reads "sure" and closes.
        final boolean reChoice = getActivity() != null;
        AlertDialog.Builder okBuilder = builder.setMessage(this.getContext().getString(AppResources9.string.dt_conf_virtual_imgpix_outof_max))
                .setPositiveButton(this.getContext().getString(reChoice ? AppResources9.string.dt_conf_virtual_rechoice : AppResources9.string.dt_common_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (reChoice) {
                            // The activity may have gone while the dialog was open, so it is
                            // checked again before starting the album page.
                            if (!ActivityUtils.isActivityActive(TeleVideoEffectVBFragment.this.getActivity())) {
                                DDLog.d(TAG, "showTooBigPicPrompt reChoice Activity not active!");
                                return;
                            }

                            TeleVideoEffectVBFragment.this.openAlbum();
                        }

                    }
                });
        okBuilder.setNegativeButton(this.getContext().getString(AppResources9.string.dt_common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!builder.cannotShow()) {
            builder.show();
        }

    }

    private void showDeleteConfirmDialog(final int position, final UserPicCard card) {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(getContext());
        builder.setMessage(this.getContext().getString(AppResources9.string.dt_conf_virtual_delete_question))
                .setPositiveButton(this.getContext().getString(AppResources9.string.dt_conf_virtual_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DDLog.i(TAG, " delete card path = " + card.label);
                        // The card leaves the list at once; the file is removed afterwards, so the
                        // list shows it gone even if deleting the file fails.
                        adapter.removeCard(position);

                        //没有用户自定义图片时移除分割线
                        if (adapter.getCustomPicCount() == 0) {
                            adapter.removeDividingLine();
                        }
                        deleteCard(card);
                    }


                });
        builder.setNegativeButton(this.getContext()
                .getString(AppResources9.string.dt_common_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!builder.cannotShow()) {
            builder.show();
        }

    }

    private Bundle buildAlbumOptions() {
        // The initial capacity is a size hint only.
        Bundle bundle = new Bundle(16);
        // Asks for a result so the pick comes back through onActivityResult; single selection,
        // original picture, no crop, no compression and no video.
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

    private void openAlbum() {
        // The request code 1000 must match the check in onActivityResult.
        MainModuleUtils.navToAlbumPageForResult(getActivity(), 1000, buildAlbumOptions());
    }

    @Override
    public void onInitResult(boolean success, String msg) {
        DDLog.d(TAG, StringUtils3.concat("TeleVBFragment onInitFinish:", String.valueOf(success), " ", msg));
        // Edit mode is turned on whether or not initialization succeeded.
        this.adapter.setEditMode(true);
        if (!success) {
            // The toast appears only while the activity is active, but the error is always
            // committed and reported.
            if (ActivityUtils.isActivityActive(this.getActivity())) {
                DtToastTool.show(StringResolver.getString(AppResources9.string.dt_conf_virtual_load_failed), 0);
            }

            // The error is committed with code -1, and the message is added to the report only
            // when it is non-empty.
            VbInitMonitor.commitInitError(-1, msg);
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(msg)) {
                params.put("msg", msg);
            }

            ClickReporter.reportClickWithProps("vb_init_fail", params);
        }

    }

    /**
     * Inner rather than static so it can read the fragment's adapter to tell which item is last.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int lastSpacing;

        SpacingItemDecoration(int spacing, int lastSpacing) {
            this.spacing = spacing;
            this.lastSpacing = lastSpacing;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = this.spacing;
            outRect.bottom = 0;
            outRect.top = 0;
            int position = parent.getChildLayoutPosition(view);
            // Only the last item gets the wider gap; for example with 5 items, the item at
            // position 4 gets lastSpacing on its right and the others get spacing.
            if (parent.getChildLayoutPosition(view) == adapter.getItemCount() - 1) {
                outRect.right = this.lastSpacing;
            }

        }
    }

    @Override
    public String getPageName() {
        // Page name this fragment reports for tracking.
        return "Meetings_Room_SetVirtualBackground";
    }

    @Override
    public String getPageSpmCnt() {
        // Passed as the page identifier with every SPM click reported from this fragment.
        return "a21hs.b30270741";
    }
}
