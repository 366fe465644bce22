/*
 * Glide's ListPreloader with providers a list may swap: it loads the images of the rows just
 * beyond a list's visible part, in the direction it scrolls, so that they come from the cache when
 * the rows appear. The model provider gives each row's items and their requests, the size provider
 * their sizes. Glide holds at most maxPreload rows ahead and starts no more than those in one
 * scroll, so the smaller of maxPreload and maxPreloadPerScroll bounds both. Provider setters let a
 * list swap adapters; destroy lets both go (Glide's RequestManager clears the held requests with
 * its page).
 */
package taurus;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.Collections;
import java.util.List;

public class ImageListPreloader<T> extends ListPreloader<T> {

    public interface ModelProvider<U> extends ListPreloader.PreloadModelProvider<U> {
    }

    public interface SizeProvider<T> extends ListPreloader.PreloadSizeProvider<T> {
    }

    private final Providers<T> providers;

    public ImageListPreloader(RequestManager requestManager, ModelProvider<T> modelProvider,
                              SizeProvider<T> sizeProvider, int maxPreload, int maxPreloadPerScroll) {
        this(requestManager, new Providers<>(modelProvider, sizeProvider), Math.min(maxPreload, maxPreloadPerScroll));
    }

    private ImageListPreloader(RequestManager requestManager, Providers<T> providers, int maxPreload) {
        super(requestManager, providers, providers, maxPreload);
        this.providers = providers;
    }

    public void setModelProvider(ModelProvider<T> modelProvider) {
        providers.model = modelProvider;
    }

    public void setSizeProvider(SizeProvider<T> sizeProvider) {
        providers.size = sizeProvider;
    }

    public void destroy() {
        providers.model = null;
        providers.size = null;
    }

    /** Hands Glide's calls on to the providers of the moment; with none there is nothing to preload. */
    private static final class Providers<T> implements PreloadModelProvider<T>, PreloadSizeProvider<T> {
        ModelProvider<T> model;
        SizeProvider<T> size;

        Providers(ModelProvider<T> model, SizeProvider<T> size) {
            this.model = model;
            this.size = size;
        }

        @Override
        public List<T> getPreloadItems(int position) {
            List<T> items = model == null || size == null ? null : model.getPreloadItems(position);
            return items == null ? Collections.<T>emptyList() : items;
        }

        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(T item) {
            return model == null ? null : model.getPreloadRequestBuilder(item);
        }

        @Override
        public int[] getPreloadSize(T item, int adapterPosition, int perItemPosition) {
            int[] result = size == null ? null : size.getPreloadSize(item, adapterPosition, perItemPosition);
            return result == null || result.length < 2 ? null : result;
        }
    }
}
