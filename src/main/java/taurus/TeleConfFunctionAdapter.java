/*
 * Turns a list of TeleConfFunctionObject items into two kinds of recycled list rows: ad cards,
 * which show one image, and info cards, which show up to three detail cells. getView inflates a
 * layout or reuses a recycled one, keeping its views in a holder stored as the view tag. It then
 * calls bindAdCard or bindInfoCard; both first run the shared bindCard for the header, title row
 * and bottom activity row, then fill their own middle section. Taps go through
 * TeleConfFunctionObject.jump, through an alert dialog built from the title button's alert model,
 * or through the progress listener when the user switches organization. A red dot is cleared on
 * tap by hiding it and writing its reddot key to PreferenceStore as true.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.TeleConfFunctionObject;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageAlertModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageBtnModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardBottomModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleDetailBottomModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardTopModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardType;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageJumpModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageSuffixModel;

/**
 * Each item's itemType decides which layout and holder its row uses, and its cardModel supplies
 * the content. Rows are recycled, so the bind methods mostly set both the shown and the hidden
 * state of each view and reset click listeners to null, so that a reused row does not keep the
 * previous item's state.
 */
public class TeleConfFunctionAdapter extends BaseListAdapter<TeleConfFunctionObject> {
    /**
     * Set once in the constructor and only read in notifyOrgChanged, which checks it for null
     * before calling it.
     */
    private TeleConfRecordContract.ProgressListener orgSwitchListener;

    /**
     * The activity passed here is used for inflating layouts and as the context for jumps and
     * dialogs through getActivity(). The listener may be null; org switch taps are then ignored.
     */
    public TeleConfFunctionAdapter(Activity activity, TeleConfRecordContract.ProgressListener progressListener) {
        super(activity);
        this.orgSwitchListener = progressListener;
    }

    /**
     * The view type is the ordinal of the item's ItemType. For example, an item whose itemType is
     * ItemInfoCard reports ItemInfoCard.ordinal(). When items is null, -1 is returned instead of
     * reading the list.
     */
    @Override
    public int getItemViewType(int i) {
        return this.items != null ? ((TeleConfFunctionObject) this.items.get(i)).itemType.ordinal() : -1;
    }

    /**
     * Returns one type per ItemType constant, so every ordinal from getItemViewType falls in the
     * range 0 to count - 1. The list view then only hands back a recycled view that was built for
     * the same type.
     */
    @Override 
    public int getViewTypeCount() {
        return TeleConfFunctionObject.ItemType.values().length;
    }

    /**
     * Builds a row in two phases: first obtain a holder, either by inflating and looking up every
     * child view or by reading the tag of the recycled view; then bind the item at position i into
     * that holder. A fresh inflation of an ad card leaves infoCardHolder null and the reverse, so
     * at most one bind call runs.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The type is computed once and used both to choose the layout on inflation and to choose
        // the holder class when casting the recycled view's tag.
        int itemViewType = getItemViewType(i);
        AdCardHolder adCardHolder = null;
        InfoCardHolder infoCardHolder = null;
        // No recycled view: inflate the layout that matches the type and collect its child views
        // once, so later rebinds skip the findViewById lookups.
        if (view == null) {
            // The ad layout shares the header, title and activity ids with the info layout. Only
            // function_ad_layout and function_ad_content are specific to it.
            if (itemViewType == TeleConfFunctionObject.ItemType.ItemAdCard.ordinal()) {
                View inflate = this.activity.getLayoutInflater().inflate(getAdLayoutRes(), (ViewGroup) null);
                adCardHolder = new AdCardHolder();
                adCardHolder.header = inflate.findViewById(ResourceIds4.IdRes.function_header);
                adCardHolder.orgName = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_org_name);
                adCardHolder.orgSwitch = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_org_switch);
                adCardHolder.orgSwitchIcon = (IconFontTextView) inflate.findViewById(ResourceIds4.IdRes.function_org_switch_icon);
                adCardHolder.titleLayout = inflate.findViewById(ResourceIds4.IdRes.function_title);
                adCardHolder.titleIcon = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_title_icon);
                adCardHolder.titleName = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_title_name);
                adCardHolder.titleNumber = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_title_number);
                adCardHolder.titleAction = inflate.findViewById(ResourceIds4.IdRes.function_title_action);
                adCardHolder.titleActionName = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_title_action_name);
                adCardHolder.titleActionRed = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_title_action_red);
                adCardHolder.activityLayout = inflate.findViewById(ResourceIds4.IdRes.activity_layout);
                adCardHolder.activityIntro = (TextView) inflate.findViewById(ResourceIds4.IdRes.activity_intro);
                adCardHolder.activityAction = (TextView) inflate.findViewById(ResourceIds4.IdRes.activity_action);
                adCardHolder.adLayout = inflate.findViewById(ResourceIds4.IdRes.function_ad_layout);
                adCardHolder.adImage = (RoundedImageView) inflate.findViewById(ResourceIds4.IdRes.function_ad_content);
                // The holder is stored as the tag so that the recycled branch below can cast
                // getTag() back to AdCardHolder for the same view type.
                inflate.setTag(adCardHolder);
                view = inflate;
            } else if (itemViewType == TeleConfFunctionObject.ItemType.ItemInfoCard.ordinal()) {
                View inflate = this.activity.getLayoutInflater().inflate(getInfoLayoutRes(), (ViewGroup) null);
                InfoCardHolder infoCardHolder2 = new InfoCardHolder();
                infoCardHolder2.header = inflate.findViewById(ResourceIds4.IdRes.function_header);
                infoCardHolder2.orgName = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_org_name);
                infoCardHolder2.orgSwitch = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_org_switch);
                infoCardHolder2.orgSwitchIcon = (IconFontTextView) inflate.findViewById(ResourceIds4.IdRes.function_org_switch_icon);
                infoCardHolder2.titleLayout = inflate.findViewById(ResourceIds4.IdRes.function_title);
                infoCardHolder2.titleIcon = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_title_icon);
                infoCardHolder2.titleName = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_title_name);
                infoCardHolder2.titleNumber = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_title_number);
                infoCardHolder2.titleAction = inflate.findViewById(ResourceIds4.IdRes.function_title_action);
                infoCardHolder2.titleActionName = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_title_action_name);
                infoCardHolder2.titleActionRed = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_title_action_red);
                infoCardHolder2.activityLayout = inflate.findViewById(ResourceIds4.IdRes.activity_layout);
                infoCardHolder2.activityIntro = (TextView) inflate.findViewById(ResourceIds4.IdRes.activity_intro);
                infoCardHolder2.activityAction = (TextView) inflate.findViewById(ResourceIds4.IdRes.activity_action);
                infoCardHolder2.infoLayout = inflate.findViewById(ResourceIds4.IdRes.function_info_layout);
                infoCardHolder2.partOneLayout = inflate.findViewById(ResourceIds4.IdRes.function_info_part_one);
                infoCardHolder2.partOneTitle = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_title);
                infoCardHolder2.partOneValue = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_value);
                infoCardHolder2.partOneUnit = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_unit);
                infoCardHolder2.partOneRemarksView = inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_remarks_view);
                infoCardHolder2.partOneRemarks = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_remarks);
                infoCardHolder2.partOneRemarksIcon = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_remarks_icon);
                infoCardHolder2.partOneRemarksSuffix = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_one_remarks_suffix);
                infoCardHolder2.partTwoLayout = inflate.findViewById(ResourceIds4.IdRes.function_info_part_two);
                infoCardHolder2.partTwoTitle = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_title);
                infoCardHolder2.partTwoValue = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_value);
                infoCardHolder2.partTwoUnit = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_unit);
                infoCardHolder2.partTwoRemarksView = inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_remarks_view);
                infoCardHolder2.partTwoRemarks = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_remarks);
                infoCardHolder2.partTwoRemarksIcon = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_remarks_icon);
                infoCardHolder2.partTwoRemarksSuffix = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_two_remarks_suffix);
                infoCardHolder2.partThreeLayout = inflate.findViewById(ResourceIds4.IdRes.function_info_part_three);
                infoCardHolder2.partThreeTitle = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_title);
                infoCardHolder2.partThreeValue = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_value);
                infoCardHolder2.partThreeUnit = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_unit);
                infoCardHolder2.partThreeRemarksView = inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_remarks_view);
                infoCardHolder2.partThreeRemarks = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_remarks);
                infoCardHolder2.partThreeRemarksIcon = (ImageView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_remarks_icon);
                infoCardHolder2.partThreeRemarksSuffix = (TextView) inflate.findViewById(ResourceIds4.IdRes.function_info_part_three_remarks_suffix);
                // The tag has to be an InfoCardHolder, because the recycled branch casts getTag()
                // to that class for this view type.
                inflate.setTag(infoCardHolder2);
                infoCardHolder = infoCardHolder2;
                view = inflate;
            }
        } else if (itemViewType == TeleConfFunctionObject.ItemType.ItemAdCard.ordinal()) {
            adCardHolder = (AdCardHolder) view.getTag();
        } else if (itemViewType == TeleConfFunctionObject.ItemType.ItemInfoCard.ordinal()) {
            infoCardHolder = (InfoCardHolder) view.getTag();
        }
        // The item is read again by position. A null item leaves the inflated or recycled view
        // unbound but still returns it.
        TeleConfFunctionObject teleConfFunctionObject = (TeleConfFunctionObject) this.items.get(i);
        if (teleConfFunctionObject != null) {
            if (adCardHolder != null) {
                bindAdCard(adCardHolder, teleConfFunctionObject);
            } else if (infoCardHolder != null) {
                bindInfoCard(infoCardHolder, teleConfFunctionObject);
            }
        }
        // The view returned is the one inflated or recycled above, now carrying the current item's
        // content.
        return view;
    }

    /**
     * Fills one detail cell of an info card. The cell shows a title, a value, an optional unit
     * label and an optional remarks row with a suffix icon and text. It also decides what tapping
     * the cell does. middleJumpModel is the card-level jump that bindInfoCard passes in only when
     * it has a non-empty jumpUrl; otherwise null is passed.
     */
    private void bindDetail(CallManageCardMiddleDetailModel detail, View detailLayout, TextView title, TextView number, TextView unit, View remarksLayout, TextView remarks, TextView suffixText, ImageView suffixImage, CallManageJumpModel middleJumpModel) {
        // A null detail leaves the cell's views and click listener exactly as they were.
        if (detail != null) {
            title.setText(detail.title);
            number.setText(detail.content);
            // The unit view appears only for a non-empty label. For example, content "12" with
            // label "min" shows both values, and an empty label hides the unit.
            if (!TextUtils.isEmpty(detail.label)) {
                unit.setVisibility(View.VISIBLE);
                unit.setText(detail.label);
            } else {
                unit.setVisibility(View.GONE);
            }
            // The remarks row needs a remarks model with non-empty content. Without it the whole
            // row, suffix included, is hidden.
            if (detail.remarks == null || TextUtils.isEmpty(detail.remarks.content)) {
                remarksLayout.setVisibility(View.GONE);
            } else {
                CallManageCardMiddleDetailBottomModel detailModel = detail.remarks;
                remarksLayout.setVisibility(View.VISIBLE);
                remarks.setText(detailModel.content);
                // The text color is set only when contentColor is non-empty. The string goes
                // through ColorUtils.parseColorString to become a color int.
                if (!TextUtils.isEmpty(detailModel.contentColor)) {
                    remarks.setTextColor(ColorUtils.parseColorString(detailModel.contentColor));
                }
                // With no suffixContent, the suffix icon and text are both hidden.
                // The icon and the text are each shown or hidden on their own when a suffix model
                // exists.
                if (detailModel.suffixContent != null) {
                    CallManageSuffixModel suffixModel = detailModel.suffixContent;
                    // iconMediaId is loaded into the ImageView through ImageCacheManager, and the
                    // icon is hidden when there is no id.
                    if (!TextUtils.isEmpty(suffixModel.iconMediaId)) {
                        suffixImage.setVisibility(View.VISIBLE);
                        ImageCacheManager.getInstance().setImage(suffixImage, suffixModel.iconMediaId);
                    } else {
                        suffixImage.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(suffixModel.content)) {
                        suffixText.setVisibility(View.VISIBLE);
                        suffixText.setText(suffixModel.content);
                        if (!TextUtils.isEmpty(suffixModel.contentColor)) {
                            suffixText.setTextColor(ColorUtils.parseColorString(suffixModel.contentColor));
                        }
                    } else {
                        suffixText.setVisibility(View.GONE);
                    }
                } else {
                    suffixImage.setVisibility(View.GONE);
                    suffixText.setVisibility(View.GONE);
                }
            }
            // The detail's own jump wins; otherwise fall back to the middle card's jump
            if (detail.jumpModel != null && !TextUtils.isEmpty(detail.jumpModel.jumpUrl)) {
                // The jump model is copied to a final local so the anonymous listener can capture
                // it.
                CallManageJumpModel middleJumpModel2 = detail.jumpModel;
                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), middleJumpModel2);
                    }
                });
            } else if (middleJumpModel != null) {
                // Fallback case: the detail has no usable jump of its own, so tapping the cell
                // does the same as tapping the card's middle area.
                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), middleJumpModel);
                    }
                });
            } else {
                // Clears any listener left from a previously bound item, so a recycled cell with
                // no jump is not clickable.
                detailLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Binds the parts shared by both card kinds: the org header, the title row with its action
     * button, and the bottom activity row. bindAdCard and bindInfoCard call it before binding
     * their own middle sections. Listeners capture the holder, the models and the object, so a tap
     * acts on the item that was bound when the listener was set.
     */
    private void bindCard(CardHolder holder, final TeleConfFunctionObject object) {
        // Nothing is touched unless the holder, the object and its cardModel are all non-null.
        if (holder != null && object != null && object.cardModel != null) {
            // The header is shown in both branches. Only the org name and the switch controls
            // inside it depend on orgName.
            if (!TextUtils.isEmpty(object.orgName)) {
                holder.header.setVisibility(View.VISIBLE);
                holder.orgName.setVisibility(View.VISIBLE);
                holder.orgName.setText(object.orgName);
                // The switch controls appear only when changeOrgSwitch is Boolean.TRUE and
                // changeOrgText is non-empty. A null flag counts as off.
                if (object.cardModel.changeOrgSwitch == null || !object.cardModel.changeOrgSwitch.booleanValue() || TextUtils.isEmpty(object.cardModel.changeOrgText)) {
                    holder.orgSwitch.setOnClickListener(null);
                    holder.orgSwitch.setVisibility(View.GONE);
                    holder.orgSwitchIcon.setOnClickListener(null);
                    holder.orgSwitchIcon.setVisibility(View.GONE);
                } else {
                    // One listener is shared by the switch label and its icon, so tapping either
                    // reports the card's org id and card type to notifyOrgChanged.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // cardOrgId is unboxed when the tap happens, not during binding.
                            if (object.cardModel.cardOrgId != null) {
                                TeleConfFunctionAdapter.this.notifyOrgChanged(object.cardModel.cardOrgId.longValue(), object.cardModel.cardType);
                            }
                        }
                    };
                    holder.orgSwitch.setVisibility(View.VISIBLE);
                    holder.orgSwitchIcon.setVisibility(View.VISIBLE);
                    holder.orgSwitchIcon.setOnClickListener(onClickListener);
                    holder.orgSwitch.setText(object.cardModel.changeOrgText);
                    holder.orgSwitch.setOnClickListener(onClickListener);
                }
            } else {
                // Without an org name the name and switch controls are hidden. Their click
                // listeners are not cleared here, but the views are gone.
                holder.header.setVisibility(View.VISIBLE);
                holder.orgName.setVisibility(View.GONE);
                holder.orgSwitch.setVisibility(View.GONE);
                holder.orgSwitchIcon.setVisibility(View.GONE);
            }
            // With no top model the whole title row is hidden. Otherwise the icon, count text and
            // action button are each shown only when their data is present.
            final CallManageCardTopModel topModel = object.cardModel.topModel;
            if (topModel == null) {
                holder.titleLayout.setVisibility(View.GONE);
            } else {
                holder.titleLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(topModel.icon)) {
                    holder.titleIcon.setVisibility(View.VISIBLE);
                    ImageCacheManager.getInstance().setImage(holder.titleIcon, topModel.icon);
                } else {
                    holder.titleIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topModel.title)) {
                    holder.titleName.setText(topModel.title);
                }
                if (!TextUtils.isEmpty(topModel.content)) {
                    holder.titleNumber.setVisibility(View.VISIBLE);
                    holder.titleNumber.setText(topModel.content);
                } else {
                    holder.titleNumber.setVisibility(View.GONE);
                }
                // The action button needs a btnModel with a non-empty btnTitle. Otherwise the
                // button is hidden.
                final CallManageBtnModel btnModel = topModel.btnModel;
                if (btnModel == null || TextUtils.isEmpty(btnModel.btnTitle)) {
                    holder.titleAction.setVisibility(View.GONE);
                } else {
                    holder.titleAction.setVisibility(View.VISIBLE);
                    holder.titleActionName.setText(btnModel.btnTitle);
                    // The red dot next to the button depends on
                    // TeleConfFunctionObject.hasTopReddot for the top model.
                    if (TeleConfFunctionObject.hasTopReddot(topModel)) {
                        holder.titleActionRed.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleActionRed.setVisibility(View.GONE);
                    }
                    // The button is active if it can either open a jump URL or show an alert that
                    // has a title or content. If it can do neither, it is shown greyed out and
                    // takes no clicks.
                    boolean hasJumpUrl = btnModel.jumpModel != null && !TextUtils.isEmpty(btnModel.jumpModel.jumpUrl);
                    // Mirrors part of the check in showAlertDialog, which also requires at least
                    // one button label before it builds a dialog.
                    final boolean hasAlertInfo = btnModel.alertModel != null && (!TextUtils.isEmpty(btnModel.alertModel.alertContent) || !TextUtils.isEmpty(btnModel.alertModel.alertTitle));
                    // Active style: blue stroke background and a selector text color, so the label
                    // reacts to pressed and enabled states.
                    if (hasJumpUrl || hasAlertInfo) {
                        holder.titleAction.setEnabled(true);
                        holder.titleAction.setBackgroundResource(ResourceIds4.DrawableRes.conf_btn_blue_stroke_bg);
                        holder.titleActionName.setEnabled(true);
                        holder.titleActionName.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColorStateList(ResourceIds4.ColorRes.txt_color_blue_bg_selector));
                        // Jump takes priority. When the button has both a jump URL and alert data,
                        // a tap only jumps, and the alert is shown only when there is no URL.
                        final boolean canJump = hasJumpUrl;
                        holder.titleAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // hasTopReddot is checked again at tap time. If the dot still
                                // applies, it is hidden at once and its reddotKey is stored as
                                // true in PreferenceStore.
                                if (TeleConfFunctionObject.hasTopReddot(topModel)) {
                                    holder.titleActionRed.setVisibility(View.GONE);
                                    PreferenceStore.putBoolean(btnModel.reddotModel.reddotKey, true);
                                }
                                if (canJump) {
                                    TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), btnModel.jumpModel);
                                } else if (hasAlertInfo) {
                                    TeleConfFunctionAdapter.this.showAlertDialog(btnModel.alertModel);
                                }
                            }
                        });
                    } else {
                        // Disabled style: no listener, no background, and a plain gray text color
                        // in place of the selector.
                        holder.titleAction.setOnClickListener(null);
                        holder.titleAction.setEnabled(false);
                        holder.titleAction.setBackgroundDrawable(null);
                        holder.titleActionName.setEnabled(false);
                        holder.titleActionName.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(ResourceIds4.ColorRes.ui_common_gray3_color));
                    }
                }
            }
            // The bottom activity row is shown only when bottomModel has a non-empty title. Both
            // early returns in this section end bindCard.
            final CallManageCardBottomModel bottomModel = object.cardModel.bottomModel;
            // Returning here skips the listener and background handling below. Once the row is
            // hidden they have no visible effect.
            if (bottomModel == null || TextUtils.isEmpty(bottomModel.title)) {
                holder.activityLayout.setVisibility(View.GONE);
                return;
            }
            holder.activityLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bottomModel.title)) {
                holder.activityIntro.setText(bottomModel.title);
            }
            if (!TextUtils.isEmpty(bottomModel.content)) {
                holder.activityAction.setVisibility(View.VISIBLE);
                holder.activityAction.setText(bottomModel.content);
            } else {
                holder.activityAction.setVisibility(View.GONE);
            }
            // When a bottom red dot applies, the action text becomes a red badge. reddotContent is
            // preferred and content is the fallback. For example, reddotContent "New" with content
            // "Open" shows "New" as a badge, while an empty reddotContent shows "Open". If both
            // are empty, the action view is hidden.
            if (TeleConfFunctionObject.hasBottomReddot(bottomModel)) {
                boolean show = false;
                String name = null;
                // show turns true only if at least one of the two texts is non-empty, so the badge
                // never shows as an empty red shape.
                if (!TextUtils.isEmpty(bottomModel.reddotModel.reddotContent) || !TextUtils.isEmpty(bottomModel.content)) {
                    show = true;
                    name = bottomModel.reddotModel.reddotContent;
                    if (TextUtils.isEmpty(name)) {
                        name = bottomModel.content;
                    }
                }
                if (show) {
                    holder.activityAction.setVisibility(View.VISIBLE);
                    styleRemarks(holder.activityAction, true);
                    holder.activityAction.setText(name);
                } else {
                    holder.activityAction.setVisibility(View.GONE);
                }
            } else {
                // Without a red dot, the plain style is applied again so that a recycled row drops
                // the badge background and padding left by an earlier item.
                styleRemarks(holder.activityAction, false);
            }
            // The row takes clicks, and gets the list selector background, only when the bottom
            // jump model has a non-empty jumpUrl.
            if (bottomModel.jumpModel == null || TextUtils.isEmpty(bottomModel.jumpModel.jumpUrl)) {
                holder.activityLayout.setOnClickListener(null);
                holder.activityLayout.setBackgroundDrawable(null);
                return;
            }
            holder.activityLayout.setBackgroundResource(ResourceIds4.DrawableRes.list_selector_conf_record);
            holder.activityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), bottomModel.jumpModel);
                    // After the jump, a pending red dot is dismissed in place. The action text
                    // goes back to plain content, or is hidden when content is empty, and the
                    // reddotKey is stored as true in PreferenceStore.
                    if (TeleConfFunctionObject.hasBottomReddot(bottomModel)) {
                        if (!TextUtils.isEmpty(bottomModel.content)) {
                            holder.activityAction.setVisibility(View.VISIBLE);
                            TeleConfFunctionAdapter.this.styleRemarks(holder.activityAction, false);
                            holder.activityAction.setText(bottomModel.content);
                        } else {
                            holder.activityAction.setVisibility(View.GONE);
                        }
                        // Runs after the view update, and only when hasBottomReddot was true at
                        // tap time.
                        PreferenceStore.putBoolean(bottomModel.reddotModel.reddotKey, true);
                    }
                }
            });
        }
    }

    /**
     * Binds an info card: bindCard handles the shared parts, then up to three detail cells are
     * filled from middleModel.details in list order.
     */
    private void bindInfoCard(InfoCardHolder holder, TeleConfFunctionObject object) {
        boolean hasJump;
        // hasJump records whether the middle model has a usable jumpUrl. Each bindDetail call then
        // receives either that jump model as the fallback or null.
        if (holder != null && object != null && object.cardModel != null) {
            bindCard(holder, object);
            final CallManageCardMiddleModel middleModel = object.cardModel.middleModel;
            // A null or empty details list hides the whole info section and ends binding. None of
            // the cells is touched.
            if (middleModel == null || middleModel.details == null || middleModel.details.isEmpty()) {
                holder.infoLayout.setVisibility(View.GONE);
                return;
            }
            holder.infoLayout.setVisibility(View.VISIBLE);
            // The info layout's own click listener is replaced each bind, so a recycled row never
            // keeps the previous item's jump.
            if (middleModel.jumpModel == null || TextUtils.isEmpty(middleModel.jumpModel.jumpUrl)) {
                hasJump = false;
                holder.infoLayout.setOnClickListener(null);
            } else {
                hasJump = true;
                holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), middleModel.jumpModel);
                    }
                });
            }
            // Cells two and three are hidden first and shown again only when enough details exist.
            // A row recycled from a three-detail item therefore shrinks correctly for a one-detail
            // item.
            holder.partOneLayout.setVisibility(View.VISIBLE);
            holder.partTwoLayout.setVisibility(View.GONE);
            holder.partThreeLayout.setVisibility(View.GONE);
            // details is known to be non-empty here, so index 0 is always in range.
            CallManageCardMiddleDetailModel detailModelOne = middleModel.details.get(0);
            if (detailModelOne != null) {
                bindDetail(detailModelOne, holder.partOneLayout, holder.partOneTitle, holder.partOneValue, holder.partOneUnit, holder.partOneRemarksView, holder.partOneRemarks, holder.partOneRemarksSuffix, holder.partOneRemarksIcon, hasJump ? middleModel.jumpModel : null);
            }
            // The count selects how many cells are shown. With 1 detail only cell one shows, with
            // 2 cells one and two show, and with 5 the first three show while the rest are not
            // displayed.
            int detailsCount = middleModel.details.size();
            // The size checks guard each get call, so indexes 1 and 2 are read only when they
            // exist.
            if (detailsCount >= 2) {
                holder.partTwoLayout.setVisibility(View.VISIBLE);
                CallManageCardMiddleDetailModel detailModelTwo = middleModel.details.get(1);
                if (detailModelTwo != null) {
                    bindDetail(detailModelTwo, holder.partTwoLayout, holder.partTwoTitle, holder.partTwoValue, holder.partTwoUnit, holder.partTwoRemarksView, holder.partTwoRemarks, holder.partTwoRemarksSuffix, holder.partTwoRemarksIcon, hasJump ? middleModel.jumpModel : null);
                }
                // Nested in the two-detail branch because three cells can only follow two.
                if (detailsCount >= 3) {
                    holder.partThreeLayout.setVisibility(View.VISIBLE);
                    CallManageCardMiddleDetailModel detailModelThree = middleModel.details.get(2);
                    if (detailModelThree != null) {
                        bindDetail(detailModelThree, holder.partThreeLayout, holder.partThreeTitle, holder.partThreeValue, holder.partThreeUnit, holder.partThreeRemarksView, holder.partThreeRemarks, holder.partThreeRemarksSuffix, holder.partThreeRemarksIcon, hasJump ? middleModel.jumpModel : null);
                    }
                }
            }
        }
    }

    /**
     * Binds an ad card: bindCard handles the shared parts, then the middle model's mediaId is
     * loaded into the rounded image.
     */
    private void bindAdCard(AdCardHolder holder, TeleConfFunctionObject object) {
        if (holder != null && object != null && object.cardModel != null) {
            bindCard(holder, object);
            final CallManageCardMiddleModel middleModel = object.cardModel.middleModel;
            // The ad area needs a non-empty mediaId. Otherwise it is hidden and binding stops.
            if (middleModel == null || TextUtils.isEmpty(middleModel.mediaId)) {
                holder.adLayout.setVisibility(View.GONE);
                return;
            }
            holder.adLayout.setVisibility(View.VISIBLE);
            ImageCacheManager.getInstance().setImage(holder.adImage, middleModel.mediaId);
            // Here the listener is set whenever a jump model exists. Unlike the other click checks
            // in this class, jumpUrl is not tested at this point.
            if (middleModel.jumpModel != null) {
                holder.adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), middleModel.jumpModel);
                    }
                });
            } else {
                holder.adLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Builds and shows an alert from the title button's alert model. It is called only from the
     * title action listener, when the button has alert data and no jump URL.
     */
    private void showAlertDialog(CallManageAlertModel model) {
        // The guard needs a model, at least one of alertContent or alertTitle, and at least one of
        // actionTitle or cancelTitle. Otherwise nothing is shown.
        if (model != null && ((!TextUtils.isEmpty(model.alertContent) || !TextUtils.isEmpty(model.alertTitle)) && (!TextUtils.isEmpty(model.actionTitle) || !TextUtils.isEmpty(model.cancelTitle)))) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
            // With both texts present, the title and message are set. With only one, that text is
            // used as the message, so a lone alertTitle is shown as body text and not as a title.
            if (!TextUtils.isEmpty(model.alertContent) && !TextUtils.isEmpty(model.alertTitle)) {
                builder.setTitle(model.alertTitle);
                builder.setMessage(model.alertContent);
            } else if (!TextUtils.isEmpty(model.alertContent)) {
                builder.setMessage(model.alertContent);
            } else if (!TextUtils.isEmpty(model.alertTitle)) {
                builder.setMessage(model.alertTitle);
            }
            // The cancel button only dismisses. The builder captured by the listener is the same
            // one that shows the dialog.
            if (!TextUtils.isEmpty(model.cancelTitle)) {
                builder.setNegativeButton(model.cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        builder.dismiss();
                    }
                });
            }
            // The action button is added only when actionTitle is non-empty and the jump model has
            // a non-empty jumpUrl. A tap dismisses first and then jumps.
            if (!TextUtils.isEmpty(model.actionTitle) && model.jumpModel != null && !TextUtils.isEmpty(model.jumpModel.jumpUrl)) {
                builder.setPositiveButton(model.actionTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        builder.dismiss();
                        TeleConfFunctionObject.jump(TeleConfFunctionAdapter.this.getActivity(), model.jumpModel);
                    }
                });
            }
            // Shown before tracking, so the tracker event is recorded only for a dialog that was
            // actually shown.
            builder.show();
            // A non-empty tag is reported to Tracker2 as a control click, with null for the other
            // arguments.
            if (!TextUtils.isEmpty(model.tag)) {
                Tracker2.getInstance().ctrlClicked(null, model.tag, null);
            }
        }
    }

    /**
     * Forwards an org switch request to the listener as onProgress2, with the org id and the value
     * from the card type's valueOf().
     */
    private void notifyOrgChanged(long orgId, CallManageCardType orgType) {
        // Negative ids, a null card type and a missing listener are all dropped without a call.
        if (orgId >= 0 && orgType != null && this.orgSwitchListener != null) {
            this.orgSwitchListener.onProgress2(orgId, orgType.valueOf());
        }
    }

    /**
     * The layout for info cards. getView inflates it only for the ItemInfoCard view type.
     */
    private int getInfoLayoutRes() {
        return ResourceIds4.LayoutRes.layout_conf_management_info_item;
    }

    /**
     * The layout for ad cards. getView inflates it only for the ItemAdCard view type.
     */
    private int getAdLayoutRes() {
        return ResourceIds4.LayoutRes.layout_conf_management_ad_item;
    }

    /**
     * Views common to both card layouts: the header, the title row and the bottom activity row.
     * bindCard works only through this type, so it can serve either subclass.
     */
    class CardHolder {
        View header;
        TextView orgName;
        TextView orgSwitch;
        IconFontTextView orgSwitchIcon;
        View titleLayout;
        ImageView titleIcon;
        TextView titleName;
        TextView titleNumber;
        View titleAction;
        TextView titleActionName;
        ImageView titleActionRed;
        View activityLayout;
        TextView activityIntro;
        TextView activityAction;

        private CardHolder() {
        }
    }

    /**
     * Adds the info section and three parallel sets of detail cell views. bindInfoCard hands each
     * set to bindDetail.
     */
    class InfoCardHolder extends CardHolder {
        View infoLayout;
        View partOneLayout;
        TextView partOneTitle;
        TextView partOneValue;
        TextView partOneUnit;
        View partOneRemarksView;
        TextView partOneRemarks;
        ImageView partOneRemarksIcon;
        TextView partOneRemarksSuffix;
        View partTwoLayout;
        TextView partTwoTitle;
        TextView partTwoValue;
        TextView partTwoUnit;
        View partTwoRemarksView;
        TextView partTwoRemarks;
        ImageView partTwoRemarksIcon;
        TextView partTwoRemarksSuffix;
        View partThreeLayout;
        TextView partThreeTitle;
        TextView partThreeValue;
        TextView partThreeUnit;
        View partThreeRemarksView;
        TextView partThreeRemarks;
        ImageView partThreeRemarksIcon;
        TextView partThreeRemarksSuffix;

        private InfoCardHolder() {
            super();
        }
    }

    /**
     * Adds the ad section container and its rounded image, which bindAdCard fills from the middle
     * model's mediaId.
     */
    class AdCardHolder extends CardHolder {
        View adLayout;
        RoundedImageView adImage;

        private AdCardHolder() {
            super();
        }
    }

    // Shows the text as a red badge when there is an unread reddot, otherwise as plain text
    private void styleRemarks(TextView remarksTv, boolean reddot) {
        // A null view is ignored. Each call sets the background, text size, text color and
        // padding, so switching between the two styles always overwrites all four.
        if (remarksTv != null) {
            int color;
            float textSize;
            int hpadding;
            int vpadding;
            // Badge style: white text at 15dp on the red rounded shape, with 8dp horizontal and
            // 1dp vertical padding converted to pixels. Plain style: gray text at 17dp with no
            // background and no padding.
            if (reddot) {
                color = ResourceIds4.ColorRes.ui_common_white1_color;
                textSize = 15.0f;
                hpadding = ActivityUtils.dipToPixel(AppContextHolder.getInstance().getContext(), 8.0f);
                vpadding = ActivityUtils.dipToPixel(AppContextHolder.getInstance().getContext(), 1.0f);
                remarksTv.setBackgroundResource(ResourceIds4.DrawableRes.conf_corner_circle_red_shape);
            } else {
                color = ResourceIds4.ColorRes.ui_common_gray2_color;
                textSize = 17.0f;
                hpadding = 0;
                vpadding = 0;
                remarksTv.setBackgroundDrawable(null);
            }
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is in density-independent pixels.
            remarksTv.setTextSize(1, textSize);
            remarksTv.setTextColor(getActivity().getResources().getColor(color));
            // The same horizontal padding goes on the left and right, and the same vertical
            // padding on the top and bottom.
            remarksTv.setPadding(hpadding, vpadding, hpadding, vpadding);
        }
    }
}
