/*
 * Finds the emotion keys of the app's emotion table (EmotionParser.emotionList, Chinese or English
 * key) in a message text. parse reports each emotion found, left to right and without overlaps,
 * and then the whole text, through the callback on the main thread, so the caller can render the
 * emotions into the text (EmotionRenderer) and show it.
 */
package taurus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;

import java.util.ArrayList;
import java.util.List;

public class EmotionParser2 {
    private static final EmotionParser2 INSTANCE = new EmotionParser2();

    /** Receives the emotions found in a text, then the text itself. */
    public interface EmotionCallback {
        void onEmotionSpan(EmotionSpanInfo spanInfo, TextView textView, Spannable span);

        void onEmotionParsed(Spannable span);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EmotionParser2 getInstance() {
        return INSTANCE;
    }

    public void parse(final Spannable text, final TextView textView, Activity activity, final EmotionCallback callback) {
        if (text == null || callback == null) {
            return;
        }
        final List<EmotionSpanInfo> found = find(text.toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EmotionSpanInfo info : found) {
                    callback.onEmotionSpan(info, textView, text);
                }
                callback.onEmotionParsed(text);
            }
        });
    }

    private static List<EmotionSpanInfo> find(String text) {
        List<EmotionSpanInfo> result = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            String match = null;
            if (text.charAt(i) == '[') {
                for (EmotionParser.EmotionIdentifier identifier : EmotionParser.emotionList) {
                    if (startsWith(text, i, identifier.key)) {
                        match = identifier.key;
                    } else if (startsWith(text, i, identifier.englishKey)) {
                        match = identifier.englishKey;
                    }
                    if (match != null) {
                        break;
                    }
                }
            }
            if (match != null) {
                result.add(new EmotionSpanInfo(match, i, i + match.length()));
                i += match.length();
            } else {
                i++;
            }
        }
        return result;
    }

    private static boolean startsWith(String text, int offset, String key) {
        return key != null && !key.isEmpty() && text.startsWith(key, offset);
    }
}
