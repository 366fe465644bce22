/*
 * Shows the rooms the user can open as a swipeable pager of RoomInfoView cards. Rooms come from
 * the base class's initial room when there is one, or else from an asynchronous room-book query.
 * Selecting a page shows that card at full opacity, dims the others, and tells a parent fragment
 * implementing RoomSelectListener which room is current. Tapping upgrade on a card opens that room
 * and finishes the activity. The pager and adapter are created in onViewCreated, which must run
 * before onActivityCreated hands rooms to the adapter.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.view.RoomInfoView;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.Arrays;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.CastUtils;
import taurus.Callback3;
import taurus.ResultCallback;
import taurus.CallResult;
import taurus.ConfRoomHelper;
import taurus.StringResolver;
import taurus.Tracker2;

public class TeleRoomInfoFragment extends TeleRoomInfoBaseFragment {
    private static final String TAG = "TeleRoomInfoFragment";
    private ViewPager viewPager;
    private RoomPagerAdapter adapter;

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_room_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(AppResources4.ViewIds.room_pager);
        // Leaves a 5dp gap between neighbouring room cards.
        viewPager.setPageMargin(ActivityUtils.dp2px(StringResolver.getAppContext(), 5.0f));
        adapter = new RoomPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public ConfRoomObject getCurrentRoom() {
        // Returns null while no rooms are loaded, because getRoom bounds-checks the index.
        return adapter.getRoom(viewPager.getCurrentItem());
    }

    private void onPageChanged(int position) {
        // Ignores positions outside the loaded list, such as a selection event arriving after
        // setRooms has shrunk it.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Each page carries its room as its tag, set in instantiateItem, and findViewWithTag
        // matches tags with equals. This returns null if the page has not been instantiated yet.
        View child = viewPager.findViewWithTag(adapter.getRoom(position));
        if (child == null) {return;}
        // highlight the selected page, dim the others
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (viewPager.getChildAt(i) == child) {
                viewPager.getChildAt(i).setAlpha(1f);
            } else {
                viewPager.getChildAt(i).setAlpha(0.5f);
            }
        }
        // The parent is told the room only when it implements RoomSelectListener; otherwise
        // selection stays local.
        if (getParentFragment() instanceof RoomSelectListener) {
            ((RoomSelectListener)getParentFragment()).onRoomSelected(getCurrentRoom());
        }
    }


    class RoomPagerAdapter extends PagerAdapter {
        /**
         * This is null until setRooms runs, and getCount reports 0 in that state so the pager
         * creates no pages.
         */
        private List<ConfRoomObject> rooms;

        /**
         * Keeps the caller's list by reference and has the pager rebuild its pages.
         */
        public void setRooms(List<ConfRoomObject> rooms) {
            this.rooms = rooms;
            notifyDataSetChanged();
        }

        public ConfRoomObject getRoom(int position) {
            if (rooms == null || position < 0 || position >= rooms.size()) {
                return null;
            }
            return rooms.get(position);
        }

        @Override
        public int getCount() {
            return rooms == null ? 0 : rooms.size();
        }

        /**
         * The returned key is the view itself, so isViewFromObject can compare by identity and
         * destroyItem receives the same RoomInfoView back.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final RoomInfoView roomView = new RoomInfoView(container.getContext());
            roomView.setRoom(rooms.get(position));
            roomView.setUpgradeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the room from the card rather than from position, so the click opens
                    // whatever room the card was bound to.
                    Tracker2.getInstance().ctrlClicked("dt_conf_pay_upgrade_click");
                    enterRoom(roomView.getRoom());
                }
            });
            roomView.setTag(roomView.getRoom());
            container.addView(roomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return roomView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // castOrNull guards against a key that is not a RoomInfoView, in which case nothing is
            // removed.
            RoomInfoView roomView = CastUtils.castOrNull(object, RoomInfoView.class);
            if (roomView != null) {
                container.removeView(roomView);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it finishes the host activity right
     * after starting the room.
     */
    private void enterRoom(ConfRoomObject room) {
        if (getActivity() != null) {
            ConfRoomHelper.openRoom(getActivity(), room);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter already exists when rooms are assigned.
        setupRoom(getInitialRoom());
    }

    private void setupRoom(ConfRoomObject initialRoom) {
        if (initialRoom != null) {
            // A given initial room skips the query and becomes the only page.
            adapter.setRooms(Arrays.asList(initialRoom));
            return;
        }

        ConfRoomHelper.queryRoomBookList(new ResultCallback<List<ConfRoomObject>>() {
            @Override
            public void onSuccess(List<ConfRoomObject> confRoomObjects) {
                // The callback can arrive after the fragment is gone, so the adapter is touched
                // only while it is alive.
                if (ActivityUtils.isFragmentAlive(TeleRoomInfoFragment.this)) {
                    adapter.setRooms(confRoomObjects);
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                // Failure is only logged, and the pager stays empty.
                DDLog.logError(TAG, "get room model list failed " + CallResult.toText(callResult));
            }
        });
    }
}
