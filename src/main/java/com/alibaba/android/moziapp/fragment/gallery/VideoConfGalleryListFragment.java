/*
 * Shows conference members in a horizontal RecyclerView strip through a GalleryAdapter. A
 * GalleryPresenter, made in onActivityCreated with this fragment as its MemberListListener, sends
 * member updates to onMembersChanged, which hands them to the adapter. A tap selects the member
 * through the presenter unless the member's state is InviteFailed or Leaved; long presses go to
 * the overridable onMemberLongClick. onResume and onPause start or stop the visible tiles and set
 * the adapter's active flag, so tiles that attach later follow the same state.
 */
package com.alibaba.android.moziapp.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.moziapp.ui.MoziMemberItemView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

import taurus.CastUtils;
import taurus.Filter3;
import taurus.GalleryPresenter;
import taurus.MemberListListener;
import taurus.ResourceIds3;

public class VideoConfGalleryListFragment extends Fragment implements MemberListListener {
    private GalleryAdapter adapter;
    private GalleryPresenter galleryPresenter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds3.layout.video_conf_gallery_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(ResourceIds3.id.video_conf_gallery_list);
        adapter = new GalleryAdapter(recyclerView);
        adapter.setSelectionListener(new GalleryAdapter.SelectionListener() {
            @Override
            public void onMemberSelected(ConfMember member) {
                // Taps on members whose invite failed or who have left are ignored.
                if (member.getAttendState() != ConfMember.AttendState.InviteFailed
                        && member.getAttendState() != ConfMember.AttendState.Leaved) {
                    if (galleryPresenter != null) {
                        galleryPresenter.selectMember(member);
                    }
                }
            }

            @Override
            public boolean onMemberLongClicked(ConfMember member) {
                return VideoConfGalleryListFragment.this.onMemberLongClick(member);
            }
        });

        // A horizontal LinearLayoutManager that is not reversed, so members run left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is created here, after onViewCreated has set up the adapter its updates
        // reach.
        this.galleryPresenter = new GalleryPresenter(this, createMemberSource());
        galleryPresenter.start();
    }

    /**
     * Subclasses supply the member source; the default passes null to the presenter.
     */
    protected Filter3<ConfMember> createMemberSource() {
        return null;
    }

    /**
     * The default returns false, so the long press is not consumed.
     */
    protected boolean onMemberLongClick(ConfMember member) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the tiles currently attached are restarted; tiles that attach later check the
        // adapter's active flag.
        for (int i = 0, size = recyclerView.getChildCount(); i < size; i++) {
            MoziMemberItemView memberItemView = CastUtils.castOrNull(recyclerView.getChildAt(i), MoziMemberItemView.class);
            if (memberItemView != null) {
                memberItemView.startRender();
            }
        }

        this.adapter.setActive(true);
        this.galleryPresenter.resume();
    }

    @Override
    public void onMembersChanged(IConfSession session, List<ConfMember> members, ConfMember selectedMember) {
        this.adapter.updateMembers(session, members, selectedMember);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the render of every attached tile; detached tiles were already stopped by the
        // adapter.
        for (int i = 0, size = recyclerView.getChildCount(); i < size; i++) {
            MoziMemberItemView memberItemView = CastUtils.castOrNull(recyclerView.getChildAt(i), MoziMemberItemView.class);
            if (memberItemView != null) {
                memberItemView.stopRender();
            }
        }

        this.adapter.setActive(false);
        if (galleryPresenter != null) {
            galleryPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (galleryPresenter != null) {
            galleryPresenter.destroy();
        }
    }
}
