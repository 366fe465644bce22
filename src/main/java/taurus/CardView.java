/*
 * Contract for a widget view. Callers bind it with a BindParams bundle, may refresh it, and take
 * its View to display.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

// 小组件
public interface CardView {

    void bind(BindParams params);

    void refresh();

    View getView();

    public static class BindParams {
        public Context context;
        public CardPayload payload;
        public Object data;
        public String key;
        public String title;
        public long timestamp;
        public Bundle extras;
    }
}
