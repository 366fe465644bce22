/*
 * Backs a RecyclerView of virtual-background cards: none, an add menu, built-in pictures that may
 * need downloading, user pictures and a dividing line. The card list is static, so every adapter
 * instance shares it. setCards replaces its contents, addCard inserts at index 2, and removeCard
 * and removeDividingLine delete from it. Selection is a flag on each card, and selectCardByName
 * resets it across the whole list. The view type is each card's TeleVBCardType id: createHolder
 * maps the id to a holder class, and bindHolder casts the card to match. Holders store the card
 * and its position as view tags, and their click handlers read them back for the click or delete
 * listener.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.AddMenuCard;
import taurus.AppResources9;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ClickReporter;
import taurus.InnerBgCard;
import taurus.NoneCard;
import taurus.NormalCard;
import taurus.PictureUtil;
import taurus.ResourceCard;
import taurus.UserPicCard;
import taurus.VirtualBackgroundCard;

public class TeleVBAdapter extends RecyclerView.Adapter {

    private final ImageMagician imageMagician;
    /**
     * New cards go in at index 2, after the first two entries; if the list holds fewer than two
     * cards, the insert throws IndexOutOfBoundsException.
     */
    private static final int INSERT_INDEX = 2;
    /**
     * Static, so the list is shared by all adapter instances and outlives any one of them.
     */
    private static final List<VirtualBackgroundCard> cards = new ArrayList<>();

    private OnCardClickListener clickListener;
    private OnCustomPicDeleteListener deleteListener;

    public TeleVBAdapter() {
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Any type id not matched here, INNER_PIC included, gets an InnerCardViewHolder.
     */
    public AbsViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == TeleVBCardType.NONE.getTypeId()) {
            return new NoneCardViewHolder(parent);
        }
        if (viewType == TeleVBCardType.ADD_MENU.getTypeId()) {
            return new AddMenuViewHolder(parent);
        }
        if (viewType == TeleVBCardType.USER_CUSTOM_PIC.getTypeId()) {
            return new UserCustomViewHolder(parent);
        }
        if (viewType == TeleVBCardType.DIVIDING_LINE.getTypeId()) {
            return new DividingViewHolder(parent);
        }
        return new InnerCardViewHolder(parent);
    }

    /**
     * A dividing-line position matches no branch and is left unbound. The cast in each branch
     * relies on the card's class agreeing with its type id.
     */
    public void bindHolder(final AbsViewHolder holder, int position) {
        if (getItemViewType(position) == TeleVBCardType.NONE.getTypeId()) {
            NoneCard card = (NoneCard) cards.get(position);
            ((NoneCardViewHolder)holder).bind(card, position);
        } else if (getItemViewType(position) == TeleVBCardType.ADD_MENU.getTypeId()) {
            AddMenuCard card = (AddMenuCard) cards.get(position);
            ((AddMenuViewHolder)holder).bind(card, position);
        } else if (getItemViewType(position) == TeleVBCardType.USER_CUSTOM_PIC.getTypeId()) {
            NormalCard card = (NormalCard) cards.get(position);
            ((NormalCardViewHolder)holder).bind(card, position);
        } else if (getItemViewType(position) == TeleVBCardType.INNER_PIC.getTypeId()) {
            NormalCard card = (NormalCard) cards.get(position);
            ((NormalCardViewHolder)holder).bind(card, position);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getCardType().getTypeId();
    }


    /**
     * A null or empty list is ignored, so this method never clears the adapter. A non-empty list
     * replaces the contents and refreshes every row.
     */
    public void setCards(List<VirtualBackgroundCard> cardsList) {
        if (cardsList != null && cardsList.size() > 0) {
            cards.clear();
            cards.addAll(cardsList);
            notifyDataSetChanged();
        }
    }

    private void insertCard(int pos, VirtualBackgroundCard card) {
        cards.add(pos, card);
    }

    public void addCard(VirtualBackgroundCard card) {
        addCardAndSelect(card, true);
    }

    /**
     * A card that arrives already selected goes through selectCardByName, which deselects the
     * others and refreshes. Otherwise the list is refreshed only when directly is true, so callers
     * that pass false must notify the adapter themselves.
     */
    public void addCardAndSelect(VirtualBackgroundCard card, boolean directly) {
        insertCard(INSERT_INDEX, card);
        if (card.selected) {
            selectCardByName(card.getName());
        } else {
            if (directly) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * If the removed card was selected, the first card is marked selected and the click listener
     * is told, as if that card had been tapped. For example, removing the selected card at
     * position 3 leaves cards.get(0) selected. An out-of-range pos throws
     * IndexOutOfBoundsException.
     */
    public void removeCard(final int pos) {
        boolean isSelected = cards.remove(pos).selected;
        if (isSelected) {
            cards.get(0).setSelected(true);
            if (clickListener != null) {
                clickListener.onCardClick(cards.get(0));
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first dividing line found; the break stops the index loop right after the
     * list shrinks.
     */
    public void removeDividingLine() {
        for (int i = 0; i < cards.size(); i++) {
            VirtualBackgroundCard card = cards.get(i);
            if (TeleVBCardType.DIVIDING_LINE.equals(card.getCardType())) {
                cards.remove(card);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Counts the cards whose type is USER_CUSTOM_PIC; an empty list gives 0.
     */
    public int countCustomPics() {
        int i = 0;
        if (cards != null) {
            for (int j = 0; j < cards.size(); j++) {
                VirtualBackgroundCard card = cards.get(j);
                if (TeleVBCardType.USER_CUSTOM_PIC.equals(card.getCardType())) {
                    i++;
                }
            }
        }
        return i;
    }


    /**
     * Returns whether the card became selected. A built-in picture that is not cached can't be
     * selected yet. If isDefault is already true, a download is running and the tap is ignored.
     * Otherwise the tap starts a download, sets isDefault so bind shows the spinner, and returns
     * false. On success the label becomes the local image path and isCached is set, so the next
     * tap selects the card. On failure both flags reset and the download icon returns. Cached
     * built-in pictures and all other cards go straight to selectCardByName.
     */
    public boolean selectCard(final VirtualBackgroundCard card) {
        if (card instanceof InnerBgCard) {
            final InnerBgCard innerBg = (InnerBgCard) card;
            if (innerBg.isCached) {
            } else {
                if (innerBg.isDefault) {
                    return false;
                } else {
                    ClickReporter.reportClick("downloadPicture");
                    innerBg.isDefault = true;
                    PictureUtil.downloadPicture(innerBg.getName(), innerBg.url, new Callback3() {
                        @Override
                        public void onSuccess3(Object o) {
                            innerBg.label = PictureUtil.getInnerImagePath(innerBg.getName());
                            innerBg.isDefault = false;
                            innerBg.isCached = true;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(CallResult callResult) {
                            innerBg.isDefault = false;
                            innerBg.isCached = false;
                            notifyDataSetChanged();
                        }
                    });
                    notifyDataSetChanged();
                    return false;
                }
            }
        }

        selectCardByName(card.getName());
        return true;
    }

    /**
     * Marks every card whose name equals the given name as selected and clears all the others,
     * then refreshes. The card carrying the add-menu name is never selected. Returns the index of
     * the last match, or 0 when nothing matches. A null name throws NullPointerException.
     */
    public int selectCardByName(String name) {
        int justIndex = 0;
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                VirtualBackgroundCard card = cards.get(i);
                if (name.equals(card.name) && !TeleVBCardType.ADD_MENU.getCardName().equals(card.name)) {
                    card.selected = true;
                    justIndex = i;
                } else {
                    card.selected = false;
                }
            }
            notifyDataSetChanged();
        }
        return justIndex;
    }

    public void setOnCardClickListener(OnCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnDeleteListener(OnCustomPicDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnCustomPicDeleteListener {
        void onDelete(int pos, UserPicCard card);
    }

    public interface OnCardClickListener {
        void onCardClick(VirtualBackgroundCard card);
    }

    /**
     * Inflates the layout without attaching it and calls initViews from this constructor, so a
     * subclass's initViews runs before that subclass's own constructor body.
     */
    public abstract static class AbsViewHolder<T> extends RecyclerView.ViewHolder {

        AbsViewHolder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            initViews(itemView);
        }

        abstract public int getCardType();

        abstract protected void initViews(View view);

        abstract public void bind(T data, int pos);
    }

    /**
     * A static nested class, since it reads no adapter state and its bind does nothing.
     */
    public static class DividingViewHolder extends AbsViewHolder<ResourceCard> {
        DividingViewHolder(ViewGroup parent) {
            super(parent, AppResources9.Layout2.tele_layout_vg_dividing_line_card_item);
        }

        @Override
        public int getCardType() {
            return TeleVBCardType.DIVIDING_LINE.getTypeId();
        }

        @Override
        protected void initViews(View view) {
        }

        @Override
        public void bind(ResourceCard data, int pos) {
        }
    }
    public class NoneCardViewHolder extends IconFontViewHolder {
        NoneCardViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public int getCardType() {
            return TeleVBCardType.NONE.getTypeId();
        }
    }

    public class AddMenuViewHolder extends IconFontViewHolder {
        AddMenuViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public int getCardType() {
            return TeleVBCardType.ADD_MENU.getTypeId();
        }

        /**
         * Runs the shared icon-font setup first, then clears the container's background to
         * transparent.
         */
        @Override
        protected void initViews(View view) {
            super.initViews(view);
            container.setBackgroundResource(AppResources9.UiColors.conf_transparent);
        }
    }

    public class UserCustomViewHolder extends NormalCardViewHolder {
        UserCustomViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public int getCardType() {
            return TeleVBCardType.USER_CUSTOM_PIC.getTypeId();
        }

        /**
         * The delete tap reads the card and position that bind stored on the item view; only
         * UserPicCard cards reach the delete listener.
         */
        @Override
        protected void initViews(final View view) {
            super.initViews(view);
            // bind later sets this icon from showDeleteIcon, so this visibility holds only until
            // the first bind.
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VirtualBackgroundCard card = (VirtualBackgroundCard) view.getTag();
                    int pos = (int)view.getTag(AppResources9.Id.tele_vb_card_pos_tag_key);
                    if (card instanceof UserPicCard) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(pos, (UserPicCard) card);
                        }
                    }
                }
            });
        }
    }

    public class InnerCardViewHolder extends NormalCardViewHolder {
        InnerCardViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public int getCardType() {
            return TeleVBCardType.INNER_PIC.getTypeId();
        }

        @Override
        protected void initViews(View view) {
            super.initViews(view);
            // 内置card的“删除”按钮特殊处理
            deleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by built-in and user pictures. It is an inner class so its click handler can reach
     * clickListener and bind can use imageMagician.
     */
    public abstract class NormalCardViewHolder extends AbsViewHolder<NormalCard> {

        ImageView bgIcon;
        RelativeLayout container;
        View deleteIcon;
        View maskLayout;
        View loadingView;
        View downloadIcon;
        NormalCardViewHolder(ViewGroup parent) {
            super(parent, AppResources9.Layout2.tele_layout_vg_normal_card_item);
        }

        @Override
        protected void initViews(final View view) {
            deleteIcon = view.findViewById(AppResources9.Id.delete_icon);
            bgIcon = (ImageView) view.findViewById(AppResources9.Id.bg_icon);
            container = (RelativeLayout) view.findViewById(AppResources9.Id.normal_card_container);
            // The click handler reads the card from the item view's tag at tap time, so a recycled
            // holder reports the card it was last bound to.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VirtualBackgroundCard card = (VirtualBackgroundCard) view.getTag();

                    if (clickListener != null) {
                        clickListener.onCardClick(card);
                    }
                }
            });
            maskLayout = view.findViewById(AppResources9.Id.mask_layout);
            loadingView = view.findViewById(AppResources9.Id.loading);
            downloadIcon = view.findViewById(AppResources9.Id.download_icon);
        }

        /**
         * The mask is reset on every bind because holders are recycled. A built-in picture that is
         * not cached shows the mask with either the spinner (isDefault true, download running) or
         * the download icon. A user picture is loaded from the file path held in its label.
         */
        @Override
        public void bind(NormalCard data, int pos) {
            container.setSelected(data.selected);
            itemView.setTag(data);
            itemView.setTag(AppResources9.Id.tele_vb_card_pos_tag_key, pos);
            maskLayout.setVisibility(View.GONE);

            if (data instanceof InnerBgCard) {
                final InnerBgCard innerBg = (InnerBgCard) data;
                bgIcon.setImageResource(innerBg.iconRes);
                if (!innerBg.isCached) {
                    maskLayout.setVisibility(View.VISIBLE);
                    setLoading(innerBg.isDefault);
                }
            } else {
                if (data instanceof UserPicCard) {
                    imageMagician.fillImage2Cache("", "");

                    imageMagician.setImageDrawable(bgIcon,
                            Uri.fromFile(new File(data.getLabel())).toString(), null);
                }
            }

            // The card's showDeleteIcon decides the final visibility and replaces whatever
            // initViews set.
            if (data.showDeleteIcon) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The spinner and the download icon are never visible at the same time.
         */
        public void setLoading(boolean isLoading) {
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
     * Used for the none and add-menu cards. It is an inner class so its click handler can reach
     * the adapter's clickListener.
     */
    public abstract class IconFontViewHolder extends AbsViewHolder<ResourceCard> {

        TextView iconText;
        RelativeLayout container;
        IconFontViewHolder(ViewGroup parent) {
            super(parent, AppResources9.Layout2.tele_layout_vg_iconfont_card_item);
        }

        @Override
        protected void initViews(final View view) {
            iconText = (TextView) view.findViewById(AppResources9.Id.vg_card_center_iconfont);
            container = (RelativeLayout) view.findViewById(AppResources9.Id.iconfont_card_container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VirtualBackgroundCard card = (VirtualBackgroundCard) view.getTag();

                    if (clickListener != null) {
                        clickListener.onCardClick(card);
                    }
                }
            });
        }

        /**
         * Stores the card and its position on the item view, where the click handler reads the
         * card back; the centre text comes from the card's iconRes.
         */
        @Override
        public void bind(ResourceCard data, int pos) {
            container.setSelected(data.selected);
            itemView.setTag(data);
            itemView.setTag(AppResources9.Id.tele_vb_card_pos_tag_key, pos);
            iconText.setText(data.iconRes);
        }
    }
}
