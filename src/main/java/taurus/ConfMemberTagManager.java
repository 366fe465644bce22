/*
 * Keeps the row of status tags for one conference member inside a TagLayout. refreshTags() works
 * out each tag's condition from the member and session set earlier, and setTag() adds, updates or
 * removes the matching TextView. tagViews maps each type to its view, and the layout keeps the
 * tags sorted by type value. When theming is enabled, the container is shown only while at least
 * one tag exists.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.view.TagLayout;

/**
 * 成员列表tag管理，负责tag的创建、删除、样式
 */
public class ConfMemberTagManager {

    /**
     * Values double as display order; addTag() inserts each tag before the first child with a
     * larger type.
     */
    public static class TagType {
        public static final int HOST = 0;               // 会议主席
        public static final int COHOST = 1;             // 联席主持
        public static final int INTERPRETER = 2;        // 同声翻译
        public static final int NOT_ATTENDED = 3;       // 未接听
        public static final int CALL_ANOTHER = 4;       // 在另一通电话中
        public static final int SCREEN_SHARING = 5;     // 共享中
        public static final int STICKY = 7;             // 粘性成员
        public static final int ALL_WATCH = 8;          // 全员广播
    }

    private final boolean tagsEnabled;

    private final TagLayout tagLayout; // 容器

    private IConfSession confSession;
    private ConfMember member;
    private SparseArray<View> tagViews;

    public ConfMemberTagManager(TagLayout tagLayout) {

        // Read once; it decides whether setTag() toggles the container's visibility.
        tagsEnabled = TeleThemeProvider.isEnabled();

        this.tagLayout = tagLayout;

        if (tagsEnabled) {
            BottomSheetUtils.setVisible(tagLayout, false);
        }

    }

    public void setConfSession(IConfSession session) {
        confSession = session;
    }

    public void setMember(ConfMember member) {
        this.member = member;
    }

    /**
     * setMember() must be called first, because member is dereferenced without a check. The two
     * existing tags that can change are kept current here: each call rebuilds the conditions, and
     * a NOT_ATTENDED tag that is already present gets its status text refreshed.
     */
    public void refreshTags() {
        setTag(TagType.HOST, this.member.isHost(false));
        setTag(TagType.COHOST, this.member.isCohost());
        // The INTERPRETER tag follows ConfMemberChecker.isMemberInConf for this session and
        // member.
        setTag(TagType.INTERPRETER, ConfMemberChecker.isMemberInConf(confSession, this.member));
        setTag(TagType.NOT_ATTENDED, this.member.getAttendState() != ConfMember.AttendState.Active);
        // Every tag after NOT_ATTENDED requires an Active attend state, so an inactive member
        // shows only the NOT_ATTENDED tag, along with any host or cohost tags.
        setTag(TagType.CALL_ANOTHER, this.member.getAttendState() == ConfMember.AttendState.Active
                && MemberUtils.isActiveWithRoomSubCode(this.member));
        setTag(TagType.SCREEN_SHARING, this.member.getAttendState() == ConfMember.AttendState.Active
                && (ConfUtils3.isScreenPublished(this.member) || ConfUtil.isHostMember(this.member, confSession)));
        setTag(TagType.STICKY, this.member.getAttendState() == ConfMember.AttendState.Active
                && ConfMemberUtil.isSticky(this.member));
        setTag(TagType.ALL_WATCH, this.member.getAttendState() == ConfMember.AttendState.Active
                && this.member.isAllWatch());
    }

    /**
     * Showing a tag that is already present only updates its text, and hiding one that is absent
     * does nothing, so repeated calls with the same values are harmless.
     */
    public void setTag(int type, boolean show) {
        if (show) {
            if (tagViews == null) {
                tagViews = new SparseArray<>();
            }
            if (tagViews.get(type) != null) {
                updateTagText(type);
            } else {
                addTag(type);
            }
        } else {
            removeTag(type);
        }
        // Visibility is derived from the map after every change. Example: after the last tag is
        // removed, tagViews.size() is 0 and the container is hidden.
        if (tagsEnabled) {
            BottomSheetUtils.setVisible(tagLayout, tagViews != null && tagViews.size() > 0);
        }
    }

    /**
     * Only NOT_ATTENDED has dynamic text, taken from ConfTextHelper; every other tag keeps the
     * fixed label it was created with.
     */
    private void updateTagText(int type) {
        switch (type) {
            case TagType.HOST:
            case TagType.COHOST:
            case TagType.INTERPRETER:
            case TagType.CALL_ANOTHER:
            case TagType.SCREEN_SHARING:
            case TagType.STICKY:
            case TagType.ALL_WATCH:
            default:
                break;

            case TagType.NOT_ATTENDED:
                ((TextView) tagViews.get(type)).setText(ConfTextHelper.getMemberStatusText(confSession, member));
                break;
        }
    }

    private void addTag(int type) {
        TextView tag = createTagView(type);
        // The type is stored as the view's tag because the insertion loop below reads it back.
        tag.setTag(type);                   // 记录tag的类型
        tagViews.put(type, tag);
        // Assumes every child of tagLayout carries an Integer tag, since each one is cast.
        // Example: with children of types 0 and 5, adding type 3 stops at index 1.
        int index = 0;                      // 由于tag类型的数值既定，此处通过对比tag的type，决定插入位置
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            View view = tagLayout.getChildAt(i);
            if (type < (int) view.getTag()) {
                break;
            } else {
                index++;
            }
        }
        tagLayout.addView(tag, index);
    }

    private void removeTag(int type) {
        if (tagViews == null) {
            return;
        }
        View tag = tagViews.get(type);
        if (tag == null) {
            return;
        }
        tagViews.remove(type);
        tagLayout.removeView(tag);
    }

    /**
     * Labels come from string resources except NOT_ATTENDED and unknown types, which use the
     * member's status text. Each colour array holds the text colour first and the border colour
     * second.
     */
    private TextView createTagView(int type) {
        TextView tag;
        switch (type) {
            case TagType.HOST:
                tag = createTagWithRes(StringResources.StringIds.dt_conf_mozi_member_view_host, greenColors());
                break;
            case TagType.COHOST:
                tag = createTagWithRes(StringResources.StringIds.dt_conf_mozi_member_view_cohost, greenColors());
                break;
            case TagType.INTERPRETER:
                tag = createTagWithRes(StringResources.StringIds.dt_conf_mozi_member_view_interpreter, greenColors());
                break;
            case TagType.NOT_ATTENDED:
                tag = createTag(ConfTextHelper.getMemberStatusText(confSession, member), grayColors());
                break;
            case TagType.CALL_ANOTHER:
                tag = createTagWithRes(StringResources.StringIds.dt_conf_video_member_recived_another_call, grayColors());
                break;
            case TagType.SCREEN_SHARING:
                tag = createTagWithRes(StringResources.StringIds.dt_conf_screen_sharing_tips_short, greenColors());
                break;
            case TagType.STICKY:
                tag = createTagWithRes(StringResources.StringIds.dt_conf_sticky_member, blueColors());
                break;
            case TagType.ALL_WATCH:
                tag = createTagWithRes(StringResources.StringIds.and_conf_video_conference_indicate_txt, blueColors());
                break;
            default:
                tag = createTag(ConfTextHelper.getMemberStatusText(confSession, member), grayColors());
                break;
        }
        return tag;
    }

    private TextView createTag(String text, int[] colors) {
        Context context = tagLayout.getContext();
        TextView tag = new TextView(context);
        tag.setPadding(Dimens.d, Dimens.b, Dimens.d, Dimens.b);
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tag.setTextColor(ContextCompat.getColor(context, colors[0]));
        tag.setSingleLine();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Dimens.d);
        background.setStroke(Dimens.a, ContextCompat.getColor(context, colors[1]));
        tag.setBackground(background);
        return tag;
    }

    private TextView createTagWithRes(int resId, int[] colors) {
        return createTag(tagLayout.getResources().getString(resId), colors);
    }

    private int[] greenColors() {
        return new int[]{
                StringResources.ColorIds.conf_member_list_tag_text_green,
                StringResources.ColorIds.conf_member_list_tag_border_green,
        };
    }

    private int[] grayColors() {
        return new int[]{
                StringResources.ColorIds.conf_member_list_tag_text_gray,
                StringResources.ColorIds.conf_member_list_tag_border_gray
        };
    }

    private int[] orangeColors() {
        return new int[]{
                StringResources.ColorIds.conf_member_list_tag_text_orange,
                StringResources.ColorIds.conf_member_list_tag_border_orange
        };
    }

    private int[] blueColors() {
        return new int[]{
                StringResources.ColorIds.conf_member_list_tag_text_blue,
                StringResources.ColorIds.conf_member_list_tag_border_blue
        };
    }
}
