/*
 * Shows a fixed-size dialog that pages through guide images taken from a serializable GuideData.
 * newInstance stores the data in the arguments, and onCreate restores it from saved state first
 * and from the arguments otherwise. onSaveInstanceState writes it back, so the data survives
 * recreation. onCreateView builds one indicator dot and one pager page per drawable resource, and
 * a page listener keeps the selected dot in sync and shows the end button only on the last page.
 * onStart clears the window background and sizes the window to 343 by 480 dp.
 */
package com.alibaba.taurus.guide;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.dinggov.ui.task.TaurusDialogFragment;

import java.util.ArrayList;

import taurus.AppContext2;
import taurus.DensityUtil2;
import taurus.R;

public class GuideDialogFragment extends TaurusDialogFragment {

    private static final String DATA_KEY = "data";

    private GuideData guideData;

    /**
     * With null data no arguments are set, so guideData stays null and onCreateView returns the
     * bare layout with only its close button working.
     */
    public static GuideDialogFragment newInstance(GuideData data) {
        GuideDialogFragment fragment = new GuideDialogFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATA_KEY, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null; on recreation onCreate prefers this copy over the original
        // arguments.
        outState.putSerializable(DATA_KEY, guideData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment style must be applied before its
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.TaurusGuideDialogStyle);
        if (savedInstanceState != null) {
            guideData = (GuideData) savedInstanceState.getSerializable(DATA_KEY);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                guideData = (GuideData) bundle.getSerializable(DATA_KEY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guide_dialog_view, container, false);
        root.findViewById(R.id.iv_close_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        final LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.ll_guide_indicator);
        // With no data or an empty list, the method returns before any indicators, pages or
        // adapter are set up.
        if (guideData == null || guideData.drawableResources.size() <= 0) {
            return root;
        }

        // Clears whatever the layout put in the indicator row, so child i is exactly the dot for
        // page i, which onPageSelected and the last-page test rely on.
        linearLayout.removeAllViews();
        for (int i = 0; i < guideData.drawableResources.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.drawable.guide_indicator);
            iv.setSelected(i == 0);
            linearLayout.addView(iv);
            // Layout params exist only once the view is added, so each dot's 10 dp right margin is
            // set after addView.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            lp.rightMargin = DensityUtil2.dp2px(AppContext2.getContext(), 10.0F);
        }
        ViewPager vp = (ViewPager) root.findViewById(R.id.vp_guide);
        ArrayList<View> pagerData = new ArrayList<>();
        for (int i = 0; i < guideData.drawableResources.size(); i++) {
            View view = inflater.inflate(R.layout.guide_item_view, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_guide_item);
            iv.setImageResource(guideData.drawableResources.get(i));
            pagerData.add(view);
        }
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pagerData);
        vp.setAdapter(pagerAdapter);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only runs when a dot exists for the position. With 3 pages, selecting position 2
                // marks only the third dot as selected.
                if (linearLayout.getChildCount() >= position + 1) {
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View view = linearLayout.getChildAt(i);
                        view.setSelected(position == i);
                    }
                }

                //末尾视图显示结束按钮
                if (position == linearLayout.getChildCount() - 1) {
                    // Reached when position equals the dot count minus one; with 3 pages that is
                    // position 2. The click listener is attached here and cleared on every other
                    // page, so the end button only dismisses from the last page.
                    root.findViewById(R.id.tv_guide_end).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.tv_guide_end).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                } else {
                    root.findViewById(R.id.tv_guide_end).setVisibility(View.INVISIBLE);
                    root.findViewById(R.id.tv_guide_end).setOnClickListener(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //只有一张图时隐藏指示器并显示结束按钮
        if (guideData.drawableResources.size() == 1) {
            // A single page never fires onPageSelected, so the end button is shown up front and
            // the lone dot is hidden.
            linearLayout.setVisibility(View.INVISIBLE);
            root.findViewById(R.id.tv_guide_end).setVisibility(View.VISIBLE);
            root.findViewById(R.id.tv_guide_end).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fully transparent background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        final Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // 设置对话框高
        int height = DensityUtil2.dp2px(AppContext2.getContext(), 480.0F);
        // The width and height are fixed dp values converted to pixels. params only holds them,
        // and the size takes effect through window.setLayout below.
        params.height = height;
        // 设置对话框宽
        int width = DensityUtil2.dp2px(AppContext2.getContext(), 343.0F);
        params.width = width;

        if (window == null) {
            return;
        }
        window.setLayout(params.width, params.height);
    }
}
