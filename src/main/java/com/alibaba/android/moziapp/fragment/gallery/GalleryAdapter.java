/*
 * Backs a RecyclerView with conference members, each shown as an 84dp square MoziMemberItemView
 * tile. updateMembers replaces the session, the list and the selected member, then rebinds
 * everything. Each bind marks the tile selected and turns off its render when it shows the
 * selected member, and subscribes at low resolution. Rendering follows window attach and detach
 * together with the active flag, and item ids stay stable because they come from each member's
 * hashCode.
 */
package com.alibaba.android.moziapp.fragment.gallery;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.moziapp.ui.MoziMemberItemView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

import java.util.List;

import taurus.CastUtils;
import taurus.DisplayUtils2;
import taurus.RecyclerScrollHelper;
import taurus.StreamCursor;
import taurus.SubscribeOptionFactory;

public class GalleryAdapter extends RecyclerView.Adapter {
    /**
     * Item id given to null members, and to every position while the list is null.
     */
    public static final int NO_ITEM_ID = -1;

    private RecyclerView recyclerView;
    private List<ConfMember> members;
    private SelectionListener selectionListener;
    private ConfMember selectedMember;
    private IConfSession session;
    private boolean active;

    private RecyclerScrollHelper scrollObserver;

    public interface SelectionListener {
        void onMemberSelected(ConfMember member);
        boolean onMemberLongClicked(ConfMember member);
    }

    public GalleryAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.scrollObserver = new RecyclerScrollHelper(recyclerView);
        setHasStableIds(true);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void updateMembers(IConfSession session, List<ConfMember> members, ConfMember member) {
        this.session = session;

        // When the selection changes and a list already exists, the holder shown at the new
        // member's position in the old list is rebound first. notifyDataSetChanged then rebinds
        // every holder.
        if (this.selectedMember != member && this.members != null) {
            this.selectedMember = member;
            GalleryHolder viewHolder = CastUtils.castOrNull(this.recyclerView.findViewHolderForAdapterPosition(this.members.indexOf(member)), GalleryHolder.class);
            if (viewHolder != null) {
                viewHolder.bindMember(member);
            }
        }

        this.selectedMember = member;
        this.members = members;
        notifyDataSetChanged();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember((GalleryHolder) holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detach always stops the tile's render; attach starts it again only while the adapter is
        // active.
        releaseHolder((GalleryHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((GalleryHolder) holder);
    }

    public GalleryHolder createGalleryHolder(ViewGroup parent, int viewType) {
        // The parent is passed to the holder only for its context; the holder builds its own item
        // view.
        return new GalleryHolder(new MoziMemberItemView(parent.getContext()));
    }

    public void releaseHolder(GalleryHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.stopRendering();
    }

    public void attachHolder(GalleryHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.updateRendering();
    }

    public void bindMember(GalleryHolder holder, int position) {
        if (this.members != null) {
            // Does nothing while no list has been set yet.
            holder.bindMember(this.members.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.members == null ? 0 : this.members.size();
    }

    @Override
    public long getItemId(int position) {
        // Example: a non-null member whose hashCode is 42 gets id 42 at any position, which is
        // what setHasStableIds(true) relies on.
        return (this.members == null || this.members.get(position) == null) ? NO_ITEM_ID : this.members.get(position).hashCode();
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        /**
         * Initializers run after super returns, so itemView is already the MoziMemberItemView
         * created below.
         */
        private MoziMemberItemView memberView = (MoziMemberItemView) itemView;

        public GalleryHolder(ViewGroup parent) {
            super(new MoziMemberItemView(parent.getContext()));

            memberView.setDecorViewStyle(0);
            memberView.setSpeakViewEnabled(true);
            memberView.setScrollStateObserver(scrollObserver);
            // Binds the session the adapter holds at the moment this holder is created.
            memberView.bindSession(session);
            if (memberView.getRender() != null) {
                SurfaceView surfaceView = CastUtils.castOrNull(memberView.getRender().getView(), SurfaceView.class);
                if (surfaceView != null) {
                    // Draws the tile's video surface above a regular SurfaceView behind it in the
                    // same window.
                    surfaceView.setZOrderMediaOverlay(true);
                }
                memberView.getRender().setScaleTypes(IConfRender.ScaleType.SCALE_ASPECT_BALANCED, IConfRender.ScaleType.SCALE_ASPECT_BALANCED);
            }

            // At a density of 2, the tile is 168 by 168 px with a 16 px right margin.
            int size = DisplayUtils2.dpToPx(parent.getContext(), 84.0F);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(size, size);
            layoutParams.rightMargin = DisplayUtils2.dpToPx(parent.getContext(), 8.0F);

            memberView.setLayoutParams(layoutParams);

            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onMemberSelected(memberView.getMember());
                    }
                }
            });

            memberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long click is consumed only when a listener exists and returns true.
                    return selectionListener != null && selectionListener.onMemberLongClicked(memberView.getMember());
                }
            });
        }

        public void stopRendering() {
            this.memberView.stopRender();
        }

        public void updateRendering() {
            // Tiles that attach while the fragment is paused stay stopped until setActive(true)
            // and a later attach or resume.
            if (active) {
                this.memberView.startRender();
            } else {
                this.memberView.stopRender();
            }
        }

        public void bindMember(ConfMember member) {
            // The selected member's tile is marked selected and has its render disabled; every
            // other tile renders.
            this.memberView.setSelected(member == selectedMember);
            this.memberView.setRenderEnabled(selectedMember != member);
            this.memberView.bindSession(session);
            // Each bind makes a new factory over the lecture and slide window stream cursors, set
            // to low resolution.
            SubscribeOptionFactory factory = new SubscribeOptionFactory(StreamCursor.lectureStream, StreamCursor.slideWindowStream);
            factory.setResolutionLevel(SubscribeOption.ResolutionLevel.Low);
            this.memberView.bindMember(member, factory);
        }
    }
}
