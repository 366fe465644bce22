/*
 * The contact picker's home page: the staff recommended for the pick's scene, whose checks go into
 * the shared selection (or finish a single pick at once), and below them the confirm bar that
 * shows in multi-select mode and finishes the pick with the selection.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.taurus.contactselect.components.home.recommend.RecommendListComponent;

import taurus.R;

public class ContactSelectHomeFragment extends ContactBaseFragment {

    private RecommendListComponent recommendList;

    @Override
    public int getLayoutId() {
        return R.layout.contact_select_page;
    }

    @Override
    public void initView() {
        recommendList = new RecommendListComponent(requireActivity());
        recommendList.setContactSelectModeMultiData(getViewLifecycleOwner(), getContactMultiViewModel());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout listContainer = view.findViewById(R.id.contact_select_list);
        listContainer.addView(recommendList.getView().getContentView());
        recommendList.onComponentMounted(requireActivity(), requireActivity().getIntent().getExtras());
        setupConfirmComponent(view.findViewById(R.id.contact_select_confirm));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recommendList.onComponentUnMounted(getContext());
    }
}
