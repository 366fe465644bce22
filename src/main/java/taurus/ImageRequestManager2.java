/*
 * Turns image sources of many kinds (remote URLs, local paths, media-store entries, data URIs and
 * cache keys) into Glide request builders, then loads them into views, into callbacks, into a byte
 * stream, or just into the cache. Every public load path goes through buildRequest, which picks a
 * model and cache setting from the URL's protocol, and through buildRequestOptions, which layers
 * size, shape and smart-crop settings from an ImageOption onto a shared downsample strategy. A
 * ResultHolder lets buildRequest hand the chosen model back to the caller, which then reports it
 * to listeners and view targets. Callback loads are tracked by URL in pendingRequests so they can
 * be cancelled later.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;
import com.alibaba.dingtalk.magicmedia.image.glide.load.bitmap.DDCropTransformation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.request.OutInputStream;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Image Manager.Including Loader pic to a view or ImageView
 */

public class ImageRequestManager2 {
    /**
     * Log tag passed to every MagicMediaLog call in this class.
     */
    private static final String TAG = "ImageRequestManager";
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile ImageRequestManager2 instance = null;
    /**
     * Request targets from loadWithCallback, keyed by URL. A second load of the same URL replaces
     * the earlier entry, and an entry leaves the map on success, on error, or in cancelRequest.
     */
    private final Map<String, Target<Drawable>> pendingRequests = new ConcurrentHashMap<>();

    /**
     * 视频的第5秒
     */
    private static final long VIDEO_FRAME_TIME_US = 5 * 1000000;

    /**
     * Fallback sizer for resolveImageProperty, used only when an ImageOption carries no sizer of
     * its own.
     */
    private ImageSizer propertyProvider = ImageSizer.DEFAULT_SIZER;

    /**
     * Base of every RequestOptions built here: request, thumbnail and cache-preload options alike.
     */
    private DownsampleStrategy downsampleStrategy;

    /**
     * Private, so the only way in is getInstance, and every caller shares one pendingRequests map
     * and one propertyProvider.
     */
    private ImageRequestManager2() {
        downsampleStrategy = DownsampleStrategy.CENTER_OUTSIDE;
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static ImageRequestManager2 getInstance() {
        if (instance == null) {
            synchronized (ImageRequestManager2.class) {
                if (instance == null) {
                    instance = new ImageRequestManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the fallback sizer for all later requests, because the instance is shared.
     */
    public void setPropertyProvider(ImageSizer propertyProvider) {
        this.propertyProvider = propertyProvider;
    }

    public ImageSizer getPropertyProvider() {
        return propertyProvider;
    }

    /**
     * Order of precedence: a null option gives DEFAULT_SIZE; the option's own sizer wins over
     * sizeProvider; a size type wins over an explicit size, and an explicit size wins over the
     * option's override width/height. Example: an option with no sizer, no type and a custom 200×100
     * size asks sizeProvider for getSizeByDimensions(200, 100).
     */
    private ImageProperty.Size resolveImageProperty(ImageOption option, ImageSizer sizeProvider) {
        if (option == null) {
            return ImageProperty.DEFAULT_SIZE;
        }
        ImageSizer sizer = option.getSizer();
        if (sizer == null) {
            sizer = sizeProvider;
        }
        if (sizer != null) {
            ImageProperty.Type type = option.getSizeType();
            if (type == null) {
                ImageProperty.Size customSize = option.getSize();
                if (customSize == null) {
                    return sizer.getSizeByDimensions(option.getOverrideWidth(), option.getOverrideHeight());
                } else {
                    return sizer.getSizeByDimensions(customSize.getWidth(), customSize.getHeight());
                }
            } else {
                return sizer.getSizeByType(type);
            }
        }
        // Reached only when both the option's sizer and the fallback are null.
        return ImageProperty.DEFAULT_SIZE;
    }

    /**
     * Loads the URL synchronously and re-encodes it as a JPEG byte stream. Returns null on an
     * empty URL, a failed build, a drawable that is neither BitmapDrawable nor GifDrawable, an
     * encode error, or an ExecutionException or InterruptedException from get().
     */
    public RequestInputStream loadBitmapStream(String url){
        if (TextUtils.isEmpty(url)){
            return null;
        }
        ImageOption imageOption = ImageOption.of(true);
        imageOption = imageOption.override(Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.NONE).onlyRetrieveFromCache(true);
        final RequestBuilder<Drawable> builder = buildRequest(Doraemon.getContext(), url, imageOption, null,null, null);
        if (builder != null){
            FutureTarget<Drawable> future = null;
            try {
                // get() waits for the finished drawable, so the calling thread is held until the
                // load ends or fails.
                future = builder.submit();
                Drawable drawable = future.get();
                Bitmap resource = null;
                if (drawable instanceof BitmapDrawable) {
                    resource = ((BitmapDrawable) drawable).getBitmap();
                }else if (drawable instanceof GifDrawable){
                    // For a GIF, the bitmap comes from the GifDrawable's first frame rather than from
                    // each frame.
                    resource = ((GifDrawable) drawable).getFirstFrame();
                }
                if (resource != null){

                    ByteArrayOutputStream byteArrayOutputStream = null;
                    try {
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 100 is the highest JPEG setting; any transparency in the bitmap
                        // is lost in this format.
                        resource.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);
                        return  OutInputStream.fromBytes(byteArrayOutputStream.toByteArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (byteArrayOutputStream != null) {
                            try {
                                byteArrayOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached when compression threw; the finally block has already closed the
                    // buffer.
                    return null;
                }

            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (future != null) {
                    Glide.with(Doraemon.getContext()).clear(future);
                }
            }
        }
        return null;
    }

    /**
     * Starts a load that reports only to the listener, with no view. The listener is wrapped so
     * the pending entry for this URL is dropped before success or error is passed on; a null
     * listener still loads and tracks the request.
     */
    public void loadWithCallback(final String url, ImageOption imageOption, final ProcessStateListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = Doraemon.getContext();
        if (context == null) {
            return;
        }
        if (imageOption == null) {
            // NORMAL priority is used when the caller passes no option.
            imageOption = ImageOption.of(Priority.NORMAL);
        }

        Target<Drawable> saveRequest = null;
        final ResultHolder holder = new ResultHolder();
        final RequestBuilder<Drawable> builder =  buildRequest(context, url, imageOption,
                ImageLoadInfoFactory.create(2, url), new ProcessStateListener() {
            @Override
            public void onProcessState(Object model, int state) {
                if (listener != null) {
                    listener.onProcessState(model, state);
                }
            }

            @Override
            public void onProgress(Object model, int progress) {
                if (listener != null) {
                    listener.onProgress(model, progress);
                }
            }

            @Override
            public void onError(Object model, int errorCode, String errorDesc) {
                // Cleared before forwarding, so a listener that starts a new load for the same URL
                // does not have its fresh entry removed.
                pendingRequests.remove(url);
                if (listener != null) {
                    listener.onError(model, errorCode, errorDesc);
                }
            }

            @Override
            public void onSuccess(Object model, Drawable result) {
                pendingRequests.remove(url);
                if (listener != null) {
                    listener.onSuccess(model, result);
                }
            }
        }, holder);
        // buildRequest has run by this point, so holder.result already holds the model chosen for
        // the URL's protocol when the posted runnable reads it.
        if (builder != null) {

            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // State 2 is reported on the UI thread, with the same model buildRequest
                        // registered.
                        listener.onProcessState(holder.result, 2);
                    }
                }
            });

            // The target returned by preload() is what cancelRequest later passes back to Glide; a null
            // builder (unknown scheme or bad media-store URL) stores nothing.
            saveRequest = builder.preload();
        }
        if (saveRequest != null) {
            pendingRequests.put(url, saveRequest);
            // A load served from memory can finish inside preload(), before the put above.
            Request request = saveRequest.getRequest();
            if (request == null || request.isComplete()) {
                pendingRequests.remove(url);
            }
        }
    }

    /**
     * Only requests started by loadWithCallback can be cancelled here, found by exact URL; an
     * unknown URL, or a request already finished and removed, does nothing.
     */
    public void cancelRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Target<Drawable> saveRequest = pendingRequests.remove(url);
        if (saveRequest != null) {
            Glide.with(Doraemon.getContext()).clear(saveRequest);
        }
    }

    /**
     * Loads a drawable resource id into any view through a cached ViewImageTarget. The option's
     * loop count and auto-start go to the target only when an option is given; otherwise IMMEDIATE
     * priority is used with the target's current settings.
     */
    public void loadResourceIntoView(View view, int drawableId, ImageOption imageOption, boolean autoClear) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();

        // autoClear decides which cached target is handed back for this view.
        ViewImageTarget target = ViewTargetCache.getTarget(view, autoClear);

        MagicMediaLog.logDebug(TAG, "loading :" + drawableId);
        if (imageOption != null) {
            target.setLoopCount(imageOption.getLoopCount());
            target.setAutoStart(imageOption.isAutoStart());
        } else {
            imageOption = ImageOption.of(Priority.IMMEDIATE);
        }

        RequestBuilder<Drawable> builder = buildResourceRequest(context, drawableId, imageOption, null);
        if (builder != null) {
            if (view instanceof ImageView) {
                // Scale-type mapping is applied only when no transformation is set and one is allowed for the
                // builder; otherwise the options built from the ImageOption stand as they are.
                if (!builder.isTransformationSet() && builder.isTransformationAllowed()) {
                    ImageView imageView = (ImageView) view;
                    if (imageView.getScaleType() != null) {
                        switch (imageView.getScaleType()) {
                            case CENTER_CROP:
                                builder = builder.clone().optionalCenterCrop();
                                break;
                            case CENTER_INSIDE:
                                // CENTER_INSIDE and FIT_XY both map to optionalCenterInside(), while the three FIT_
                                // variants share optionalFitCenter().
                                builder = builder.clone().optionalCenterInside();
                                break;
                            case FIT_CENTER:
                            case FIT_START:
                            case FIT_END:
                                builder = builder.clone().optionalFitCenter();
                                break;
                            case FIT_XY:
                                builder = builder.clone().optionalCenterInside();
                                break;
                            // CENTER and MATRIX, like any unlisted type, leave the builder
                            // unchanged.
                            case CENTER:
                            case MATRIX:
                            default:
                        }
                    }
                }
            }

            // The request starts only here, once the scale-type options are in place.
            builder.into(target);
        }
    }

    /**
     * Same as loadUrlIntoViewWithListener with no listener.
     */
    public void loadUrlIntoView(View view, String url, ImageOption imageOption, boolean autoClear) {
        loadUrlIntoViewWithListener(view, url, imageOption, autoClear, null);
    }

    /**
     * Loads a URL into any view through a cached ViewImageTarget, resolving the model through
     * buildRequest. An empty URL clears the view: the target goes to Glide.with(context).clear(...), the
     * image_url tag is nulled, and a null drawable is set.
     */
    public void loadUrlIntoViewWithListener(View view, String url, ImageOption imageOption, boolean autoClear, final ProcessStateListener listener) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();

        ViewImageTarget target = ViewTargetCache.getTarget(view, autoClear);
        if (TextUtils.isEmpty(url)) {
            MagicMediaLog.logDebug(TAG, "Clear the view");
            Glide.with(context).clear(target);
            view.setTag(ResourceIds2.id.image_url, null);
            target.setDrawableOnView(null, autoClear);
            return;
        }
        // Logs the URL's hash rather than the URL itself.
        MagicMediaLog.logDebug(TAG, "loading :" + url.hashCode());
        ImageLoadInfo imageLoadInfo = ImageLoadInfoFactory.create(view,url);
        // The load info goes to the target before the request is built, because buildRequest then
        // writes this same object's sourceType.
        target.setImageState(imageLoadInfo);
        if (imageOption != null) {
            target.setLoopCount(imageOption.getLoopCount());
            target.setAutoStart(imageOption.isAutoStart());
        } else {
            imageOption = ImageOption.of(Priority.IMMEDIATE);
        }

        final ResultHolder holder = new ResultHolder();
        RequestBuilder<Drawable> builder = buildRequest(context, url, imageOption,
                imageLoadInfo, listener, holder);
        if (builder != null) {

            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProcessState(holder.result, 2);
                    }
                }
            });
            // The target is bound to the model that buildRequest just stored, with the same
            // listener.
            target.setModel(holder.result, listener);

            if (view instanceof ImageView) {
                // Same scale-type mapping as loadResourceIntoView; CENTER_INSIDE and FIT_XY share
                // optionalCenterInside().
                if (!builder.isTransformationSet() && builder.isTransformationAllowed()) {
                    ImageView imageView = (ImageView) view;
                    if (imageView.getScaleType() != null) {
                        switch (imageView.getScaleType()) {
                            case CENTER_CROP:
                                builder = builder.clone().optionalCenterCrop();
                                break;
                            case CENTER_INSIDE:
                                builder = builder.clone().optionalCenterInside();
                                break;
                            case FIT_CENTER:
                            case FIT_START:
                            case FIT_END:
                                builder = builder.clone().optionalFitCenter();
                                break;
                            case FIT_XY:
                                builder = builder.clone().optionalCenterInside();
                                break;
                            case CENTER:
                            case MATRIX:
                            default:
                        }
                    }
                }
            }

            builder.into(target);
        }
    }

    /**
     * Builds a URL request with LOW priority by default and returns the builder as is; this method
     * makes no call on it that starts the load.
     */
    public RequestBuilder<Drawable> preloadImage(Context context, String url, ImageOption imageOption) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        MagicMediaLog.logDebug(TAG, "preload :" + url.hashCode());
        if (imageOption == null) {
            imageOption = ImageOption.of(Priority.LOW);
        }
        return buildUrlRequest(context, url, imageOption);
    }

    /**
     * Second request used as a thumbnail for LWP, HTTP(S) and CACHE loads when thumbnails are
     * enabled. It is keyed by a SimpleCacheKeyModel of the same URL and uses IMMEDIATE priority
     * and the override(120) size, also used by preloadToCache's thumbnail options.
     */
    private RequestBuilder<Drawable> buildThumbnailRequest(Context context, String url) {
        RequestOptions thumbnailOptions = RequestOptions
                .downsampleOf(downsampleStrategy)
                .priority(Priority.IMMEDIATE)
                .override(120)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .onlyRetrieveFromCache(true);

        return Glide.with(context)
                .load(new SimpleCacheKeyModel(url))
                .listener(RequestListeners.simple())
                .apply(thumbnailOptions);
    }

    /**
     * Builds options in four steps, each working on the result of the last: copy the ImageOption,
     * set the resolved size, choose a shape transform, and fall back to smart crop. A null option
     * gives only the downsample strategy.
     */
    private RequestOptions buildRequestOptions(Context context, ImageOption imageOption) {
        RequestOptions requestOptions = RequestOptions
                .downsampleOf(downsampleStrategy);
        if (imageOption != null) {
            //1.base settings
            requestOptions = requestOptions.apply(imageOption);

            //2.判断是否指定了大小,如果指定了大小,就按此尺寸加载.否则原尺寸
            ImageProperty.Size imageProperty = resolveImageProperty(imageOption, propertyProvider);
            // A size is applied only if HashUtils accepts its width and height; otherwise no size
            // is set at this step.
            if (imageProperty != null && HashUtils.isValidDimensions(imageProperty.getWidth(), imageProperty.getHeight())) {
                //设置宽高,如果原图大于此,那么glide会进行采样压缩
                requestOptions = requestOptions.override(imageProperty.getWidth(), imageProperty.getHeight());
            }
            //3.转换:如果有特别指定,就从指定了取,否则从imageOption.getShape()取
            BitmapTransformation transform = null;
            ImageProperty.TransformType transformType = imageOption.getTransformType();
            if (transformType == null || ImageProperty.TransformType.UN_SET == transformType) {
                // An explicit transform type always wins; the shape is consulted only when the
                // type is missing or UN_SET.
                transformType = ImageTools.getTransformType(imageOption.getShape());
            }
            switch (transformType) {
                case CIRCLE:
                    transform = new CircleCrop();
                    break;
                case ROUND_RECT:
                    int radiusDp = imageOption.getCornerRadius();
                    // The corner radius is given in dp and turned into pixels for this context's
                    // display before it reaches the transformation.
                    transform = new RoundedCornerTransformation(ImageTools.dpToPx(context, radiusDp));
                    break;
                case BAZIER:
                    transform = new BezierTransformation();
                    break;
                case CROP:
                    transform = new DDCropTransformation(0, 0);
                    break;
                default:
                    break;
            }

            //4.如果未获取到转换,就尝试直接获取尺寸进行智能裁剪
            if (null == transform) {
                // Smart crop needs exactly one side left at Integer.MIN_VALUE. Example: values 300
                // and MIN_VALUE give a TOP crop; MIN_VALUE and 200 give a CENTER crop at 16:9.
                // With both at MIN_VALUE they are equal, so the width != height check skips smart
                // crop.
                int imageWidth = requestOptions.getOverrideWidth();
                int imageHeight = requestOptions.getOverrideHeight();
                if (imageOption.isSmartCropEnabled() && imageWidth != imageHeight
                        && (imageHeight == Integer.MIN_VALUE
                        || imageWidth == Integer.MIN_VALUE)) {
                    //智能裁剪:高度未指定时顶部裁剪,宽度未指定时按16:9居中裁剪
                    if (imageHeight == Integer.MIN_VALUE) {
                        transform = new DDCropTransformation(DDCropTransformation.CropType.TOP);
                    } else if (imageWidth == Integer.MIN_VALUE) {
                        transform = new DDCropTransformation(DDCropTransformation.CropType.CENTER);
                        ((DDCropTransformation) transform).setRatioType(DDCropTransformation.WHRatioType.RATIO_16_9);
                    }
                }
            }

            if (transform != null) {
                // At most one transform is applied: an explicit or shape-based one, or else the
                // smart crop.
                requestOptions = requestOptions.transform(transform);
            }
        }

        return requestOptions;
    }

    /**
     * Resource ids always get DiskCacheStrategy.NONE, set after the ImageOption settings so it
     * overrides them.
     */
    private RequestBuilder<Drawable> buildResourceRequest(Context context, int drawableId,
                                                           ImageOption imageOption, ProcessStateListener processStateListener) {
        RequestOptions requestOptions = buildRequestOptions(context, imageOption);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        RequestBuilder<Drawable> genericRequest = Glide.with(context)
                .load(drawableId)
                .listener(RequestListeners.forLocal(processStateListener))
                .apply(requestOptions);

        return genericRequest;
    }

    /**
     * Same as buildRequest with no load info, listener or holder, so no ImageLoadListener
     * registration happens.
     */
    private RequestBuilder<Drawable> buildUrlRequest(Context context, String url, ImageOption imageOption) {
        return buildRequest(context, url, imageOption, null, null, null);
    }

    /**
     * Chooses the model, disk-cache setting and request listener from the URL's protocol, tags
     * imageLoadInfo with a sourceType for that branch, and puts the model into holder.result.
     * Returns null for an empty URL, a media-store URL that will not parse, or an unknown scheme.
     */
    private RequestBuilder<Drawable> buildRequest(Context context, String url,
                                                   ImageOption imageOption, ImageLoadInfo imageLoadInfo,
                                                   ProcessStateListener processStateListener,
                                                   ResultHolder holder) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RequestOptions requestOptions = buildRequestOptions(context, imageOption);
        boolean enableThumb = imageOption.isThumbnailEnabled();
        // The protocol alone picks the switch branch below; the URL text is then used as a file
        // path, a parsed URI, a data string or a cache key, depending on the branch.
        final ImageProperty.ProtocolType protocolType = ImageUrlUtils.getProtocolType(url);

        RequestBuilder<Drawable> genericRequest = null;
        RequestListener<Drawable> requestListener = null;
        switch (protocolType) {
            case LWP: {
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 2;
                }
                // LWP loads use an ImageLoadOptions model that carries the option's headers,
                // params, progressive flag and tag along with the URL.
                ImageLoadOptions result = new ImageLoadOptions();
                if (imageOption != null) {
                    result.setHeaders(imageOption.getHeaders());
                    result.setEnabled(imageOption.isEnabled());
                    result.setParams(imageOption.getParams());
                    result.setProgressive(imageOption.isProgressive());
                    result.setTag(imageOption.getTag());
                }
                result.setUrl(url);
                result.setImageState(imageLoadInfo);
                if (holder != null) {
                    holder.result = result;
                }
                if (processStateListener != null) {
                    // Registering links the listener to this model object, so state is reported
                    // for the exact model stored in holder.
                    ImageLoadListener.register(result, processStateListener);
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                requestListener = RequestListeners.forLwp(processStateListener);

                genericRequest = Glide.with(context)
                        .load(result)
                        .thumbnail(enableThumb ? buildThumbnailRequest(context, url) : null);

            }
            break;
            case HTTP:
            case HTTPS: {
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 1;
                }
                Headers headers = Headers.DEFAULT;
                if (imageOption != null) {
                    // Each param becomes a request header; empty keys and null values are skipped.
                    // Example: {A=1, ""=x, B=null} sends only A=1. With no params, Headers.DEFAULT is
                    // used.
                    Map<String, String> params = imageOption.getParams();
                    if (params != null && !params.isEmpty()) {
                        LazyHeaders.Builder builder = new LazyHeaders.Builder();
                        for (String key : params.keySet()) {
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }
                            String value = params.get(key);
                            if (value != null) {
                                builder.addHeader(key, value);
                            }
                        }
                        headers = builder.build();
                    }
                }
                ImageRequestState imageRequestState = new ImageRequestState();
                // The URL and headers are wrapped together so the HTTP model carries both.
                ImageUrl imageUrl = new ImageUrl(url, headers);
                imageRequestState.setRequest(imageUrl);
                if (imageOption != null) {
                    imageRequestState.setTag(imageOption.getTag());
                }
                imageRequestState.setImageState(imageLoadInfo);
                if (holder != null) {
                    holder.result = imageRequestState;
                }
                if (processStateListener != null) {
                    ImageLoadListener.register(imageRequestState, processStateListener);
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                requestListener = RequestListeners.forHttp(processStateListener);

                genericRequest = Glide.with(context)
                        .load(imageRequestState)
                        .thumbnail(enableThumb ? buildThumbnailRequest(context, url) : null);
            }
            break;
            case LOCAL_PATH: {
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 3;
                }
                // LOCAL_PATH treats the URL as a raw file path and builds a file URI, while FILE
                // below parses the URL as a URI already.
                Uri localUri = Uri.fromFile(new File(url));
                if (holder != null) {
                    holder.result = localUri;
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                requestListener = RequestListeners.forLocal(processStateListener);

                genericRequest = Glide.with(context)
                        .load(localUri);
            }
            break;
            case FILE: {
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 3;
                }
                Uri localUri = Uri.parse(url);
                if (holder != null) {
                    holder.result = localUri;
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                requestListener = RequestListeners.forLocal(processStateListener);

                genericRequest = Glide.with(context)
                        .load(localUri);
            }
            break;
            case STORE_IMAGE: {
                // A media-store URL gives a file path in its path and a media id in its fragment.
                // If that file exists, a file-based request is built and passed into the
                // content-URI request as its error() fallback.
                Uri storeUri = ImageUrlUtils.parseUri(url);
                if (storeUri == null) {
                    MagicMediaLog.logError(TAG, StringUtils.getAppendString("Invalid url:", url));
                    return null;
                }
                RequestBuilder<Drawable> imageRequest = null;
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 6;
                }
                String imageId = storeUri.getFragment();
                String imagePath = storeUri.getPath();
                if (!TextUtils.isEmpty(imagePath)) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        // This inner request gets requestOptions at this point, so later changes
                        // to requestOptions in this branch do not reach it.
                        imageRequest = Glide.with(context)
                                .load(Uri.fromFile(imageFile))
                                .listener(RequestListeners.forLocal(processStateListener))
                                .apply(requestOptions);
                    }
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                // The content URI is the external images URI plus "/" plus the fragment; this, not
                // the file path, is the main model and the one put in holder.
                Uri localUri = Uri.parse(StringUtils.getAppendString(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                        "/", imageId));
                if (holder != null) {
                    holder.result = localUri;
                }

                requestListener = RequestListeners.simple();

                genericRequest = Glide.with(context)
                        .load(localUri)
                        .error(imageRequest);

            }
            break;
            case STORE_VIDEO: {
                // Same layout as STORE_IMAGE, but for video: the file request loads a frame from
                // the video path, and the main request uses the external video content URI.
                Uri storeUri = ImageUrlUtils.parseUri(url);
                if (storeUri == null) {
                    MagicMediaLog.logError(TAG, StringUtils.getAppendString("Invalid url:", url));
                    return null;
                }
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 7;
                }
                RequestBuilder<Drawable> imageRequest = null;
                String imageId = storeUri.getFragment();
                String imagePath = storeUri.getPath();
                if (!TextUtils.isEmpty(imagePath)) {
                    // The frame options start from disallowHardwareConfig() on requestOptions, set the frame time, and
                    // then merge requestOptions back in through apply().
                    RequestOptions thumbnailOptions = requestOptions.disallowHardwareConfig().frame(VIDEO_FRAME_TIME_US);
                    thumbnailOptions = thumbnailOptions.apply(requestOptions);

                    File videoFile = new File(imagePath);
                    if (videoFile.exists()) {
                        imageRequest = Glide.with(context)
                                .load(imagePath)
                                .listener(RequestListeners.forLocal(processStateListener))
                                .apply(thumbnailOptions);
                    }
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                Uri localUri = Uri.parse(StringUtils.getAppendString(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(),
                        "/", imageId));
                if (holder != null) {
                    holder.result = localUri;
                }

                requestListener = RequestListeners.simple();

                genericRequest = Glide.with(context)
                        .load(localUri)
                        .error(imageRequest);
            }
            break;
            case DATA_URI: {
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 4;
                }
                if (holder != null) {
                    // The data URI string itself is the model, so no file or network is involved.
                    holder.result = url;
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                requestListener = RequestListeners.forLocal(processStateListener);

                genericRequest = Glide.with(context)
                        .load(url);
            }
            break;
            case CACHE: {
                if (imageLoadInfo != null) {
                    imageLoadInfo.sourceType = 5;
                }
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE).onlyRetrieveFromCache(true);
                SimpleCacheKeyModel key = new SimpleCacheKeyModel(url);
                if (holder != null) {
                    holder.result = key;
                }
                requestListener = RequestListeners.forLocal(processStateListener);

                genericRequest = Glide.with(context)
                        .load(key)
                        .thumbnail(enableThumb ? buildThumbnailRequest(context, url) : null);

            }
            break;
            default: {
                // An unknown scheme leaves genericRequest null, so callers get null and skip their
                // load.
                MagicMediaLog.logError(TAG, StringUtils.getAppendString("Invalid scheme:", url));
            }
            break;
        }
        if(genericRequest != null){
            // Listener and options are attached once, after the switch, so every branch that built
            // a request gets them; branch-local changes to requestOptions are already in place
            // here.
            genericRequest = genericRequest.listener(requestListener).apply(requestOptions);
        }

        return genericRequest;
    }


    /**
     * Runs one or two requests on a CacheImageModel so the image ends up cached: ALL runs both a
     * thumbnail pass (IMMEDIATE, override(120)) and a source pass (NORMAL); AS_THUMB and AS_SOURCE run
     * one each. Any other type builds no options and caches nothing.
     */
    private void preloadToCache(CacheImageModel cacheImageModel, ImageProperty.CacheType cacheType) {
        if (cacheImageModel == null || cacheType == null) {
            return;
        }
        RequestOptions thumbnailOptions = null;
        RequestOptions sourceOptions = null;
        switch (cacheType) {
            case ALL:
                thumbnailOptions = RequestOptions
                        .downsampleOf(downsampleStrategy)
                        .priority(Priority.IMMEDIATE)
                        .override(120)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                sourceOptions = RequestOptions
                        .downsampleOf(downsampleStrategy)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case AS_THUMB:
                thumbnailOptions = RequestOptions
                        .downsampleOf(downsampleStrategy)
                        .priority(Priority.IMMEDIATE)
                        .override(120)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case AS_SOURCE:
                sourceOptions = RequestOptions
                        .downsampleOf(downsampleStrategy)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
        }

        if (null != thumbnailOptions) {
            // The application context from Doraemon is used, so these requests are not tied to any
            // view or activity.
            Glide.with(Doraemon.getContext())
                    .load(cacheImageModel)
                    .listener(RequestListeners.forLocal(null))
                    .apply(thumbnailOptions)
                    .preload();
        }

        if (null != sourceOptions) {
            Glide.with(Doraemon.getContext())
                    .load(cacheImageModel)
                    .listener(RequestListeners.forLocal(null))
                    .apply(sourceOptions)
                    .preload();
        }
    }

    /**
     * The source is chosen in order: bitmap, then non-empty bytes, then path. An empty key, or all
     * three missing, returns at once; an empty byte array with no bitmap or path passes that check
     * but gives a null model, which preloadToCache ignores.
     */
    public void cacheImage(String cacheKey, Bitmap bitmap, byte[] imageBytes, String imagePath, ImageProperty.CacheType cacheType) {
        if (TextUtils.isEmpty(cacheKey) || (null == bitmap && null == imageBytes && TextUtils.isEmpty(imagePath))) {
            return;
        }
        CacheImageModel cacheImageModel = null;
        if (null != bitmap) {
            cacheImageModel = new CacheImageModel(cacheKey, bitmap);
        } else if (null != imageBytes && imageBytes.length > 0) {
            cacheImageModel = new CacheImageModel(cacheKey, imageBytes);
        } else if (!TextUtils.isEmpty(imagePath)) {
            cacheImageModel = new CacheImageModel(cacheKey, imagePath);
        }
        preloadToCache(cacheImageModel, cacheType);
    }

    /**
     * Caches an already decoded drawable under the key; empty keys and null drawables are ignored.
     */
    public void cacheDrawable(String cacheKey, Drawable drawable, ImageProperty.CacheType cacheType) {
        if (TextUtils.isEmpty(cacheKey) || null == drawable) {
            return;
        }
        CacheImageModel cacheImageModel = new CacheImageModel(cacheKey, drawable);
        preloadToCache(cacheImageModel, cacheType);
    }


    /**
     * 加载远程图片,成功后以key缓存
     */
    public void cacheRemoteImage(final String key, final String url) {
        // Both the key and the URL must be non-empty, since the key names the cache entry and the
        // URL is the source.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return;
        }
        // NORMAL priority with override(Integer.MIN_VALUE) on the option.
        ImageOption imageOption = ImageOption.of(Priority.NORMAL).override(Integer.MIN_VALUE);
        RequestBuilder<Drawable> drawableRequestBuilder =
        buildRequest(Doraemon.getContext(), url, imageOption, null, new ProcessStateListener() {
            @Override
            public void onProcessState(Object model, int state) {

            }

            @Override
            public void onProgress(Object model, int progress) {

            }

            @Override
            public void onError(Object model, int errorCode, String errorDesc) {

            }

            @Override
            public void onSuccess(Object model, Drawable result) {
                MagicMediaLog.logInfo(TAG, "Drawable ready");
                // On success the loaded drawable is stored again under the caller's key with
                // CacheType.ALL, so it can later be read back through a cache URL; errors and
                // progress are ignored.
                cacheDrawable(key, result, ImageProperty.CacheType.ALL);
            }
        }, null);

        if(drawableRequestBuilder != null){
            // preload() runs the request without a view, and no target is tracked, so cancelRequest
            // cannot stop it.
            drawableRequestBuilder.preload();
        }
    }

    /**
     * Mutable box that buildRequest fills with the model it chose (ImageLoadOptions,
     * ImageRequestState, Uri, data string or cache key), so code built around the call can read it
     * afterwards. The private constructor limits creation to this class; result stays null for an
     * unknown scheme.
     */
    static class ResultHolder {
        Object result;

        private ResultHolder() {}
    }
}
