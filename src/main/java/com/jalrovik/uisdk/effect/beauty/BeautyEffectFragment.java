/*
 * Shows the beauty effects as a horizontal list, remembers which one is chosen and at what level,
 * and applies the effect to video through EffectUtils. onCreate builds four fixed items and
 * applies a saved BeautyEffectSaveModel over them. onViewCreated wires up the adapter and the
 * activity-scoped EffectViewModel's level and switch LiveData. Item clicks update the selection,
 * the view model and the save model; level and switch changes are applied only while the panel is
 * marked visible to the user. setUserVisibleHint pushes the state into the view model, waiting
 * until the view exists, and onDestroy stores the save model for the next instance.
 */
package com.jalrovik.uisdk.effect.beauty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.effect.EffectViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import taurus.EffectUtils;

/**
 * 美化面板
 */
public class BeautyEffectFragment extends Fragment {

  private static final String TAG = "BeautyEffectFragment";
  private final Logger logger = Logger.getLogger(TAG);
  private RecyclerView recyclerView;
  private final List<EffectItem> effectItems = new ArrayList<>();
  private EffectViewModel viewModel;
  private AppCompatActivity activity;
  private EffectItemAdapter adapter;
  /**
   * After onCreate this always points at an element of effectItems, and that element's selected
   * flag is the only one set to true.
   */
  private EffectItem selectedItem = null;
  /**
   * Together with pendingVisibleHint, this holds back the work in setUserVisibleHint until the
   * RecyclerView and observers exist.
   */
  private boolean viewCreated = false;
  private boolean pendingVisibleHint = false;
  private BeautyEffectSaveModel saveModel;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    activity = (AppCompatActivity) context;
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    this.activity = (AppCompatActivity) activity;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //创建ViewModel
    viewModel =
        new ViewModelProvider(
                activity, new ViewModelProvider.NewInstanceFactory())
            .get(EffectViewModel.class);

    // The order matters: position 0 must be the None item, because onItemSelected and
    // setUserVisibleHint treat index 0 as effect off. Smoothing starts at 25 and the others at 0,
    // until saved levels replace them.
    EffectItem beautyNoneItem =
        new EffectItem(
            "BeautyNone",
            AppResources.string.xy_str_effect_beauty_none,
            AppResources.drawable.xy_ic_effect_none_un_focus,
            AppResources.drawable.xy_ic_effect_none_focus, 0);

    EffectItem beautySmoothItem =
        new EffectItem(
            "Smooth",
            AppResources.string.xy_str_effect_beauty_dermabrasion,
            AppResources.drawable.xy_ic_effect_dermabrasion_un_focus,
            AppResources.drawable.xy_ic_effect_dermabrasion_focus, 25);

    EffectItem beautyWhitenItem =
        new EffectItem(
            "Whiten",
            AppResources.string.xy_str_effect_beauty_whitening,
            AppResources.drawable.xy_ic_effect_whitening_un_focus,
            AppResources.drawable.xy_ic_effect_whitening_focus, 0);

    EffectItem beautyBlushItem =
        new EffectItem(
            "Blush",
            AppResources.string.xy_str_effect_beauty_ruddy,
            AppResources.drawable.xy_ic_effect_ruddy_un_focus,
            AppResources.drawable.xy_ic_effect_ruddy_focus, 0);

    effectItems.add(beautyNoneItem);
    effectItems.add(beautySmoothItem);
    effectItems.add(beautyWhitenItem);
    effectItems.add(beautyBlushItem);

    // Saved levels override the defaults per type, and the saved effectType picks the selection.
    // For example, a model with effectType "Whiten" and {"Whiten":40} selects Whiten at 40 and
    // leaves Smooth at 25. A new model is created when nothing was saved, so later writes always
    // have a target.
    saveModel = EffectUtils.getBeautySaveModel();
    if (saveModel != null) {
      for (EffectItem effectItem : effectItems) {
        if (effectItem.type.equals(saveModel.effectType)) {
          selectedItem = effectItem;
        }
        Integer level = saveModel.effectLevelMap.get(effectItem.type);
        if (level != null) {
          effectItem.level = level;
        }
      }
    } else {
      logger.info("getSavedBeautySaveModel == null");
      saveModel = new BeautyEffectSaveModel();
    }

    // Covers both cases: no saved model, and a saved type that matches none of the four items.
    if (selectedItem == null) {
      //默认选择第一个None
      selectedItem = effectItems.get(0);
      saveModel.effectType = selectedItem.type;
    }
    selectedItem.selected = true;
    logger.info(
        "init, effectType: " + selectedItem.type + ", filterLevel: " + selectedItem.level);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(AppResources.layout.xy_fragment_effect, null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(AppResources.id.rv_effect);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    adapter = new EffectItemAdapter(activity, effectItems);
    recyclerView.setAdapter(adapter);

    adapter.setItemClickListener((position, item) -> onItemSelected(position, item));

    viewModel.getFilterLevelLiveData().observe(getViewLifecycleOwner(), progress -> onLevelChanged(progress));
    viewModel.getCompareActiveLiveData().observe(getViewLifecycleOwner(), selected -> onEffectSwitched(selected));

    viewCreated = true;
    if (pendingVisibleHint) {
      setUserVisibleHint(true);
    }
  }

  //选中滤镜效果
  private void onItemSelected(int position, EffectItem item) {
    // Clicking the current item does nothing, so the view model is not updated again.
    if (item == selectedItem) {
      return;
    }
    selectedItem.selected = false;
    item.selected = true;
    // Rebinding every row redraws the two changed rows and also refreshes every row's position
    // tag.
    adapter.notifyDataSetChanged();

    selectedItem = item;
    logger.info(
        "select filter item, filterType: "
            + selectedItem.type
            + ", filterLevel: "
            + selectedItem.level);

    //非None项时启用效果
    viewModel.setBeautyEnabled(position != 0);
    //同步该效果的当前强度
    viewModel.setFilterLevel(selectedItem.level);

    saveModel.effectType = selectedItem.type;
    // Choosing None empties the active types but keeps effectLevelMap, so earlier levels come back
    // when those items are picked again.
    if (selectedItem.type.equals("BeautyNone")) {
      saveModel.effectiveEffectTypes.clear();
    } else {
      saveModel.effectiveEffectTypes.add(selectedItem.type);
      saveModel.effectLevelMap.put(selectedItem.type, selectedItem.level);
    }
  }

  //滤镜强度变化
  private void onLevelChanged(Integer progress) {
    // The view model is scoped to the activity, so its LiveData can change while this panel is not
    // the one being shown; only a visible panel applies the level. The new value is stored on the
    // item and in the save model before EffectUtils applies it.
    if (!getUserVisibleHint()) {
      return;
    }
    selectedItem.level = progress;
    saveModel.effectLevelMap.put(selectedItem.type, progress);

    //执行美化，传递相应的效果类型和美化强度
    EffectUtils.setVideoEffect2(selectedItem.type, selectedItem.level);

    logger.info("update effect level, type: " + selectedItem.type + ". progress: " + progress);
  }

  //开关状态改变，为true时将强度设置为0
  private void onEffectSwitched(Boolean selected) {
    if (!getUserVisibleHint()) {
      return;
    }
    // The switch never changes the stored level: true applies 0 for the current type, and false
    // applies the item's level again, for example 25 for Smooth.
    if (selected) {
      EffectUtils.setVideoEffect2(selectedItem.type, 0);
    } else {
      EffectUtils.setVideoEffect2(selectedItem.type, selectedItem.level);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    viewCreated = false;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // If the view does not exist yet, only the pending flag is set; onViewCreated then calls this
    // method again once the list and observers are ready.
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (viewCreated) {
        pendingVisibleHint = false;
        // Scrolls to the selected item and sends the enabled state and level again, so the shared
        // view model matches this panel's selection.
        recyclerView.scrollToPosition(effectItems.indexOf(selectedItem));
        //非None项时启用效果
        viewModel.setBeautyEnabled(effectItems.indexOf(selectedItem) != 0);
        //同步该效果的当前强度
        viewModel.setFilterLevel(selectedItem.level);
      } else {
        pendingVisibleHint = true;
      }
    } else {
      pendingVisibleHint = false;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    logger.info("onDestroy save beauty model");
    // Saves the selection and the per-type levels so the next onCreate can restore them through
    // EffectUtils.getBeautySaveModel.
    EffectUtils.setBeautySaveModel(saveModel);
  }

  /**
   * 选中滤镜内容数据结构
   **/
  public static class EffectItem {

    public int unfocusedIcon;
    public int focusedIcon;
    public int titleRes;
    public String type;
    public boolean selected;
    /**
     * Default for the four-argument constructor; the five-argument constructor overwrites it.
     */
    public int level = 25;

    public EffectItem(String type, int titleRes, int unfocusedIcon, int focusedIcon) {
      this.type = type;
      this.titleRes = titleRes;
      this.unfocusedIcon = unfocusedIcon;
      this.focusedIcon = focusedIcon;
    }

    public EffectItem(String type, int titleRes, int unfocusedIcon, int focusedIcon, int level) {
      this.type = type;
      this.titleRes = titleRes;
      this.unfocusedIcon = unfocusedIcon;
      this.focusedIcon = focusedIcon;
      this.level = level;
    }
  }

  /**
   * 滤镜效果列表适配器
   **/
  static class EffectItemAdapter extends RecyclerView.Adapter<EffectViewHolder> {

    private final Context context;
    private final List<EffectItem> items;
    private OnItemClickListener2 itemClickListener;
    /**
     * One listener instance is shared by all rows, and each row's position is read from its view
     * tag.
     */
    private final ItemClickHandler clickHandler;

    /**
     * 回调接口
     */
    interface OnItemClickListener2 {
      void onItemClick(int position, EffectItem item);
    }

    /**
     * 统一点击事件处理器
     */
    class ItemClickHandler implements View.OnClickListener {

      @Override
      public void onClick(View view) {
        Object tag = view.getTag();
        // Ignores views without an Integer tag and any click made before a listener is set.
        if (tag instanceof Integer && itemClickListener != null) {
          int position = (int) tag;
          EffectItem clickedItem = items.get(position);
          itemClickListener.onItemClick(position, clickedItem);
        }
      }
    }

    public EffectItemAdapter(Context context, List<EffectItem> items) {
      this.context = context;
      this.items = items;
      this.clickHandler = new ItemClickHandler();
    }

    public void setItemClickListener(OnItemClickListener2 listener) {
      this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView =
          LayoutInflater.from(context).inflate(AppResources.layout.xy_item_effect_beauty, parent,
              false);
      return new EffectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
      EffectItem item = items.get(position);

      // 设置显示内容
      holder.border.setVisibility(item.selected ? View.VISIBLE : View.GONE);
      holder.title.setText(item.titleRes);
      holder.icon.setImageResource(
          item.selected ? item.focusedIcon : item.unfocusedIcon);
      holder.title.setSelected(item.selected);

      // 设置点击事件（复用同一实例 + tag 存储 position）
      holder.itemView.setTag(position);
      holder.itemView.setOnClickListener(clickHandler);
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty.
      return items == null ? 0 : items.size();
    }
  }

  /**
   * ViewHolder
   **/
  static class EffectViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final View border;

    public EffectViewHolder(@NonNull View itemView) {
      super(itemView);
      icon = itemView.findViewById(AppResources.id.iv_beauty);
      border = itemView.findViewById(AppResources.id.v_border);
      title = itemView.findViewById(AppResources.id.tv_beauty_title);
    }
  }
}
