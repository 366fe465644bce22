/*
 * A LinearLayout whose visibility, click and long-click behavior depend on configuration ids read
 * from XML attributes or set later. Each id goes to WidgetConfigHelper at the moment of use. Every
 * setVisibility call passes through resolveVisibility, while the click checks run inside
 * performClick and performLongClick.
 */
package com.alibaba.dingtalk.dingtalkframework.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import taurus.R;
import taurus.WidgetConfigHelper;

public class DingTalkLinearLayout extends LinearLayout {
   /**
    * Ids stay null when the attribute is absent or the view is built in code; the setters below
    * can assign them later.
    */
   private String visibilityConfigId;
   private String clickableConfigId;
   private String longClickableConfigId;

   public DingTalkLinearLayout(Context context) {
      super(context);
      this.applyStyledAttributes(context, (AttributeSet)null);
   }

   public DingTalkLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.applyStyledAttributes(context, attrs);
   }

   public DingTalkLinearLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.applyStyledAttributes(context, attrs);
   }

   /**
    * Shared by all three constructors. The TypedArray is recycled right after the three strings
    * are copied out, so it must not be read afterwards.
    */
   private void applyStyledAttributes(Context context, AttributeSet attrs) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.android_widget_DingTalkLinearLayout);
      this.visibilityConfigId = typedArray.getString(R.styleable.android_widget_DingTalkLinearLayout_visibilityConfigId);
      this.clickableConfigId = typedArray.getString(R.styleable.android_widget_DingTalkLinearLayout_clickableConfigId);
      this.longClickableConfigId = typedArray.getString(R.styleable.android_widget_DingTalkLinearLayout_longClickableConfigId);
      typedArray.recycle();
      // Re-apply the visibility once the config id is known.
      this.post(new Runnable() {
         public void run() {
            // Runs from the view's message queue after construction. It passes the current
            // visibility back through the overridden setVisibility so it is resolved against the
            // id.
            DingTalkLinearLayout.this.setVisibility(DingTalkLinearLayout.this.getVisibility());
         }
      });
   }

   /**
    * Every visibility change, including ones the framework makes, is rewritten by
    * resolveVisibility using the current id, so the value read back may differ from the one
    * requested.
    */
   public void setVisibility(int visibility) {
      super.setVisibility(WidgetConfigHelper.resolveVisibility(visibility, this.visibilityConfigId));
   }

   /**
    * When the helper refuses, super.performClick is skipped, so no click listener fires and false
    * is returned.
    */
   public boolean performClick() {
      return WidgetConfigHelper.isClickEnabled(this.getContext(), this.clickableConfigId)?super.performClick():false;
   }

   public boolean performLongClick() {
      return WidgetConfigHelper.isLongClickEnabled(this.getContext(), this.longClickableConfigId)?super.performLongClick():false;
   }

   /**
    * Re-sets the current visibility so the new id takes effect at once; the click ids need no such
    * step because they are checked on every click.
    */
   public void setVisibilityConfigId(String visibilityConfigId) {
      this.visibilityConfigId = visibilityConfigId;
      this.setVisibility(this.getVisibility());
   }

   public void setClickableConfigId(String clickableConfigId) {
      this.clickableConfigId = clickableConfigId;
   }

   public void setLongClickableConfigId(String longClickableConfigId) {
      this.longClickableConfigId = longClickableConfigId;
   }
}
