/*
 * Lets the user pick, add and delete virtual backgrounds and applies the choice through
 * EffectUtils. onViewCreated creates the adapter with an empty list and loads entries on a
 * background thread: none, then, when NemoSDK supports it, blur, built-in images, user uploads and
 * a final add entry. Picking the add entry opens the gallery, and the result is saved as a file,
 * inserted before the add entry and selected. The selected position is kept in the shared
 * EffectViewModel, and onDestroy hands selectedItem to EffectUtils for later sessions. Visibility
 * hints before the view exists are held and replayed.
 */
package com.jalrovik.uisdk.effect.virtualbg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.effect.EffectViewModel;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import taurus.EffectUtils;
import taurus.AppExecutors;
import taurus.VirtualBgListener;
import taurus.VirtualBgUtils;

/**
 * 虚拟背景Fragment
 */
public class VirtualBgEffectFragment extends Fragment {
    private final Logger logger = Logger.getLogger(TAG);
    private static final String TAG = "VirtualBgEffectFragment";
    /**
     * Request code used to match the gallery result in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x113;

    private AppCompatActivity activity;
    private EffectViewModel viewModel;
    private RecyclerView recyclerView;

    private VirtualBackgroundAdapter adapter;

    //虚拟背景条目
    private List<VirtualBgEffectItem> items;
    private VirtualBgEffectItem selectedItem;

    private boolean viewCreated = false;
    private boolean pendingVisibleHint = false;

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onAttach(@NonNull @NotNull Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the owner, so this EffectViewModel also holds the saved position for
        // this page's later views.
        viewModel = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication()))
                .get(EffectViewModel.class);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.xy_fragment_effect, null);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(AppResources.id.rv_effect);

        VirtualBgUtils.initLocalBgFolder(activity, "1123");

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Starts empty; loadItems builds the entries on a background thread and adds them on the
        // main thread, so the first layout shows nothing until refreshAdapter runs.
        items = new ArrayList<>();

        adapter = new VirtualBackgroundAdapter(activity, items, new VirtualBgListener() {
            @Override
            public void onVirtualBgSelected(int pos, VirtualBgEffectItem item) {
                logger.info("onItemSelect pos: " + pos + ", type: " + item.bgType);
                // Tapping the current selection changes nothing and does not apply the background
                // again.
                if (selectedItem == item) {
                    //点击的是当前选中项，不处理
                    return;
                }
                // The add entry never becomes selected; it only opens the picker, and only when
                // some app can handle the pick intent and the fragment is still attached.
                if (item.bgType == 4) {
                    //点击的是添加项，选中状态不变，从相册中选图片
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    if (intent.resolveActivity(activity.getPackageManager()) != null && getActivity() != null) {
                        VirtualBgEffectFragment.this.startActivityForResult(
                                intent, VirtualBgEffectFragment.REQUEST_CODE_PICK_IMAGE);
                    }
                } else {
                    //选择bg,更新选中状态
                    selectedItem.curSelected = false;
                    item.curSelected = true;
                    adapter.notifyDataSetChanged();
                    selectedItem = item;
                    //viewmodel保存位置
                    viewModel.setVirtualBgPosition(pos);
                    EffectUtils.applyVirtualBg(item);
                }
            }

            @Override
            public void onVirtualBgUpdated(int pos, VirtualBgEffectItem item) {
                logger.info("onItemDelete pos: " + pos);
                //删除数据
                File delFile = new File(item.imgPath);
                delFile.delete();
                items.remove(item);
                //有个限制添加9个，所以删除后，需要更新添加按钮的状态
                updateAddEnabled();
                //选中第0个
                VirtualBgEffectItem defaultSelect = items.get(0);
                defaultSelect.curSelected = true;
                adapter.notifyDataSetChanged();
                selectedItem = defaultSelect;
                recyclerView.smoothScrollToPosition(0);
                viewModel.setVirtualBgPosition(0);
                EffectUtils.applyVirtualBg(selectedItem);

            }
        });

        recyclerView.setAdapter(adapter);
        //取消动画，否则Item移除会有闪动
        recyclerView.setItemAnimator(null);
        //异步加载数据
        loadItems();
        // Set right after loading starts, so a pending hint is replayed even if the list is still
        // being filled.
        viewCreated = true;
        if(pendingVisibleHint) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(viewCreated) {
                pendingVisibleHint = false;
                //虚拟背景页面不显示强度条
                viewModel.setBeautyEnabled(false);
            } else {
                pendingVisibleHint = true;
            }
        } else {
            pendingVisibleHint = false;
        }
    }

    private void loadItems() {
        AppExecutors.getInstance().backgroundThread().execute(() -> {
            //构建items文件条目数据
            buildItemList();
        });
    }

    /**
     * 构建数据包括：
     * 1. 加载 none 效果，如果SDK支持虚拟背景，加载 blur 效果
     * 2. 加载内置的虚拟背景
     * 3. 加载用户上传的虚拟背景
     * 4. 加载add图片，数量满了不可用
     */
    private void buildItemList() {
        // Filled here off the main thread and handed to the adapter's list on the main thread.
        List<VirtualBgEffectItem> items = new ArrayList<>();
        VirtualBgEffectItem selectedItem = null;
        items.add(new VirtualBgEffectItem(null, 0, false));
        // Without virtual background support the list holds only the none entry.
        if (NemoSDK.getInstance().isSupportVirtualBg()) {
            items.add(new VirtualBgEffectItem(null, 1, false));
            //加载内置的虚拟背景
            items.addAll(VirtualBgUtils.loadDefineResource(activity));
            //加载用户上传的虚拟背景
            items.addAll(VirtualBgUtils.loadUserResource(activity));
            //加载add图片，数量满了不可用
            items.add(new VirtualBgEffectItem(null, 4, false));
        }

        //通过mask匹配上次保存的虚拟背景
        VirtualBgEffectItem saveItem = EffectUtils.getVirtualBgItem();
        if (saveItem != null) {
            for (VirtualBgEffectItem item : items) {
                // Entries are matched by mask and not by position, so a saved background is found
                // even when uploads moved it; if none match, the entry at 0 is used.
                if(item.mask.equals(saveItem.mask)) {
                    selectedItem = item;
                    break;
                }
            }
        }
        //如果没有保存过虚拟背景，或者保存的背景已不存在，则使用默认项
        if (selectedItem == null) {
            selectedItem = items.get(0);
        }

        selectedItem.curSelected = true;
        int pos = items.indexOf(selectedItem);

        logger.info("init, bgType: " + selectedItem.bgType);

        // The list was filled off the main thread, so the adapter refresh and the scroll run on
        // the main thread.
        VirtualBgEffectItem selected = selectedItem;
        AppExecutors.getInstance().mainThread().execute(() -> {
            this.items.addAll(items);
            this.selectedItem = selected;
            updateAddEnabled();
            refreshAdapter(pos);
        });

    }

    private void refreshAdapter(int pos) {
        adapter.notifyDataSetChanged();
        // The scroll is posted so it runs after the refreshed layout has the new rows.
        recyclerView.post(() -> {
            scrollToItem(pos);
        });
    }

    private void scrollToItem(int pos) {
        recyclerView.scrollToPosition(pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A cancelled pick or an empty result leaves everything unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                handlePickedImage(data.getData());
            }
        }
    }


    /**
     * 在后台线程保存并应用选中的图片
     *
     * @param uri uri
     */
    public void  handlePickedImage(Uri uri) {
        AppExecutors.getInstance().backgroundThread().execute(() -> {
            this.addPickedImage(uri);
        });
    }

    /**
     * 保存并选择新加入的虚拟背景，包括：
     * 1. 保存uri图片文件到文件夹中
     * 2. 更新选中项：选中自身，其他未选中(通过创建item)
     * 3. 更新添加按钮的状态
     * 4. 应用虚拟背景
     */
    private void addPickedImage(Uri uri) {
        // The file is saved on a background thread; an empty path means saving failed and nothing
        // else changes.
        String filePath = VirtualBgUtils.saveUserVirtualBg(activity, uri);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        AppExecutors.getInstance().mainThread().execute(() -> {
            //更新选中项状态，上一个选中项=未选中，新的选中项=自己
            if (selectedItem != null) {
                selectedItem.curSelected = false;
            }
            //创建新条目并设置为选中效果
            VirtualBgEffectItem newItem = new VirtualBgEffectItem(filePath, 3, true);
            //添加新条目到最后一个，也就是按钮的前面
            items.add(items.size() - 1, newItem);
            //更新选中项
            selectedItem = newItem;
            //有个限制添加9个，所以添加后，需要更新状态
            updateAddEnabled();

            this.applyPickedItem(newItem);
        });

    }

    /**
     * 将选中位置保存到ViewModel，刷新列表并滚动，再将虚拟背景效果应用到SDK
     * @param newItem 待应用的虚拟背景item
     */
    private void applyPickedItem(VirtualBgEffectItem newItem) {
        // The position is looked up again on the main thread so the ViewModel stores where the new
        // entry is after the insert.
        int adapterPos = items.indexOf(selectedItem);
        viewModel.setVirtualBgPosition(adapterPos);
        adapter.notifyDataSetChanged();
        recyclerView.post(() -> {
            // Scrolling to the last row brings the add entry into view, with the new entry just
            // before it.
            scrollToLast();
        });
        EffectUtils.applyVirtualBg(newItem);
    }

    private void scrollToLast() {
        // Assumes the list is not empty; the last index is the add entry when virtual backgrounds
        // are supported.
        recyclerView.smoothScrollToPosition(items.size() - 1);
    }

    /**
     * 由于添加虚拟背景限制为9个，达到9个虚拟背景后添加按钮显示为失效状态，禁止添加虚拟背景
     * 内置的虚拟背景不影响计数
     */
    private void updateAddEnabled() {
        // Only type 3 entries count, so built-in images never use up the limit; 8 uploads leave
        // the add entry enabled and 9 disable it.
        int uploadCount = 0;
        for (VirtualBgEffectItem bgItem : items) {
            if (bgItem.bgType == 3) {
                uploadCount++;
            }
        }
        // The last entry is taken as the add entry, which every add and delete path keeps at the
        // end.
        VirtualBgEffectItem addItem = items.get(items.size() - 1);
        if (uploadCount < 9) {
            addItem.enabled = true;
        } else {
            addItem.enabled = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //保存selectedItem
        EffectUtils.setVirtualBgItem(selectedItem);
    }
}
