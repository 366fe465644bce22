/*
 * Drives a horizontal strip of per-member video tiles in a conference: each tile stacks a surface
 * container, an avatar cover, a mic/camera status overlay, a recall button and labels, all filled
 * from the inherited dataList of TeleVideoUserWindowObject. A full bind decides the layout and
 * moves the member's own surfaceView into the tile's container. A payload bind only toggles
 * visibility on views already in place, so it relies on an earlier full bind having attached the
 * surface. Tile clicks go to the adapter; recall clicks go through the holder's ActionListener,
 * which a full bind sets to the adapter's listener.
 */
package com.alibaba.android.teleconf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.widget.TeleVideoRectAvatarView;
import com.alibaba.android.teleconf.widget.TeleVideoRectRecallView;
import com.alibaba.android.teleconf.widget.TeleVideoRectStatusView;

import java.util.List;

import org.webrtc.sdk.SophonSurfaceView;

import taurus.StringUtils2;
import taurus.ResourceIds4.DrawableRes;
import taurus.ResourceIds4.IdRes;
import taurus.ResourceIds4.LayoutRes;
import taurus.ResourceIds4.StringRes;
import taurus.ContactUtils;
import taurus.AppLogger;

public class TeleVideoWindowAdapter extends BaseRecyclerViewAdapter {

    /**
     * Log tag for the show/hide decisions traced in bindItem.
     */
    private static final String TAG = TeleVideoWindowAdapter.class.getSimpleName();

    /**
     * Passed to getStringByState when building stateKey; in bindItem the recall label uses the
     * one-argument overload, so only the payload path applies this flag to that label.
     */
    private boolean simpleMode = false;

    /**
     * Full rebind; the cast holds because onCreateViewHolder only ever returns a
     * SubWindowViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * An empty payload list falls back to the full bind inside bindItemWithPayloads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    /**
     * viewType is ignored: every tile uses the same layout and holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubWindowViewHolder(parent, viewType);
    }

    public TeleVideoWindowAdapter(Context context) {
        super(context);
    }

    /**
     * Takes effect only on the next bind; nothing is refreshed here.
     */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * Inflating against parent without attaching yields parent-typed layout params, so
     * getLayoutParams is non-null and its width can be forced to the inherited itemWidth.
     */
    public BaseViewHolder createSubWindowViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = itemWidth;
        // Whole-tile clicks go to the adapter; the holder's recall listener is wired when it is
        // bound, through setListener and setRecallPosition.
        v.setOnClickListener(this);
        return new SubWindowViewHolder(v);
    }

    /**
     * Partial refresh: changes visibility of status, avatar, recall and the existing surface, but
     * never re-parents surfaceView or changes the tile background.
     */
    public void bindItemWithPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        if(payloads.isEmpty()) {
            bindItem(holder, position);
            return;
        }
        if(holder instanceof SubWindowViewHolder) {
            SubWindowViewHolder mHolder = (SubWindowViewHolder) holder;
            // The position tag is how the adapter's click handler identifies which tile was
            // tapped.
            mHolder.itemView.setTag(position);
            mHolder.setRecallPosition(position);
            TeleVideoUserWindowObject windowObject = (TeleVideoUserWindowObject) dataList.get(position);
            if(windowObject != null && windowObject.member != null && windowObject.member.getUser() != null) {
                TeleVideoMemberObject memberObject = windowObject.member;
                boolean isMicMute = memberObject.isMicMuted();
                boolean isCameraMute = memberObject.isCameraMuted();
                boolean inConf = memberObject.isInConf();
                boolean isMainShown = windowObject.isMainShown();

                // A member counts as speaking when either audio or a call is running.
                boolean isSpeaking = memberObject.isAudioRunning() || memberObject.isCallRunning();
                boolean needRecall = memberObject.isCanRecall();

                UserIdentityObject user = windowObject.member.getUser();
                String name = getDisplayName(user);
                // An empty stateKey means no state label, and the avatar is then not redrawn
                // below.
                String stateKey = TeleVideoMemberObject.getStringByState(windowObject.member.getUserState(), simpleMode);
                mHolder.nickView.setText(name);
                mHolder.recallView.setVisibility(needRecall ? View.VISIBLE : View.GONE);
                if (needRecall) {
                    mHolder.recallStatusView.setVisibility(View.VISIBLE);
                    mHolder.recallStatusView.setText(stateKey);
                } else {
                    mHolder.recallStatusView.setVisibility(View.GONE);
                }

                // The status overlay applies only to members in the conference who muted camera or
                // mic.
                boolean needShowStatusView = inConf && (isCameraMute || isMicMute);
                if(needShowStatusView) {
                    // && binds tighter than ||, so this reads (isMain && isCameraMute) ||
                    // (isCameraMute && isMainShown); for example a non-main tile with camera muted
                    // while isMainShown is true takes this branch.
                    boolean needShowMainSurface = windowObject.isMain && isCameraMute || isCameraMute && isMainShown;
                    if(needShowMainSurface) {
                        // Only the mic icon is driven; the camera flag is always false, and
                        // statusView visibility is left as the previous bind set it.
                        mHolder.statusView.setMicCamVisibility(isMicMute, false);
                        if(isMainShown && windowObject.surfaceView != null) {
                            windowObject.surfaceView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHolder.statusView.setVisibility(View.VISIBLE);
                        mHolder.statusView.setMicCamVisibility(isMicMute, false);
                        if (isCameraMute) {
                            mHolder.avatarView.setVisibility(View.VISIBLE);
                            mHolder.avatarView.setAvatar(name, user.mediaId);
                        } else if(!windowObject.isMain){
                            mHolder.avatarView.setVisibility(View.GONE);
                        }
                        if (windowObject.surfaceView != null) {
                            windowObject.surfaceView.setVisibility(isCameraMute ? View.GONE : View.VISIBLE);
                        }
                    }
                } else {
                    // No mute in effect: the overlay is hidden; for members not in the conference
                    // nothing else changes here.
                    mHolder.statusView.setVisibility(View.GONE);
                    if(inConf) {
                        if(windowObject.surfaceView != null) {
                            windowObject.surfaceView.setVisibility(View.VISIBLE);
                        }
                        // Main tiles are left untouched; their covered avatar is drawn by
                        // bindItem.
                        if(!windowObject.isMain) {
                            if (isSpeaking) {
                                if (!TextUtils.isEmpty(stateKey)) {
                                    if (needRecall) {
                                        mHolder.avatarView.setAvatarWithDimCover(name, user.mediaId);
                                    } else {
                                        mHolder.avatarView.setAvatarWithState(name, user.mediaId, stateKey);
                                    }
                                }
                                mHolder.avatarView.setVisibility(View.VISIBLE);
                            } else {
                                mHolder.avatarView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Moves each overlay to the end of its parent's child list, so they draw over the
                // surface container in this order, the recall status label ending on top.
                mHolder.bringAllToFront();
            }
        }
    }

    /**
     * Full bind: sets labels, overlays and background, and for in-conference non-main tiles moves
     * the member's surfaceView into this tile's container.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        if(holder instanceof SubWindowViewHolder) {
            SubWindowViewHolder mHolder = (SubWindowViewHolder) holder;
            mHolder.itemView.setTag(position);
            mHolder.setListener(listener);
            mHolder.setRecallPosition(position);
            TeleVideoUserWindowObject windowObject = (TeleVideoUserWindowObject) dataList.get(position);
            if(windowObject != null && windowObject.member != null && windowObject.member.getUser() != null) {
                UserIdentityObject user = windowObject.member.getUser();
                String name = getDisplayName(user);
                String stateKey = TeleVideoMemberObject.getStringByState(windowObject.member.getUserState(), simpleMode);
                boolean isMicMute = windowObject.member.isMicMuted();
                boolean isCameraMute = windowObject.member.isCameraMuted();
                boolean inConf = windowObject.member.isInConf();
                boolean isSpeaking = windowObject.member.isAudioRunning() || windowObject.member.isCallRunning();
                boolean needRecall = windowObject.member.isCanRecall();
                mHolder.nickView.setText(name);
                // Unlike the payload path, the overlay is shown for any in-conference mute, and
                // the avatar is forced visible whenever the camera is muted.
                if(inConf && (isCameraMute || isMicMute)) {
                    mHolder.statusView.setVisibility(View.VISIBLE);
                    mHolder.statusView.setMicCamVisibility(isMicMute, false);
                    if(isCameraMute) {
                        mHolder.avatarView.setVisibility(View.VISIBLE);
                        mHolder.avatarView.setAvatar(name, user.mediaId);
                    }
                } else {
                    mHolder.statusView.setVisibility(View.GONE);
                }

                mHolder.recallView.setVisibility(needRecall ? View.VISIBLE : View.GONE);
                if (needRecall) {
                    mHolder.recallStatusView.setVisibility(View.VISIBLE);
                    // Uses the one-argument overload rather than stateKey, so simpleMode does not
                    // affect this label here.
                    mHolder.recallStatusView.setText(TeleVideoMemberObject.getStringByState(windowObject.member.getUserState()));
                } else {
                    mHolder.recallStatusView.setVisibility(View.GONE);
                }

                // In-conference non-main tiles may host the live surface; every other case falls
                // through to an avatar-only tile.
                View staleChild = mHolder.surfaceContainer.getChildAt(0);
                if(staleChild instanceof SophonSurfaceView && staleChild != windowObject.surfaceView) {
                    mHolder.surfaceContainer.removeView(staleChild);
                }
                if(inConf && !windowObject.isMain) {
                    AppLogger.d(TAG, StringUtils2.concat("Show sub window: ", name, " pos:", String.valueOf(position)));
                    // The surface is attached when the camera is muted or the member is not
                    // speaking; a speaking member with camera on gets the avatar instead.
                    if(isCameraMute || !isSpeaking) {
                        if (windowObject.surfaceView != null) {
                            // A View can have only one parent, and addView throws
                            // IllegalStateException if the surface is still attached to another
                            // tile.
                            ViewParent parent = windowObject.surfaceView.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(windowObject.surfaceView);
                            }

                            // A recycled holder may still hold another member's surface at index
                            // 0; removing it keeps at most one surface in the container.
                            View oldChild = mHolder.surfaceContainer.getChildAt(0);
                            if(oldChild instanceof SophonSurfaceView) {
                                mHolder.surfaceContainer.removeView(oldChild);
                                AppLogger.d(TAG, " Holder reuse");
                            }

                            AppLogger.d(TAG, "NEW SURFACE VIEW for sub_m window");
                            // Media-overlay Z order lets this surface draw above other
                            // SurfaceViews in the window, such as a larger video surface.
                            windowObject.surfaceView.setZOrderMediaOverlay(true);
                            mHolder.surfaceContainer.addView(windowObject.surfaceView);
                            windowObject.surfaceView.setVisibility(View.VISIBLE);
                        }
                        // With the camera on the avatar is hidden so the video shows; with it
                        // muted the avatar shown earlier stays.
                        if(!isCameraMute) {
                            mHolder.avatarView.setVisibility(View.GONE);
                        }
                    } else {
                        // Speaking with camera on: the avatar covers the tile and no surface is
                        // attached during this bind.
                        mHolder.avatarView.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(stateKey)) {
                            if(needRecall) {
                                mHolder.avatarView.setAvatarWithDimCover(name, user.mediaId);
                            } else {
                                mHolder.avatarView.setAvatarWithState(name, user.mediaId, stateKey);
                            }
                        }
                    }
                    // Non-main tiles get the transparent stroke; main tiles get the visible stroke
                    // below.
                    mHolder.itemView.setBackgroundResource(DrawableRes.conf_stroke_transperent_rect_shape);
                    // When the main view is showing and the camera is muted, the avatar made
                    // visible earlier is hidden again.
                    if(windowObject.isMainShown() && isCameraMute) {
                        mHolder.avatarView.setVisibility(View.GONE);
                    }
                } else {
                    // Reached for members not in the conference and for the main tile.
                    mHolder.avatarView.setVisibility(View.VISIBLE);
                    if(windowObject.isMain) {
                        AppLogger.d(TAG, StringUtils2.concat("Hide main sub window: ", name, " pos:", String.valueOf(position)));

                        // Only the mic icon is driven here, and only when the camera is muted.
                        if (isCameraMute) {
                            mHolder.statusView.setMicCamVisibility(isMicMute, false);
                        }
                        mHolder.avatarView.setAvatarWithCover(name, user.mediaId, true);
                        // The visible stroke marks the tile whose member is the main one.
                        mHolder.itemView.setBackgroundResource(DrawableRes.conf_stroke_rect_shape);
                    } else {
                        AppLogger.d(TAG, StringUtils2.concat("Hide avatar window ", name, " pos:", String.valueOf(position)));
                        mHolder.itemView.setBackgroundResource(DrawableRes.conf_stroke_transperent_rect_shape);
                        if (!TextUtils.isEmpty(stateKey)) {
                            if(needRecall) {
                                mHolder.avatarView.setAvatarWithDimCover(name, user.mediaId);
                            } else {
                                mHolder.avatarView.setAvatarWithState(name, user.mediaId, stateKey);
                            }
                        }
                    }
                }
                mHolder.bringAllToFront();
            }
        }
    }

    /**
     * Single layout for every tile, matching the ignored viewType.
     */
    private int getItemLayoutId() {
        return LayoutRes.layout_video_window_item;
    }

    /**
     * Prefers a non-empty alias over nick, returns "" for a null user, and replaces the current
     * user's name with the localized "me" string; for example an empty alias with a set nick
     * yields the nick.
     */
    private String getDisplayName(UserIdentityObject user) {
        if(user == null) {
            return "";
        }

        String name = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
        return user.uid == ContactUtils.getCurrentUid2() ? context.getResources().getString(StringRes.conf_txt_me_flag) : name;
    }

    /**
     * Caches the tile's child views once per inflation and forwards recall clicks to the
     * ActionListener with the stored position.
     */
    static class SubWindowViewHolder extends BaseViewHolder implements View.OnClickListener {
        FrameLayout surfaceContainer;
        TextView nickView;
        TextView recallStatusView;
        TeleVideoRectAvatarView avatarView;
        TeleVideoRectStatusView statusView;
        TeleVideoRectRecallView recallView;

        private ActionListener listener;

        public SubWindowViewHolder(View itemView) {
            super(itemView);
            // Each ID must exist in layout_video_window_item; a missing one leaves the field null
            // and breaks binding.
            surfaceContainer = (FrameLayout) itemView.findViewById(IdRes.video_sub_surface_view);
            nickView = (TextView) itemView.findViewById(IdRes.video_sub_surface_view_nick);
            avatarView = (TeleVideoRectAvatarView) itemView.findViewById(IdRes.video_sub_surface_view_cover);
            statusView = (TeleVideoRectStatusView) itemView.findViewById(IdRes.video_sub_surface_view_status);
            recallView = (TeleVideoRectRecallView) itemView.findViewById(IdRes.video_sub_surface_view_recall);
            recallStatusView = (TextView) itemView.findViewById(IdRes.video_sub_surface_view_recall_status);
        }

        public void bringAllToFront() {
            avatarView.bringToFront();
            statusView.bringToFront();
            recallView.bringToFront();
            nickView.bringToFront();
            recallStatusView.bringToFront();
        }

        public void setListener(ActionListener l) {
            this.listener = l;
        }

        /**
         * Needed before recall clicks are delivered: it registers the holder as the recall view's
         * click listener and stores the position that onClick reads back.
         */
        public void setRecallPosition(int pos) {
            recallView.setOnClickListener(this);
            recallView.setTag(pos);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped until setListener has been called.
            if(listener == null) return;

            if(v.getId() == IdRes.video_sub_surface_view_recall) {
                // Only setRecallPosition registers this listener, so the tag read here is always
                // the Integer stored there.
                listener.onAction(v, (Integer) v.getTag(), ConfContract.ConfAction.ACTION_RECALL_MEM);
            }
        }
    }
}
