/*
 * Shows the video filter choices as a horizontal list and applies the chosen filter and its
 * strength through EffectUtils. onCreate builds the fixed item list and restores the last choice
 * and each filter's strength from a saved FilterEffectSaveModel. Taps go from FilterAdapter to
 * onItemSelected, and seek bar and none-switch changes arrive as LiveData from the shared
 * EffectViewModel. Every change is written into saveModel, which onDestroy hands back to
 * EffectUtils, so the next fragment starts from the same filter and strengths. Visibility hints
 * that come before the view exists are held and replayed from onViewCreated.
 */
package com.jalrovik.uisdk.effect.filter;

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

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import taurus.EffectUtils;

/**
 * 1. 效果保存机制：选择滤镜，需要保存上次选择的滤镜id和该滤镜上次调整的强度，按照滤镜id保存到Map中，方便获取
 * 如果在当前会议中选择的滤镜，离开会议后，需要保存到磁盘中，下次新会议可以直接读取使用，就是上次选择的滤镜
 */
public class FilterEffectFragment extends Fragment {
    private final Logger logger = Logger.getLogger(TAG);
    private static final String TAG = "FilterEffectFragment";
    /**
     * Built once in onCreate in display order and passed to FilterAdapter by reference, so changes
     * to level and selected made here appear on the adapter's next refresh; index 0 is always the
     * none entry, which the visibility checks rely on.
     */
    private final List<FilterItem> items = new ArrayList<>();

    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private EffectViewModel viewModel;

    /**
     * 记录当前选中的滤镜项
     */
    private FilterItem selectedItem;
    /**
     * 记录滤镜选中强度值，只要切换了滤镜，页面关闭后就需要记录
     */
    private FilterEffectSaveModel saveModel;

    /**
     * Together with pendingVisibleHint, this lets a visibility hint that arrives before
     * onViewCreated be stored and replayed once recyclerView and the observers exist, instead of
     * touching a null recyclerView.
     */
    private boolean viewCreated = false;
    private boolean pendingVisibleHint = false;

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity or this cast throws; both onAttach overloads store
        // the same reference, which onCreate needs as the ViewModel owner.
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
        // The activity is the ViewModel owner, so the fragment shares one EffectViewModel instance
        // with every other fragment of that activity that asks for the same class.
        viewModel = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(EffectViewModel.class);
        //构造列表条目, 该顺序就是最后的展示顺序, 暂写死
        items.add(new FilterItem("FilterNone", AppResources.string.xy_str_effect_beauty_none, AppResources.drawable.xy_ic_effect_none_un_focus, 0));
        items.add(new FilterItem("Concise", AppResources.string.xy_str_effect_filter_laconic, AppResources.drawable.xy_ic_effect_laconic));
        items.add(new FilterItem("Natural", AppResources.string.xy_str_effect_filter_natural, AppResources.drawable.xy_ic_effect_natural));
        items.add(new FilterItem("Exquisite", AppResources.string.xy_str_effect_filter_exquisite, AppResources.drawable.xy_ic_effect_exquisite));
        items.add(new FilterItem("Peaceful", AppResources.string.xy_str_effect_filter_peaceful, AppResources.drawable.xy_ic_effect_peaceful));
        items.add(new FilterItem("Soft", AppResources.string.xy_str_effect_filter_soft, AppResources.drawable.xy_ic_effect_soft));
        items.add(new FilterItem("LightLuxury", AppResources.string.xy_str_effect_filter_light_luxury, AppResources.drawable.xy_ic_effect_light_luxury));
        items.add(new FilterItem("Youth", AppResources.string.xy_str_effect_filter_youth, AppResources.drawable.xy_ic_effect_youth));
        items.add(new FilterItem("Rain", AppResources.string.xy_str_effect_filter_after_rain, AppResources.drawable.xy_ic_effect_after_rain));
        items.add(new FilterItem("Campus", AppResources.string.xy_str_effect_filter_campus, AppResources.drawable.xy_ic_effect_campus));
        items.add(new FilterItem("Warmth", AppResources.string.xy_str_effect_filter_enthusiasm, AppResources.drawable.xy_ic_effect_enthusiasm));
        items.add(new FilterItem("Refreshing", AppResources.string.xy_str_effect_filter_fresh, AppResources.drawable.xy_ic_effect_fresh));
        items.add(new FilterItem("Galaxy", AppResources.string.xy_str_effect_filter_galaxy, AppResources.drawable.xy_ic_effect_galaxy));
        items.add(new FilterItem("Pure", AppResources.string.xy_str_effect_filter_clear, AppResources.drawable.xy_ic_effect_clear));
        items.add(new FilterItem("Dawn", AppResources.string.xy_str_effect_filter_morning, AppResources.drawable.xy_ic_effect_morning));
        items.add(new FilterItem("Dream", AppResources.string.xy_str_effect_filter_dream, AppResources.drawable.xy_ic_effect_dream));
        items.add(new FilterItem("Highlight", AppResources.string.xy_str_effect_filter_highlight, AppResources.drawable.xy_ic_effect_highlight));
        items.add(new FilterItem("Elegant", AppResources.string.xy_str_effect_filter_elegant, AppResources.drawable.xy_ic_effect_elegant));
        items.add(new FilterItem("Nostalgia", AppResources.string.xy_str_effect_filter_replacement, AppResources.drawable.xy_ic_effect_replacement));
        items.add(new FilterItem("Dark", AppResources.string.xy_str_effect_filter_dark_tone, AppResources.drawable.xy_ic_effect_dark_tone));
        items.add(new FilterItem("Retro", AppResources.string.xy_str_effect_filter_old_film, AppResources.drawable.xy_ic_effect_old_film, 100));

        //尝试获取上次保存的滤镜的选择项
        saveModel = EffectUtils.getFilterSaveModel();
        // One pass both finds the saved filter and restores strengths; for example, with
        // effectType "Natural" and a map holding Natural=35 and Dream=80, Natural becomes selected
        // with level 35 and Dream gets 80, while the rest keep their defaults.
        if(saveModel != null) {
            //保存数据不为空,先查询使用哪个,设置对应的selectedItem
            for (FilterItem item : items) {
                // The loop has no break on a match, because every later item still needs its saved
                // level read from the map.
                if(item.type.equals(saveModel.effectType)) {
                    selectedItem = item;
                }
                //单独维护每个滤镜对应的强度值,每次切换滤镜，先查当前滤镜的强度Level
                Integer level = saveModel.effectLevelMap.get(item.type);
                if(level != null) {
                    item.level = level;
                }
            }
        } else {
            logger.info("getSavedFilterSaveModel == null");
            //保存数据为空，说明没有保存过，那么先new一个saveModel，这样第一次修改也会保存到
            saveModel = new FilterEffectSaveModel();
        }

        //没有保存或者保存的滤镜项无法匹配，则默认为none
        if (selectedItem == null) {
            // Reached both when nothing was saved and when the saved type matches no item; the
            // model is then rewritten to the none entry, so onDestroy persists FilterNone at level
            // 0.
            selectedItem = items.get(0);
            saveModel.effectType = selectedItem.type;
            saveModel.effectLevel = selectedItem.level;
        }
        // Only this item is flagged selected at start, so the adapter draws exactly one border.
        selectedItem.selected = true;
        logger.info("init, effectType: "+ selectedItem.type + ", filterLevel: " + selectedItem.level);

    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.xy_fragment_effect, null);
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
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(viewCreated) {
                // The view exists, so any pending hint is consumed here and not replayed a second
                // time.
                pendingVisibleHint = false;
                //选中项不是None时显示强度条
                viewModel.setBeautyEnabled(items.indexOf(selectedItem) != 0);
                //恢复滤镜强度
                viewModel.setFilterLevel(selectedItem.level);
                //滚动到当前选中项
                int pos = items.indexOf(selectedItem);
                recyclerView.scrollToPosition(pos);
            } else {
                pendingVisibleHint = true;
            }
        } else {
            pendingVisibleHint = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(AppResources.id.rv_effect);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        //构建适配器实例
        FilterAdapter adapter = new FilterAdapter(activity, items);
        recyclerView.setAdapter(adapter);
        //条目点击事件
        adapter.setSelectedItem((pos, item) -> {
            onItemSelected(adapter, pos, item);
        });

        //监听强度条的变化，应用滤镜效果
        viewModel.getFilterLevelLiveData().observe(getViewLifecycleOwner(), integer -> {
            onEffectLevelChanged(integer);
        });

        //监听NoneSwitch变化
        viewModel.getCompareActiveLiveData().observe(getViewLifecycleOwner(), (isNone ) -> {
            onNoneToggled(isNone);
        });

        // Set only after the adapter and observers are ready, so a replayed hint finds everything
        // it uses.
        viewCreated = true;
        if (pendingVisibleHint) {
            setUserVisibleHint(true);
        }

    }

    /**
     * 点击条目更新数据：
     * 1. 滤镜列表选中效果更新notifyDataSetChanged
     * 2. 更新强度条，刷新为选中项的滤镜效果
     */
    private void onItemSelected(FilterAdapter adapter, int pos, FilterItem item) {
        // A second tap on the current filter changes nothing and is not written again.
        if (item == selectedItem) {
            return;
        }
        // The old flag is cleared before the refresh so only the new item is drawn with a border.
        selectedItem.selected = false;
        //更新选中项
        item.selected = true;
        adapter.notifyDataSetChanged();
        selectedItem = item;
        logger.info("select filter item, filterType: "+ selectedItem.type + ", filterLevel: " + selectedItem.level);
        saveModel.effectType = selectedItem.type;
        saveModel.effectLevel = selectedItem.level;
        // The level is written to the map even when unchanged, so this filter's strength is found
        // on the next restore.
        saveModel.effectLevelMap.put(selectedItem.type, selectedItem.level);
        //通知view更新
        //选择None的时候隐藏强度条
        viewModel.setBeautyEnabled(pos != 0);
        //恢复滤镜强度
        viewModel.setFilterLevel(selectedItem.level);
    }

    /**
     * 监听强度变化，应用滤镜效果
     */
    private void onEffectLevelChanged(Integer progress) {
        // Progress events come through the shared ViewModel and can fire while another page is
        // showing; they are ignored unless this page is visible, so they never change the filter
        // strength.
        if(!getUserVisibleHint()) {
            //当前不在滤镜页面，不处理
            return;
        }
        // The strength belongs to the selected filter only; for example, moving the bar to 40
        // while Youth is selected stores Youth=40 in the map and applies Youth at 40, and other
        // filters keep their own values.
        selectedItem.level = progress;
        saveModel.effectLevel = selectedItem.level;
        saveModel.effectLevelMap.put(selectedItem.type, progress);
        EffectUtils.applyVideoEffect(selectedItem.type, selectedItem.level);
        logger.info("update effect level, type: " + selectedItem.type + ". progress: " + progress);
    }


    private void onNoneToggled(Boolean isNone) {
        if(!getUserVisibleHint()) {
            //当前不在滤镜页面，不处理
            return;
        }
        if (isNone) {
            //去除效果
            EffectUtils.applyVideoEffect("FilterNone", 0);
        } else {
            //应用效果
            EffectUtils.applyVideoEffect(selectedItem.type, selectedItem.level);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("onDestroy save filter model");
        // saveModel is always non-null by this point because onCreate creates one when nothing was
        // saved.
        EffectUtils.setFilterSaveModel(saveModel);
    }

    /**
     * 条目点击监听逻辑：
     * 1. item的view设置TAG，获取index
     * 2. 通过index获取item
     * 3. 通知fragment选中事件，应用对应的滤镜
     */
    static class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        private final Context context;
        private final FilterClickListener clickListener;
        private final List<FilterItem> items;
        //Fragment的条目点击事件接口
        private FilterAdapter.OnFilterItemClickListener selectedItem;

        /**
         * Keeps the list reference it is given, so the fragment's changes to items appear after
         * notifyDataSetChanged without passing a new list.
         */
        public FilterAdapter(Context context, List<FilterItem> items) {
            this.context = context;
            this.items = items;
            this.clickListener = new FilterClickListener();
        }

        public void setSelectedItem(FilterAdapter.OnFilterItemClickListener selectedItem) {
            this.selectedItem = selectedItem;
        }

        @NonNull
        @NotNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(AppResources.layout.xy_item_effect_filter, parent, false);
            return new FilterViewHolder(root);
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull FilterViewHolder holder, int position) {
            FilterItem item = items.get(position);
            //条目选中状态
            holder.border.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            //文本
            holder.title.setText(item.nameRes);

            //展示图片,第0个图片展示为none,不同状态展示不同的图片
            if (position == 0) {
                holder.icon.setImageResource(item.selected ? AppResources.drawable.xy_ic_effect_none_focus : AppResources.drawable.xy_ic_effect_none_un_focus);
            } else {
                holder.icon.setImageResource(item.iconRes);
            }
            //文字选中状态
            holder.title.setSelected(item.selected);
            //view标记为position
            holder.itemView.setTag(position);
            //设置点击事件
            holder.itemView.setOnClickListener(clickListener);

        }

        class FilterClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                Object item = v.getTag();
                // Only views tagged during binding are handled, and the tap is dropped when no
                // listener is set.
                if (item instanceof Integer) {
                    if (selectedItem != null) {
                        int pos = (int)item;
                        FilterItem filterItem = items.get(pos);
                        selectedItem.onItemClick(pos, filterItem);
                    }
                }
            }
        }

        interface OnFilterItemClickListener {
            void onItemClick(int position, FilterItem item);
        }
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {

        public final View border;
        public final ImageView icon;
        public final TextView title;

        public FilterViewHolder(@NonNull @NotNull View root) {
            super(root);
            icon = root.findViewById(AppResources.id.iv_filter);
            border = root.findViewById(AppResources.id.v_border);
            title = root.findViewById(AppResources.id.tv_filter_title);
        }
    }

    public static class FilterItem {
        //滤镜类型
        public String type;
        //名字
        public int nameRes;
        //效果图
        public int iconRes;
        //是否选中
        public boolean selected;
        //滤镜强度
        public int level;

        /**
         * Filters made with this constructor start at strength 60.
         */
        public FilterItem(String type, int nameRes, int res) {
            this.type = type;
            this.nameRes = nameRes;
            this.iconRes = res;
            this.level = 60;
        }

        public FilterItem(String type, int nameRes, int res, int level) {
            this.type = type;
            this.nameRes = nameRes;
            this.iconRes = res;
            this.level = level;
        }
    }
}
