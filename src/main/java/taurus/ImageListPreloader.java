/*
 * Loads the images of the rows just beyond a list's visible part, in the direction it scrolls, so
 * that they come from the cache when the rows appear. The model provider gives each row's items
 * and their requests, the size provider their sizes. At most maxPreload requests stay held (older
 * ones are cleared), and one scroll starts at most maxPreloadPerScroll of them. Provider setters
 * let a list swap adapters; destroy clears every held request.
 */
package taurus;

import android.widget.AbsListView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayDeque;
import java.util.List;

public class ImageListPreloader<T> implements AbsListView.OnScrollListener {

    public interface ModelProvider<U> {
        List<U> getPreloadItems(int position);

        RequestBuilder<?> getPreloadRequestBuilder(U item);
    }

    public interface SizeProvider<T> {
        int[] getPreloadSize(T item, int adapterPosition, int perItemPosition);
    }

    private final RequestManager requestManager;
    private final int maxPreload;
    private final int maxPreloadPerScroll;
    private final ArrayDeque<Target<?>> targets = new ArrayDeque<>();
    private ModelProvider<T> modelProvider;
    private SizeProvider<T> sizeProvider;
    private int lastFirstVisible = -1;
    /** Next position to preload beyond the rows already handled, in the current direction. */
    private int nextPosition = -1;
    private boolean increasing = true;

    public ImageListPreloader(RequestManager requestManager, ModelProvider<T> modelProvider,
                              SizeProvider<T> sizeProvider, int maxPreload, int maxPreloadPerScroll) {
        this.requestManager = requestManager;
        this.modelProvider = modelProvider;
        this.sizeProvider = sizeProvider;
        this.maxPreload = maxPreload;
        this.maxPreloadPerScroll = maxPreloadPerScroll;
    }

    public void setModelProvider(ModelProvider<T> modelProvider) {
        this.modelProvider = modelProvider;
    }

    public void setSizeProvider(SizeProvider<T> sizeProvider) {
        this.sizeProvider = sizeProvider;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == lastFirstVisible) {
            return;
        }
        boolean down = firstVisibleItem > lastFirstVisible;
        int edge = down ? firstVisibleItem + visibleItemCount : firstVisibleItem - 1;
        if (down != increasing) {
            // Turning round: what was preloaded the other way is no longer wanted.
            increasing = down;
            clearTargets();
            nextPosition = edge;
        } else if (down ? nextPosition < edge : nextPosition > edge) {
            nextPosition = edge;
        }
        lastFirstVisible = firstVisibleItem;
        int limit = down ? Math.min(totalItemCount, edge + maxPreload) : Math.max(-1, edge - maxPreload);
        int started = 0;
        while (started < maxPreloadPerScroll && (down ? nextPosition < limit : nextPosition > limit)) {
            started += preloadPosition(nextPosition);
            nextPosition += down ? 1 : -1;
        }
    }

    private int preloadPosition(int position) {
        if (modelProvider == null || sizeProvider == null) {
            return 0;
        }
        List<T> items = modelProvider.getPreloadItems(position);
        if (items == null) {
            return 0;
        }
        int started = 0;
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            RequestBuilder<?> request = modelProvider.getPreloadRequestBuilder(item);
            int[] size = sizeProvider.getPreloadSize(item, position, i);
            if (request == null || size == null || size.length < 2) {
                continue;
            }
            if (targets.size() >= maxPreload && !targets.isEmpty()) {
                requestManager.clear(targets.pollFirst());
            }
            targets.addLast(request.preload(size[0], size[1]));
            started++;
        }
        return started;
    }

    private void clearTargets() {
        while (!targets.isEmpty()) {
            requestManager.clear(targets.pollFirst());
        }
    }

    public void destroy() {
        clearTargets();
        modelProvider = null;
        sizeProvider = null;
    }
}
