/*
 * Draws one ding type as a card with a name, a description and a row of grade icons. When
 * selected, the card is larger, shows the description and uses the selected colors and icons. The
 * last name, description and grade given to bind are kept, so setSelected can restyle the card
 * without its caller passing them again. A card that is not selected gets a gray background only
 * when grayWhenUnselected is false.
 */
package com.alibaba.taurus.android.ding.components.crateding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import taurus.DensityUtil2;
import taurus.AppResources11;

public class DingTypeWidget extends LinearLayout {
    private View rootView;
    private TextView nameView;
    private TextView descView;
    private LinearLayout gradeContainer;
    private String typeName;
    private String typeDesc;
    private int importantGrade;
    /**
     * When true, unselected cards keep the normal background. When false, they get the gray one.
     */
    private boolean grayWhenUnselected = true;

    /**
     * This field is set before the constructor body runs, so the layout params below can use it
     * for the card's fixed height.
     */
    private final int containerHeight =
            getResources().getDimensionPixelSize(AppResources11.dimen.ding_type_item_container_height);

    public DingTypeWidget(Context context) {
        this(context, null);
    }

    public DingTypeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingTypeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context)
                .inflate(AppResources11.layout.ding_type_widget_ding, this);
        rootView = view.findViewById(AppResources11.id.ding_type_root);
        nameView = view.findViewById(AppResources11.id.ding_type_name);
        descView = (TextView) view.findViewById(AppResources11.id.ding_type_desc);
        gradeContainer = view.findViewById(AppResources11.id.ding_important_grade_container);
        // The width follows the content and the height is fixed, matching what a RecyclerView row
        // expects.
        setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, containerHeight));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The size is updated first. The rebind then reapplies visibility, colors and icons for
        // the new state. Before the first bind, the stored name and description are null and the
        // grade is 0, so no icons are drawn.
        updateSize();
        bind(typeName, typeDesc, importantGrade);
    }

    public void setGrayWhenUnselected(boolean grayWhenUnselected) {
        this.grayWhenUnselected = grayWhenUnselected;
    }

    /**
     * A selected card is 170x76 dp and an unselected one is 136x64 dp. The root's layout params
     * must be MarginLayoutParams for this cast.
     */
    private void updateSize() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        if (isSelected()) {
            lp.width = DensityUtil2.dp2px(getContext(), 170F);
            lp.height = DensityUtil2.dp2px(getContext(), 76F);
        } else {
            lp.width = DensityUtil2.dp2px(getContext(), 136F);
            lp.height = DensityUtil2.dp2px(getContext(), 64F);
        }
        rootView.setLayoutParams(lp);
    }

    public void bind(String typeName, String typeDesc, int importantGrade) {
        // The description is shown only on the selected card.
        descView.setVisibility(isSelected() ? VISIBLE: GONE);
        this.typeName = typeName;
        this.typeDesc = typeDesc;
        this.importantGrade = importantGrade;
        descView.setText(typeDesc);
        nameView.setText(typeName);
        descView.setTextColor(isSelected() ?
                getResources().getColor(AppResources11.color.ding_type_selected_desc) :
                getResources().getColor(AppResources11.color.ding_type_unselected_desc));
        nameView.setTextColor(isSelected() ?
                getResources().getColor(AppResources11.color.ding_type_selected_name) :
                getResources().getColor(AppResources11.color.ding_type_unselected_name));
        if (grayWhenUnselected || isSelected()) {
            rootView.setBackgroundResource(AppResources11.drawable.ding_type_widget_bg);
        }else{
            rootView.setBackgroundResource(AppResources11.drawable.bg_gray_type_select);
        }
        // Clearing first stops repeated binds from piling up icons. A grade of 3 draws three 14 dp
        // icons. A grade of 0 or below draws none.
        gradeContainer.removeAllViews();
        for (int i = 0; i < importantGrade; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(isSelected() ?
                    AppResources11.drawable.ic_ding_selected_grade : AppResources11.drawable.ic_ding_unselected_grade);
            gradeContainer.addView(iv, new LinearLayoutCompat.LayoutParams(
                    DensityUtil2.dp2px(getContext(), 14F),
                    DensityUtil2.dp2px(getContext(), 14F)));
        }
    }
}
