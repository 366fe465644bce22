/*
 * Backs a RecyclerView of virtual background cards. A static list ITEMS holds the cards,
 * getItemViewType turns each card's type into a ViewHolder choice, and bindViewHolder casts the
 * card to the matching subtype. Selection is stored on the cards themselves; updateSelectedCard,
 * selectCardByName, selectCard and removeCard rewrite those flags and refresh rows, and the click
 * listeners hand tapped cards back to the owner. Because ITEMS is static, every adapter instance
 * shares one list. selectCard can start a picture download for an uncached inner card and
 * refreshes the rows again when it ends.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.v2;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.AddMenuCard;
import taurus.AppResources;
import taurus.CallResult;
import taurus.ClickReporter;
import taurus.InnerBgCard;
import taurus.NoneCard;
import taurus.NormalCard;
import taurus.PictureUtil;
import taurus.ResourceCard;
import taurus.ResultCallback;
import taurus.StringResolver;
import taurus.UserPicCard;
import taurus.VirtualBackgroundCard;
import taurus.VirtualBgApi;

public class TeleVBAdapterV2 extends RecyclerView.Adapter {
    /**
     * 特效数据
     */
    private final static List<VirtualBackgroundCard> ITEMS = new ArrayList<>();
    /**
     * addCard inserts every new card at this index, so ITEMS must already hold at least two cards;
     * List.add rejects an index past the size.
     */
    private final static int INSERT_POSITION = 2;
    /**
     * 特效点击事件监听器
     */
    private OnCardClickListener cardClickListener;
    /*
       自定义照片点击监听器
     */
    private OnCustomPicClickListener customPicClickListener;
    private final ImageMagician imageLoader;
    /**
     * While true, selected cards skip the loading mask in NormalCardViewHolder.bindData; changing
     * it rebinds every row.
     */
    private boolean editMode;
    /**
     * Supplies the current background state that setCards uses to re-mark the selected card after
     * new data arrives.
     */
    private VirtualBgApi selectedCardProvider;

    public TeleVBAdapterV2() {
        // Fetched once per adapter and used only when binding user picture rows.
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AbsViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public void setSelectedCardProvider(VirtualBgApi provider) {
        selectedCardProvider = provider;
    }

    /**
     * An empty or null state selects the card named as the NONE type; any other state selects
     * cards whose label equals it. Only rows whose flag actually flipped are notified, so moving
     * the selection from position 3 to position 5 notifies just those two rows.
     */
    public void updateSelectedCard(String state) {
        boolean isEmpty = TextUtils.isEmpty(state);
        List<Integer> updatedPositions = new ArrayList<>();
        for (int i = 0; i < ITEMS.size(); i++) {
            VirtualBackgroundCard card = ITEMS.get(i);
            if (card != null) {
                boolean oldSelected = card.isSelected();
                boolean newSelected;
                if (isEmpty) {
                    // no background
                    newSelected = TextUtils.equals(card.name, TeleVBCardType.NONE.getCardName());
                } else {
                    newSelected = TextUtils.equals(state, card.label);
                }
                if (oldSelected != newSelected) {
                    card.setSelected(newSelected);
                    updatedPositions.add(i);
                }
            }
        }
        for (Integer pos : updatedPositions) {
            notifyItemChanged(pos);
        }
    }

    public AbsViewHolder createCardViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type id not listed here, INNER_PIC included, gets an InnerCardViewHolder.
        if (TeleVBCardType.NONE.getTypeId() == viewType) {
            return new NoneCardViewHolder(parent);
        } else if (TeleVBCardType.ADD_MENU.getTypeId() == viewType) {
            return new AddMenuViewHolder(parent);
        } else if (TeleVBCardType.USER_CUSTOM_PIC.getTypeId() == viewType) {
            return new UserCustomViewHolder(parent);
        } else if (TeleVBCardType.DIVIDING_LINE.getTypeId() == viewType) {
            return new DividingViewHolder(parent);
        } else {
            return new InnerCardViewHolder(parent);
        }
    }

    public void bindViewHolder(@NonNull AbsViewHolder holder, int position) {
        // Each branch casts the card to the subtype its type id implies, so a card whose class
        // does not match its type throws ClassCastException. Dividing line rows match no branch
        // and bind nothing.
        if (getItemViewType(position) == TeleVBCardType.NONE.getTypeId()) {
            NoneCard cardItem = (NoneCard) ITEMS.get(position);
            ((NoneCardViewHolder) holder).bindData(cardItem, position);
        } else if (getItemViewType(position) == TeleVBCardType.ADD_MENU.getTypeId()) {
            AddMenuCard cardItem = (AddMenuCard) ITEMS.get(position);
            ((AddMenuViewHolder) holder).bindData(cardItem, position);
        } else if (getItemViewType(position) == TeleVBCardType.USER_CUSTOM_PIC.getTypeId()) {
            // User and inner rows share NormalCardViewHolder.bindData, which tells the two kinds
            // apart by the card's class.
            NormalCard cardItem = (NormalCard) ITEMS.get(position);
            ((NormalCardViewHolder) holder).bindData(cardItem, position);
        } else if (getItemViewType(position) == TeleVBCardType.INNER_PIC.getTypeId()) {
            NormalCard cardItem = (NormalCard) ITEMS.get(position);
            ((NormalCardViewHolder) holder).bindData(cardItem, position);
        }
    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The card's own type picks the holder, so the order of ITEMS alone fixes which layout
        // each row uses.
        return ITEMS.get(position).getCardType().getTypeId();
    }

    public void setCards(List<VirtualBackgroundCard> items) {
        // Null or empty input keeps the current cards, but the selection is still re-synced below
        // whenever a provider is set.
        if (items != null && items.size() > 0) {
            ITEMS.clear();
            ITEMS.addAll(items);
            notifyDataSetChanged();
        }
        if (selectedCardProvider != null) {
            updateSelectedCard(selectedCardProvider.getVirtualBgState());
        }
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    private void insertCard(int index, VirtualBackgroundCard card) {
        // Changes ITEMS only; each caller decides how to notify the view.
        ITEMS.add(index, card);
    }

    public void addCard(VirtualBackgroundCard card) {
        addCard(card, true);
    }

    public void addCard(VirtualBackgroundCard card, boolean select) {
        insertCard(INSERT_POSITION, card);
        // A card that arrives already selected becomes the only selected card through
        // selectCardByName, which also refreshes. With select false, nothing is notified here.
        if (card.selected) {
            selectCardByName(card.getName());
        } else if (select) {
            notifyDataSetChanged();
        }
    }

    public void removeCard(int which) {
        VirtualBackgroundCard removedItem = ITEMS.remove(which);
        // If the removed card was selected, the card now at position 0 is marked and passed to the
        // click listener as if it had been tapped. That path calls no notify method itself.
        if (removedItem.selected) {
            // select the card on first position
            ITEMS.get(0).setSelected(true);
            if (cardClickListener != null) {
                cardClickListener.onCardClick(ITEMS.get(0));
            }
        } else {
            notifyDataSetChanged();
        }
    }

    public void removeDividingLine() {
        // Only the first dividing line is removed. The loop stops at once because removing shifts
        // the later indices.
        for (int i = 0; i < ITEMS.size(); i++) {
            VirtualBackgroundCard card = ITEMS.get(i);
            if (TeleVBCardType.DIVIDING_LINE.equals(card.getCardType())) {
                ITEMS.remove(card);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Counts USER_CUSTOM_PIC cards in ITEMS.
     */
    public int getCustomPicCount() {
        int userPicCount = 0;
        if (ITEMS != null) {
            for (int i = 0; i < ITEMS.size(); i++) {
                VirtualBackgroundCard card = ITEMS.get(i);
                if (TeleVBCardType.USER_CUSTOM_PIC.equals(card.getCardType())) {
                    userPicCount++;
                }
            }
        }
        return userPicCount;
    }

    // Returns false while an inner background still has to be downloaded;
    // otherwise the card is selected and true is returned.
    public boolean selectCard(VirtualBackgroundCard card) {
        if (card instanceof InnerBgCard) {
            InnerBgCard innerCard = ((InnerBgCard) card);
            // isDefault marks a download in progress. A second tap while it runs neither reports
            // nor downloads again and just returns false.
            if (!innerCard.isCached) {
                if (!innerCard.isDefault) {
                    ClickReporter.reportClick("downloadPicture");
                    // Set before the request so the rebind below shows the spinner through
                    // setLoadingState(true).
                    innerCard.isDefault = true;
                    PictureUtil.downloadPicture(innerCard.getName(), innerCard.url, new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // On success, label becomes the local image path and the card counts
                            // as cached. The card is not selected here; a later selectCard call
                            // selects it.
                            innerCard.label = PictureUtil.getInnerImagePath(innerCard.getName());
                            innerCard.isDefault = false;
                            innerCard.isCached = true;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(CallResult result) {
                            // Both flags are reset, so the row shows the download icon again and
                            // the next tap retries the download.
                            innerCard.isDefault = false;
                            innerCard.isCached = false;
                            notifyDataSetChanged();
                        }
                    });
                    notifyDataSetChanged();
                }
                return false;
            }
        }
        selectCardByName(card.getName());
        return true;
    }

    public int selectCardByName(String name) {
        // Marks every card whose name equals name and clears all others, never selecting the add
        // menu card. The returned position is the last match, or 0 when nothing matches. name must
        // be non-null because equals is called on it.
        int selectedPos = 0;
        if (ITEMS != null) {
            for (int i = 0; i < ITEMS.size(); i++) {
                VirtualBackgroundCard cardItem = ITEMS.get(i);
                if (name.equals(cardItem.name) && !TeleVBCardType.ADD_MENU.getCardName().equals(cardItem.name)) {
                    selectedPos = i;
                    cardItem.selected = true;
                } else {
                    cardItem.selected = false;
                }
            }
            notifyDataSetChanged();
        }
        return selectedPos;
    }

    public void setOnCardClickListener(OnCardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    public void setOnCustomPicClickListener(OnCustomPicClickListener customPicClickListener) {
        this.customPicClickListener = customPicClickListener;
    }

    public interface OnCardClickListener {
        void onCardClick(VirtualBackgroundCard itemData);
    }

    public interface OnCustomPicClickListener {
        void onCustomPicClick(int adapterPosition, UserPicCard userPicCard);
    }

    /**
     * Inflates the layout into the parent without attaching it, then calls initViews from this
     * constructor. That runs before subclass field initialisers, so fields assigned in initViews
     * must have no initialiser, or it would overwrite them.
     */
    public static abstract class AbsViewHolder<T> extends RecyclerView.ViewHolder {
        AbsViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            initViews(itemView);
        }

        protected abstract void initViews(View itemView);

        public abstract int getTypeId();

        public abstract void bindData(T itemData, int position);
    }

    /**
     * Row for inner and user picture cards. Clicks read the card back from the root view's tag,
     * which bindData sets, so a recycled row always reports the card it was last bound to.
     */
    public abstract class NormalCardViewHolder extends AbsViewHolder<NormalCard> {
        View container;
        ImageView bgIcon;
        CheckedTextView nameLabel;
        View deleteIcon;
        View loadingView;
        View downloadIcon;
        View maskLayout;

        NormalCardViewHolder(@NonNull ViewGroup parent) {
            super(parent, AppResources.Layout.tele_layout_vg_normal_card_item_v2);
        }

        @Override
        protected void initViews(View root) {
            deleteIcon = root.findViewById(AppResources.Id.delete_icon);
            nameLabel = root.findViewById(AppResources.Id.video_effect_item_name);
            bgIcon = root.findViewById(AppResources.Id.bg_icon);
            container = root.findViewById(AppResources.Id.normal_card_container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VirtualBackgroundCard itemData = (VirtualBackgroundCard) root.getTag();
                    if (cardClickListener != null) {
                        cardClickListener.onCardClick(itemData);
                    }
                }
            });
            maskLayout = root.findViewById(AppResources.Id.mask_layout);
            loadingView = root.findViewById(AppResources.Id.loading);
            downloadIcon = root.findViewById(AppResources.Id.download_icon);
        }

        @Override
        public void bindData(final NormalCard itemData, int position) {
            container.setSelected(itemData.selected);
            itemView.setTag(itemData);
            // The position tag is read by the delete handler in UserCustomViewHolder.
            itemView.setTag(AppResources.Id.tele_vb_card_pos_tag_key, position);
            // The mask is hidden first so a recycled row drops the previous card's mask; the
            // branches below show it again when needed.
            maskLayout.setVisibility(View.GONE);
            if (itemData instanceof InnerBgCard) {
                InnerBgCard innerCard = (InnerBgCard) itemData;
                bgIcon.setImageResource(innerCard.iconRes);
                // Uncached cards show the mask with the spinner while a download is in flight
                // (isDefault) and with the download icon otherwise. Cached cards show the mask
                // with the spinner only when selected outside edit mode.
                if (!innerCard.isCached) {
                    maskLayout.setVisibility(View.VISIBLE);
                    setLoadingState(innerCard.isDefault);
                } else {
                    if (!editMode && itemData.isSelected()) {
                        maskLayout.setVisibility(View.VISIBLE);
                        setLoadingState(true);
                    }
                }
                nameLabel.setText(innerCard.indexLabel);

            } else if (itemData instanceof UserPicCard) {
                imageLoader.fillImage2Cache("", "");
                Uri uri = Uri.fromFile(new File(itemData.getLabel()));
                imageLoader.setImageDrawable(bgIcon, uri.toString(), null);
                // The number is the card's index in ITEMS minus one, zero padded to two digits, so
                // a user card at index 3 gets the local string followed by 02.
                nameLabel.setText(
                        StringResolver.getString(
                                AppResources.string.dt_conf_virtual_background_local)
                                + String.format("%02d", ITEMS.indexOf(itemData) - 1));
                if (!editMode && itemData.isSelected()) {
                    maskLayout.setVisibility(View.VISIBLE);
                    setLoadingState(true);
                }
            }
            // This runs on every bind and overrides the visibility each subclass set in initViews.
            if (itemData.showDeleteIcon) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            nameLabel.setSelected(itemData.selected);
        }

        /**
         * Shows exactly one of the spinner and the download icon.
         */
        public void setLoadingState(boolean isLoading) {
            if (isLoading) {
                loadingView.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for resource cards whose icon is a text glyph set from iconRes, used by the none and add
     * menu rows.
     */
    public abstract class IconFontViewHolder extends AbsViewHolder<ResourceCard> {
        TextView icon;
        CheckedTextView nameLabel;
        View container;

        IconFontViewHolder(@NonNull ViewGroup parent) {
            super(parent, AppResources.Layout.tele_layout_vg_iconfont_card_item_v2);
        }

        @Override
        protected void initViews(View root) {
            icon = root.findViewById(AppResources.Id.vg_card_center_iconfont);
            nameLabel = root.findViewById(AppResources.Id.video_effect_item_name);
            container = root.findViewById(AppResources.Id.iconfont_card_container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VirtualBackgroundCard itemData = (VirtualBackgroundCard) root.getTag();
                    if (cardClickListener != null) {
                        cardClickListener.onCardClick(itemData);
                    }
                }
            });
        }

        @Override
        public void bindData(ResourceCard itemData, int position) {
            container.setSelected(itemData.selected);
            itemView.setTag(itemData);
            itemView.setTag(AppResources.Id.tele_vb_card_pos_tag_key, position);
            icon.setText(itemData.iconRes);
            nameLabel.setSelected(itemData.selected);
            // A titleRes of 0 or below means no title. The text is cleared so a recycled row shows
            // no stale name.
            if (itemData.titleRes > 0) {
                nameLabel.setText(itemData.titleRes);
            } else {
                nameLabel.setText("");
            }
        }
    }

    public class InnerCardViewHolder extends NormalCardViewHolder {

        InnerCardViewHolder(@NonNull ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void initViews(View root) {
            super.initViews(root);
            // Hidden when the row is created; bindData then sets the icon's visibility from
            // showDeleteIcon.
            deleteIcon.setVisibility(View.GONE);
        }

        @Override
        public int getTypeId() {
            return TeleVBCardType.INNER_PIC.getTypeId();
        }
    }

    public class AddMenuViewHolder extends IconFontViewHolder {
        AddMenuViewHolder(@NonNull ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void initViews(View root) {
            super.initViews(root);
            // Only the container background differs from the base row.
            container.setBackgroundResource(AppResources.UiColors.conf_transparent);
        }

        @Override
        public int getTypeId() {
            return TeleVBCardType.ADD_MENU.getTypeId();
        }
    }

    public class UserCustomViewHolder extends NormalCardViewHolder {

        UserCustomViewHolder(@NonNull ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void initViews(View root) {
            super.initViews(root);
            deleteIcon.setVisibility(View.VISIBLE);
            // The position passed on is the one tagged at the last bind. The listener fires only
            // for UserPicCard data and only when customPicClickListener is set.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VirtualBackgroundCard itemData = (VirtualBackgroundCard) root.getTag();
                    int adapterPosition = (Integer) root.getTag(AppResources.Id.tele_vb_card_pos_tag_key);
                    if (itemData instanceof UserPicCard && customPicClickListener != null) {
                        customPicClickListener.onCustomPicClick(adapterPosition,
                                                                (UserPicCard) itemData);
                    }
                }
            });
        }

        @Override
        public int getTypeId() {
            return TeleVBCardType.USER_CUSTOM_PIC.getTypeId();
        }
    }

    public class NoneCardViewHolder extends IconFontViewHolder {
        NoneCardViewHolder(@NonNull ViewGroup parent) {
            super(parent);
        }

        @Override
        public int getTypeId() {
            return TeleVBCardType.NONE.getTypeId();
        }
    }

    /**
     * Static, with no views to find and no data to bind; the row is just the inflated divider
     * layout, and bindViewHolder never reaches its bindData.
     */
    public static class DividingViewHolder extends AbsViewHolder<ResourceCard> {
        DividingViewHolder(@NonNull ViewGroup parent) {
            super(parent, AppResources.Layout.tele_layout_vg_dividing_line_card_item_v2);
        }

        @Override
        protected void initViews(View itemView) {

        }

        @Override
        public int getTypeId() {
            return TeleVBCardType.DIVIDING_LINE.getTypeId();
        }

        @Override
        public void bindData(ResourceCard itemData, int position) {

        }
    }
}
