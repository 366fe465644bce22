/*
 * The place search screen that LocationActivityV2 opens from its search button: the user types a
 * place, the screen searches it by keyword around the point and in the city the map screen hands
 * over (within scope_key meters when that is positive), lists the places found, and a tap on one
 * returns it under poi_item_key, with poi_complete_key false so that the map screen moves its
 * marker there and searches around it. Replies of a superseded keyword are dropped.
 */
package com.alibaba.lightapp.runtime.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.MainThreadHandler3;
import taurus.StringUtils2;

public class PoiSearchActivity extends DingtalkBaseActivity {

    /**
     * 每页返回条数
     */
    private static final int NUM_PER_PAGE = 20;

    private final List<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    private final PoiAdapter mAdapter = new PoiAdapter();
    private ListView mListView;
    private ProgressBar mProgressBar;
    private View mEmptyView;

    private String mCity;
    private double mLatitude;
    private double mLongitude;
    private int mScope;
    private String mBizType;
    private String mStatisticSource;
    /**
     * Raised by every new keyword; a reply tagged with an older value is dropped.
     */
    private int mSearchRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search_layout);
        Intent intent = getIntent();
        mCity = intent.getStringExtra(LocationActivityV2.DEFAULT_CITY_KEY);
        mLatitude = intent.getDoubleExtra(LocationActivityV2.DEFAULT_LOCATION_LATITUDE, Double.MAX_VALUE);
        mLongitude = intent.getDoubleExtra(LocationActivityV2.DEFAULT_LOCATION_LONGITUDE, Double.MAX_VALUE);
        mScope = intent.getIntExtra("scope_key", 0);
        mBizType = intent.getStringExtra("poi_biz_type_key");
        mStatisticSource = intent.getStringExtra("intent_key_location_statistic_source");

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.no_result_layout);
        mEmptyView.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPoiItemClick(position);
            }
        });
        EditText input = (EditText) findViewById(R.id.search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String keywords) {
        mSearchRequestCode++;
        mPoiItems.clear();
        mAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(keywords)) {
            mProgressBar.setVisibility(View.GONE);
            mListView.setEmptyView(null);
            mEmptyView.setVisibility(View.GONE);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        SearchLocationAdapter.search(this, keywords, mLatitude, mLongitude, mScope, 0, NUM_PER_PAGE,
                GrayUtil.getPoiSearchType(), mCity, mBizType, "search", mStatisticSource,
                new OnSearchListener(mSearchRequestCode));
    }

    private void onPoiItemClick(int position) {
        if (position < 0 || position >= mPoiItems.size()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("poi_item_key", mPoiItems.get(position));
        data.putExtra("poi_complete_key", false);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private class OnSearchListener implements Callback<SearchLocationAdapter.LocationSearchResult> {

        private final int mCode;

        OnSearchListener(int code) {
            mCode = code;
        }

        @Override
        public void onSuccess(final SearchLocationAdapter.LocationSearchResult result) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mCode != mSearchRequestCode) {
                        return;
                    }
                    mProgressBar.setVisibility(View.GONE);
                    mPoiItems.clear();
                    if (result != null && result.poiItems != null) {
                        mPoiItems.addAll(result.poiItems);
                    }
                    mListView.setEmptyView(mEmptyView);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onException(String errorCode, String errorMessage) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mCode == mSearchRequestCode) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
            ActivityUtils.showError(errorCode, errorMessage);
        }

        @Override
        public void onProgress(SearchLocationAdapter.LocationSearchResult result, int progress) {
        }
    }

    private class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPoiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mPoiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = (convertView == null) ? View.inflate(PoiSearchActivity.this,
                    R.layout.list_item_map_poi_v2, null) : convertView;
            TextView name = (TextView) CommonViewHolder.get(convertView, R.id.poiitem_name);
            TextView addr = (TextView) CommonViewHolder.get(convertView, R.id.poiitem_addr);
            CommonViewHolder.get(convertView, R.id.poiitem_sign).setVisibility(View.GONE);
            PoiItem item = mPoiItems.get(position);
            name.setText(item.getTitle());
            addr.setText(StringUtils2.concat(new String[]{item.getCityName(), item.getAdName(),
                    item.getSnippet()}));
            return convertView;
        }
    }
}
