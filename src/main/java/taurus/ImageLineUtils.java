/*
 * Turns image lines into RichTextImageView children of a LinearLayout and computes the width and
 * height those lines take, so that measuring and rendering follow the same size rules.
 * renderImageLine picks one of three paths from the style's dp width and height: both set, height
 * only, or width only or neither. When a path needs the image's pixel ratio, resolveImageSize
 * checks the style's original size, then the media id, then a shared LRU cache. Views made without
 * a known ratio get a listener that fills that cache when a drawable arrives and asks
 * layoutDelegate to lay the node out again, so the next pass takes a sized path.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.widgets.richtext.image.RichTextImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaId;

public final class ImageLineUtils {
	private static final String LOG_TAG = "ImageLineUtils";
	/**
	 * Alignment codes for createImageMatrix; addImageView passes only ALIGN_TOP or ALIGN_BOTTOM.
	 */
	public static final int ALIGN_TOP = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_BOTTOM = 3;
	public static final int ALIGN_RIGHT = 4;

	/**
	 * Pixel sizes of loaded drawables keyed by url, shared by all calls and written only by
	 * cacheImageSize; at most 256 urls are kept.
	 */
	static LruCache<String, ImageSize> imageSizeCache = new LruCache<>(256);

	public static void renderImageLine(LinearLayout parent, int availableWidth, ImageElement imageLine, 
			LayoutDelegate layoutDelegate, RichTextNode node, ImageDelegate imageDelegate) {
		String url = imageLine.getData().getUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// width表示原始显示宽度
		int originalWidth = imageLine.getStyle().getWidth();
		// height表示原始显示高度
		int originalHeight = imageLine.getStyle().getHeight();

		// With both dimensions given, the sizes come straight from the style and only the width is
		// clamped to availableWidth, so a clamped image keeps its height and changes its ratio.
		if (originalWidth > 0 && originalHeight > 0) {
			int displayWidth = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalWidth);
			int displayHeight = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalHeight);
			displayWidth = Math.min(displayWidth, availableWidth);
			renderSizedImage(parent, availableWidth, displayWidth, displayHeight, url, imageLine.getStyle(), node, imageDelegate);
		} else if (originalHeight > 0) {
			// Height only goes to the ratio path; a width without a height, or no size at all,
			// goes to the fixed-width path, which uses availableWidth when the width is 0.
			renderFixedHeightImage(parent, originalHeight, availableWidth, url, imageLine.getStyle(), layoutDelegate, node, imageDelegate);
		} else {
			renderFixedWidthImage(parent, originalWidth, availableWidth, url, imageLine.getStyle(), layoutDelegate, node, imageDelegate);
		}
	}

	private static void renderSizedImage(LinearLayout parent, int availableWidth, int displayWidth, int displayHeight, String url, ImageStyle2 style, RichTextNode node, ImageDelegate imageDelegate) {
		addImageView(parent, url, availableWidth, displayWidth, displayHeight, style, node, imageDelegate);
	}
	
	private static void renderFixedHeightImage(LinearLayout parent, int originalHeight, int availableWidth, String url, ImageStyle2 style, LayoutDelegate layoutDelegate,
		 RichTextNode node, ImageDelegate imageDelegate) {
		int displayHeight = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalHeight);
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "renderFixedHeightImage: showHeight = " + displayHeight + ",styleHeight = " + originalHeight);
		}

		ImageSize size = resolveImageSize(url, style);
		int imageWidth = size.width;
		int imageHeight = size.height;
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "renderFixedHeightImage: imageW = " + imageWidth + ",imageH = " + imageHeight);
		}

		if (imageWidth > 0 && imageHeight > 0) {
			// The width follows the image ratio, and the long multiply keeps displayHeight *
			// imageWidth from overflowing int. If dpToPx gives 300 and the image is 800x600, the
			// width is 300 * 800 / 600 = 400, then clamped to availableWidth without changing the
			// height.
			int displayWidth = (int) (1L * displayHeight * imageWidth / imageHeight);
			if (isLogEnabled()) {
				Log.e(LOG_TAG, "renderFixedHeightImage: showWidth = " + displayWidth + ",maxShowWidth = " + availableWidth);
			}
			addImageView(parent, url, availableWidth, Math.min(displayWidth, availableWidth), displayHeight, style, node, imageDelegate);
		} else {
			// Ratio unknown: the view gets width 0 and the fixed height until a drawable arrives
			// and a relayout comes back here with a cached size.
			addLazyImageView(parent, 0, displayHeight, url, layoutDelegate, style.isFloating(), node, imageDelegate);
		}
	}

	private static void renderFixedWidthImage(LinearLayout parent, int originalWidth, int availableWidth, String url, ImageStyle2 style, LayoutDelegate layoutDelegate,
		 RichTextNode node, ImageDelegate imageDelegate) {
		int displayWidth = availableWidth;
		if (originalWidth > 0) {
			displayWidth = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalWidth);
			if (displayWidth > availableWidth) {
				displayWidth = availableWidth;
			}
		}

		ImageSize size = resolveImageSize(url, style);
		int imageWidth = size.width;
		int imageHeight = size.height;
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "renderFixedWidthImage: imageW = " + imageWidth + ",imageH = " + imageHeight);
		}

		if (imageWidth > 0 && imageHeight > 0) {
			// The height follows the ratio: displayWidth 600 with an 800x400 image gives 600 * 400
			// / 800 = 300.
			int displayHeight = (int) (1L * displayWidth * imageHeight / imageWidth);
			addImageView(parent, url, availableWidth, displayWidth, displayHeight, style, node, imageDelegate);
		} else {
			// Height 0 for now; the lazy listener caches the real size and requests a relayout of
			// the node.
			addLazyImageView(parent, displayWidth, 0, url, layoutDelegate, style.isFloating(), node, imageDelegate);
		}
	}

	private static void addImageView(LinearLayout parent, String url, int availableWidth, int displayWidth, int displayHeight, ImageStyle2 style, RichTextNode node,
									 ImageDelegate imageDelegate) {
		final RichTextImageView imageView = new RichTextImageView(parent.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(displayWidth, displayHeight);
		lp.topMargin = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), style.getMarginTop());
		lp.bottomMargin = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), style.getMarginBottom());

		final String align = style.getAlign();
		if ("center".equals(align)) {
			// Centring splits the free space: with availableWidth 1000 and displayWidth 400 the
			// left margin is 300, right alignment gives 600, and any other value gives 0.
			lp.leftMargin = (availableWidth - displayWidth) / 2;
		} else if ("right".equals(align)) {
			lp.leftMargin = availableWidth - displayWidth;
		} else {
			lp.leftMargin = 0;
		}
		parent.addView(imageView, lp);

		final String viewport = style.getViewport();
		// For top and bottom viewports the matrix needs the drawable's intrinsic size, so it is
		// applied when the first non-null drawable arrives, and the listener then removes itself,
		// so later drawables do not recompute it. The width and height are copied out because the
		// callback runs after this method returns.
		if ("top".equals(viewport) || "bottom".equals(viewport)) {
			final int width = lp.width;
			final int height = lp.height;
			imageView.addOnDrawableChangeListener(new RichTextImageView.OnDrawableChangeListener() {
				@Override
				public void onDrawableChanged(Drawable drawable) {
					if (drawable != null) {
						imageView.setScaleType(ImageView.ScaleType.MATRIX);
						int viewhandle = "top".equals(viewport) ? ALIGN_TOP : ALIGN_BOTTOM;
						imageView.setImageMatrix(createImageMatrix(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), width, height, viewhandle));
						imageView.removeOnDrawableChangeListener(this);
					}
				}
			});
		}

		// Top and bottom viewports also start as FIT_XY here; the listener switches them to MATRIX
		// once a drawable arrives.
		if ("center".equals(viewport)) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// The media-id check runs on the url as passed, before toHttpUrl rewrites it, and decides
		// whether auth parameters go with the request in setImage.
		final boolean isMediaIdV2 = MediaIdHelper.isMediaIdUrl(url);
		setImage(imageView, MediaIdHelper.toHttpUrl(url), displayWidth, displayHeight,
				getImageSpacing(url), style.isFloating(), node, imageDelegate, isMediaIdV2);
	}

	private static void addLazyImageView(final LinearLayout parent, int lpWidth, int lpHeight, final String url, final LayoutDelegate layoutDelegate, boolean isFloatImage,
			 final RichTextNode node, final ImageDelegate imageDelegate) {
		final RichTextImageView imageView = new RichTextImageView(parent.getContext());
		// With RichTextUtils.isLyBugFixEnabled() true, the first non-null drawable caches its
		// size, triggers one relayout and detaches the listener. Otherwise the listener stays
		// attached and relayouts only when cacheImageSize reports a new or changed size, so a
		// repeated size does not cause another relayout.
		imageView.addOnDrawableChangeListener(new RichTextImageView.OnDrawableChangeListener() {
			@Override
			public void onDrawableChanged(Drawable drawable) {
				if (RichTextUtils.isLyBugFixEnabled()) {
					cacheImageSize(url, drawable);
					if (null != drawable) {
						layoutDelegate.requestLayout(node);
						imageView.removeOnDrawableChangeListener(this);
					}
				} else {
					if (cacheImageSize(url, drawable)) {
						layoutDelegate.requestLayout(node);
					}
				}
			}
		});
		// One of lpWidth and lpHeight is 0 on both call paths, so setImage skips url resizing for
		// these views.
		parent.addView(imageView, lpWidth, lpHeight);
		boolean isMediaIdV2 = MediaIdHelper.isMediaIdUrl(url);
		setImage(imageView, MediaIdHelper.toHttpUrl(url), lpWidth, lpHeight, getImageSpacing(url), isFloatImage, node, imageDelegate, isMediaIdV2);
	}

	private static boolean cacheImageSize(String url, Drawable drawable) {
		int w = 0;
		int h = 0;
		if (drawable != null) {
			w = drawable.getIntrinsicWidth();
			h = drawable.getIntrinsicHeight();
		}
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "cacheImageSize: w = " + w + ",h = " + h);
		}
		// Returns true only for a positive size that differs from the cached entry; a null
		// drawable, or one whose intrinsic width or height is not positive, such as -1, leaves the
		// cache untouched and returns false.
		if (w > 0 && h > 0) {
			ImageSize size = imageSizeCache.get(url);
			if (size == null || size.width != w || size.height != h) {
				size = new ImageSize();
				size.width = w;
				size.height = h;
				imageSizeCache.put(url, size);
				return true;
			}
		}
		return false;
	}

	public static int getImageLineOuterWidth(int availableWidth, ImageElement imageLine) {
		// Adds the top and bottom style margins, converted from dp, to the value from
		// getImageLineHeight, giving the vertical space the whole line takes.
		int innerWidth = getImageLineHeight(availableWidth, imageLine);
		return innerWidth + BackgroundTaskFactory.dpToPx(Doraemon.getContext(), imageLine.getStyle().getMarginTop()) + BackgroundTaskFactory
				.dpToPx(Doraemon.getContext(), imageLine.getStyle().getMarginBottom());
	}

	public static int getImageLineWidth(int availableWidth, ImageElement imageLine) {
		String url = imageLine.getData().getUrl();
		if (TextUtils.isEmpty(url)) {
			return 0;
		}
		// Returns the right edge of the image within the line, counting the alignment offset: with
		// availableWidth 1000 and displayWidth 400, left gives 400, center gives 400 + 300 = 700
		// and right gives 1000.
		int originalWidth = imageLine.getStyle().getWidth();
		int originalHeight = imageLine.getStyle().getHeight();
		int displayWidth = availableWidth;
		if (originalWidth > 0) {
			displayWidth = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalWidth);
			if (displayWidth > availableWidth) {
				return availableWidth;
			}
			if ("right".equals(imageLine.getStyle().getAlign())) {
				return availableWidth;
			}  else if ("center".equals(imageLine.getStyle().getAlign())) {
				return displayWidth + (availableWidth - displayWidth) / 2;
			} else {
				return displayWidth;
			}
		} else if (originalHeight > 0) {
			ImageSize size = resolveImageSize(url, imageLine.getStyle());
			int imageWidth = size.width;
			int imageHeight = size.height;
			if (isLogEnabled()) {
				Log.e(LOG_TAG, "getImageLineWidth: imageW = " + imageWidth + ",imageH = " + imageHeight);
			}
			if (imageWidth > 0 && imageHeight > 0) {
				displayWidth = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalHeight);
				displayWidth = (int) (1L * displayWidth * imageWidth / imageHeight);
				if (displayWidth > availableWidth) {
					return availableWidth;
				}
				if (displayWidth > availableWidth) {
					return availableWidth;
				}
				
				if ("right".equals(imageLine.getStyle().getAlign())) {
					return availableWidth;
				}  else if ("center".equals(imageLine.getStyle().getAlign())) {
					return displayWidth + (availableWidth - displayWidth) / 2;
				} else {
					return displayWidth;
				}
			}

			return 0;
		}
		return availableWidth;
	}

	public static int getImageLineHeight(int availableWidth, ImageElement imageLine) {
		String url = imageLine.getData().getUrl();
		if (TextUtils.isEmpty(url)) {
			return 0;
		}

		int originalWidth = imageLine.getStyle().getWidth();
		int originalHeight = imageLine.getStyle().getHeight();

		// A style height wins whatever the width is, matching the sized and fixed-height render
		// paths.
		if (originalHeight > 0) {
			return BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalHeight);
		}

		int maxWidth = availableWidth;
		if (originalWidth > 0) {
			maxWidth = BackgroundTaskFactory.dpToPx(Doraemon.getContext(), originalWidth);
			maxWidth = Math.min(maxWidth, availableWidth);
		}

		ImageSize size = resolveImageSize(url, imageLine.getStyle());
		int imageWidth = size.width;
		int imageHeight = size.height;
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "getImageLineHeight: imageW = " + imageWidth + ",imageH = " + imageHeight);
		}

		// With maxWidth 600 and an 800x400 image the height is 300; an unknown ratio gives 0 until
		// a drawable's size has been cached.
		if (imageWidth > 0 && imageHeight > 0) {
			return (int) (1L * maxWidth * imageHeight / imageWidth);
		}

		return 0;
	}

	private static void setImage(RichTextImageView imageView, final String originalUrl, int displayWidth, int displayHeight, int imageSpacing,
								 boolean isFloatImage, final RichTextNode node, final ImageDelegate imageDelegate, boolean isV2) {
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "setImage: width = " + displayWidth + ",height = " + displayHeight);
		}

		// Floating images get a corner drawable whose size and margins come from dimension
		// resources.
		if (isFloatImage) {
			Drawable topRightDrawable = ContextCompat.getDrawable(imageView.getContext(), R.drawable.rich_text_image_top_right_icon);
			topRightDrawable.setBounds(0, 0, imageView.getContext().getResources()
							.getDimensionPixelOffset(AppResources.dimen.rich_text_image_top_right_drawable_width),
					imageView.getContext().getResources()
							.getDimensionPixelOffset(AppResources.dimen.rich_text_image_top_right_drawable_height));
			imageView.setTopRightDrawable(topRightDrawable, imageView.getContext().getResources()
							.getDimensionPixelOffset(AppResources.dimen.rich_text_image_top_right_drawable_top_margin),
					imageView.getContext().getResources()
							.getDimensionPixelOffset(AppResources.dimen.rich_text_image_top_right_drawable_right_margin));
		}

		ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
		String url = originalUrl;
		// Resizing the url needs both sizes; lazy views have one zero side and load the url
		// unchanged.
		if (displayWidth > 0 && displayHeight > 0) {
			url = ImageUrlResizer.getInstance().resize(originalUrl, displayWidth, displayHeight, true);
			if (isLogEnabled()) {
				Log.e(LOG_TAG, "setImageOnMainThread: destUrl = " + url);
			}
		}
		if (isLogEnabled()) {
			Log.e(LOG_TAG, "setImage: isMedaIdV2 = " + isV2);
		}
		// Auth image parameters from the delegate are sent only for media-id urls.
		imageMagician.setImageDrawable(imageView, url, null, imageSpacing, false, false, isV2?imageDelegate.getAuthImageParams():null);
		final String finalUrl = url;
		imageView.setOriginalUrl(originalUrl);
		// The click handler gets both the resized url that was loaded and the url before resizing.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramAnonymousView) {
				onImageClicked(paramAnonymousView,finalUrl, originalUrl, node, imageDelegate);
			}
		});
	}

	/**
	 * Gif urls pass 2 and all other urls pass 8 as the spacing argument of setImageDrawable.
	 */
	private static int getImageSpacing(final String url) {
		if (RichTextUtils.isGifUrl(url)) {
			return 2;
		}
		return 8;
	}


	/**
	 * Lookup order is the style's original size when present, then the media id's width and
	 * height, then the cache. A source counts only when both sides are positive, and with no
	 * source the result is 0x0, which callers treat as an unknown ratio.
	 */
	private static ImageSize resolveImageSize(String url, ImageStyle2 style) {
		ImageSize ret = new ImageSize();
		int w = 0;
		int h = 0;
		if (style.hasOriginalSize()) {
			w = style.getOriginalWidth();
			h = style.getOriginalHeight();
		}

		if (w > 0 && h > 0) {
			ret.width = w;
			ret.height = h;
			return ret;
		}

		MediaId mediaId = MediaIdHelper.toMediaId(url);
		if (mediaId != null) {
			w = mediaId.getWidth();
			h = mediaId.getHeight();
		}

		if (w > 0 && h > 0) {
			ret.width = w;
			ret.height = h;
			return ret;
		}

		ImageSize cached = imageSizeCache.get(url);
		if (cached != null) {
			ret.width = cached.width;
			ret.height = cached.height;
		}

		return ret;
	}

	private static void onImageClicked(View view, String targetUrl, String URL, RichTextNode node,
									   ImageDelegate imageDelegate) {
		// A delegate that also implements ViewClickDelegate gets the view itself; any other
		// delegate gets only the view's Context.
		if (imageDelegate instanceof ViewClickDelegate) {
			ViewClickDelegate delegate = (ViewClickDelegate) imageDelegate;
			delegate.onClickView(view, node, targetUrl, URL);
		} else {
			imageDelegate.onClickRichTextImage(view.getContext(), node, targetUrl, URL);
		}
	}

	static class ImageSize {
		int width;
		int height;
	}

	/**
	 * Scales the image to cover the view and shifts it along the axis that overflows. An image
	 * wider than the view's ratio is scaled to the view height, with a horizontal offset of 0 for
	 * ALIGN_CENTER, flush right for ALIGN_RIGHT and centred otherwise: a 200x100 image in a
	 * 100x100 view gives scale 1 and sx -50 for ALIGN_TOP. A taller image is scaled to the view
	 * width: a 100x400 image in a 200x200 view gives scale 2, sy 0 for ALIGN_TOP and 200 - 800 =
	 * -600 for ALIGN_BOTTOM.
	 */
	public static Matrix createImageMatrix(int imageWidth, int imageHeight, int viewWidth, int viewHeight, int viewhandle) {
		Matrix matrix = new Matrix();
		float sx = 0.0f;
		float sy = 0.0f;
		float scale = 0.0f;
		if (imageWidth * viewHeight > viewWidth * imageHeight) {
			scale = (float) viewHeight / (float) imageHeight;
			if (viewhandle != ALIGN_CENTER) {
				sx = viewhandle == ALIGN_RIGHT ? viewWidth - imageWidth * scale : 0.5f * (viewWidth - imageWidth * scale);
			}
		} else {
			scale = (float) viewWidth / (float) imageWidth;
			if (viewhandle != ALIGN_TOP) {
				sy = viewhandle == ALIGN_BOTTOM ? viewHeight - imageHeight * scale : 0.5f * (viewHeight - imageHeight * scale);
			}
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate(Math.round(sx), Math.round(sy));
		return matrix;
	}

	/**
	 * Returns a constant false, so the Log.e calls guarded by it do not run.
	 */
	private static boolean isLogEnabled() {
		return false;
	}
}
