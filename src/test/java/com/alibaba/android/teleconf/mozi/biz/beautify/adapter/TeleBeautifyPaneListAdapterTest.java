/*
 * Video effects, filter page: the panel's list adapter builds a filter tile from its layout
 * (its image view takes the MAGIC_IMAGE image loader when it is made) and binds the filter option
 * to it: the title, the selection, and the download overlay of a filter that is not on the device
 * yet, which goes once the filter is available.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterState;
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import taurus.FilterBeautyOption;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleBeautifyPaneListAdapterTest {

    @Test
    public void filterTileShowsItsOptionAndDownloadState() {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        TeleBeautifyPaneListAdapter adapter = new TeleBeautifyPaneListAdapter(context);
        FilterBeautyOption film = new FilterBeautyOption(TeleBeautifyViewType.Filter, "Film",
                "@lALPDfmVV1bIN_rMkMyQ", "@lALPDf0i1g0OCxvNAgDNAgA", TeleBeautifyFilterState.None);
        film.setSelected(true);
        adapter.setData(Collections.singletonList(film));

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context),
                adapter.getItemViewType(0));
        adapter.onBindViewHolder((TeleBeautifyPanelItemHolder) holder, 0);

        View tile = holder.itemView;
        CheckedTextView title = tile.findViewById(R.id.beautify_item_text);
        assertTrue(holder instanceof TeleBeautifyPanelFilterItemHolder);
        assertEquals("Film", title.getText().toString());
        assertTrue(title.isSelected());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.beautify_item_state_download).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.beautify_item_state_loading).getVisibility());

        film.setFilterState(TeleBeautifyFilterState.Available);
        adapter.onBindViewHolder((TeleBeautifyPanelItemHolder) holder, 0);
        assertEquals(View.GONE, tile.findViewById(R.id.beautify_item_state_download).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.beautify_item_state_mask).getVisibility());
    }
}
