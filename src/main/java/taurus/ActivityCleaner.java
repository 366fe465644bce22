/*
 * Static view helpers in two groups. One enlarges a view's touch target by installing a
 * TouchDelegate on its parent. The other renders emoji text into a TextView through EmotionParser2
 * and caches the parsed result. Touch expansion is deferred with parent.post so the hit rect is
 * read on a later pass of the parent's message queue. The emoji path shares one process-wide LRU
 * cache of parsed spannables keyed by the raw text, and clearSpannableCache empties it.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.dinggov.util.ThreadPool;

/**
 * 视觉辅助工具类 - 处理触摸区域扩展、表情渲染等视觉增强功能
 */
public class ActivityCleaner {
    /**
     * Keyed by the plain text passed to setEmojiText. LruCache counts each entry as one here, so
     * at most 50 spannables are kept and the least recently used is dropped first.
     */
    private static final LruCache<String, Spannable> spannableCache = new LruCache<>(50);

    // ==================== 触摸区域扩展(点击区域) ====================
    public static void expandTouchArea(final View view, final int dpSize) {
        // A null view or a view without a parent gets no expansion, and the call does nothing.
        if (view != null && view.getParent() != null) {
            final View parent = (View) view.getParent();
            // Posting defers the work until the parent's message queue runs it, so the hit rect is
            // read later rather than at call time.
            parent.post(() -> expandTouchAreaInternal(view,dpSize,parent));
        }
    }

    private static void expandTouchAreaInternal(View view,int dpSize, View parent) {
        // One dp margin is converted to pixels once and added on all four sides. For example, if
        // toPx yields 20 px, a 40x40 px hit rect becomes 80x80 px.
        final int expandSize = DensityUtil2.toPx(view.getContext(), dpSize);
        final Rect rect = new Rect();
        view.getHitRect(rect);
        rect.top -= expandSize;
        rect.bottom += expandSize;
        rect.left -= expandSize;
        rect.right += expandSize;
        // An Android view holds only one TouchDelegate, so this replaces any delegate set earlier
        // for another child of the same parent.
        parent.setTouchDelegate(new TouchDelegate(rect, view));
    }

    public static void expandTouchArea(final View v, int expandX, int expandTop, int expandRight,
                                       int expandBottom) {
        if (v != null && v.getParent() != null) {
            final View parent = (View) v.getParent();
            parent.post(() -> expandTouchAreaInternal(v, expandX, expandTop, expandRight, expandBottom,parent));
        }
    }

    /**
     * Works like the uniform version, but each side gets its own dp margin. expandX widens only
     * the left edge, and expandRight widens the right edge.
     */
    private static void expandTouchAreaInternal(View v,int expandX, int expandTop, int expandRight, int expandBottom, View parent) {
        final int x = DensityUtil2.toPx(v.getContext(), expandX);
        final int top = DensityUtil2.toPx(v.getContext(), expandTop);
        final int right = DensityUtil2.toPx(v.getContext(), expandRight);
        final int bottom = DensityUtil2.toPx(v.getContext(), expandBottom);
        final Rect rect = new Rect();
        v.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= x;
        rect.right += right;
        parent.setTouchDelegate(new TouchDelegate(rect, v));
    }

    // ==================== 表情渲染 ====================
    /**
     * 设置带表情的文本
     */
    public static void setEmojiText(final Activity activity, final Spannable preBuild, final TextView textView, String text) {
        // The cache key is the raw text, not preBuild, so two different prebuilt spannables with
        // the same text share one cached result.
        final String cacheKey = text;
        if (textView instanceof EmojiconTextView) {
            ((EmojiconTextView) textView).setEmotionEnabled(true);
        }
        // A cache hit sets the cached spannable directly and skips parsing. The movement method is
        // set on both the hit and the miss path.
        Spannable cachedSpannable = spannableCache.get(cacheKey);
        if (cachedSpannable != null) {
            textView.setMovementMethod(LinkMovementHolder.getInstance());
            textView.setText(cachedSpannable);
            return;
        }
        textView.setMovementMethod(LinkMovementHolder.getInstance());
        EmotionParser2.getInstance().parse(preBuild, textView, activity, new EmotionParser2.EmotionCallback() {
            @Override
            public void onEmotionSpan(EmotionSpanInfo span, final TextView dummy, final Spannable dummy2) {
                // Rendering stops when ActivityUtils.isValid reports the activity invalid, or when
                // the span or the target spannable is null.
                if (!ActivityUtils.isValid(activity) || span == null || dummy2 == null) {
                    return;
                }
                // EmotionSettings decides whether each emoji span is rendered on the callback's
                // thread or handed to the shared thread pool.
                if (EmotionSettings.shouldRenderSync()) {
                    EmotionRenderer.render(span.key, span.start, span.end, dummy2, dummy);
                } else {
                    ThreadPool.getInstance().execute(() -> EmotionRenderer.render(span.key, span.start, span.end, dummy2, dummy));
                }
            }

            @Override
            public void onEmotionParsed(Spannable sp) {
                if (!ActivityUtils.isValid(activity) || sp == null) {
                    return;
                }
                // The parsed result is cached even when the check below skips showing it, so a
                // later call with the same text reuses it.
                spannableCache.put(cacheKey, sp);
                // The result is applied only if the parsed spannable's characters equal the
                // requested text. Otherwise the view is left unchanged.
                if (TextUtils.equals(sp.toString(), text)) {
                    textView.setText(sp);
                }
            }
        });
    }

    /**
     * Drops every cached spannable, so the next setEmojiText call for any text parses again.
     */
    public static void clearSpannableCache() {
        spannableCache.evictAll();
    }
}
