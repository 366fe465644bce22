/*
 * Shows live caption lines in up to two stacked lists, chosen by subtitleLanguage: "Chinese" or
 * "English" use one list, "DOUBLE" shows both, and "NO_LANGUAGE" hides everything. addCaption
 * merges each incoming caption into subtitleInfos, keeping at most four entries and replacing
 * unfinished captions that share a URL. It then points both CaptionAdapters at that same list and
 * refreshes them. A handler-posted runnable clears and hides the layout five seconds after the
 * last caption. updateLayout sizes the layout and lists for screen orientation and language mode,
 * and the layout must be inflated with both list ids before captions arrive.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ainemo.sdk.model.AICaptionInfo;
import com.jalrovik.uisdk.AppResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import taurus.DensityUtil3;
import taurus.StringUtil;

public class SubtitleLayout extends LinearLayout {
    private final Logger logger = Logger.getLogger("SubtitleLayout");

    private static final String TAG = "SubtitleLayout";

    /**
     * Shared by reference with both adapters once addCaption has run, so clearing it empties both
     * lists at once.
     */
    private final ArrayList<AICaptionInfo> subtitleInfos;

    private SubtitleHandler handler;

    /**
     * Compared here against "NO_LANGUAGE", "Chinese", "English" and "DOUBLE"; in addCaption any
     * other value shows a single list of English text.
     */
    private String subtitleLanguage = "NO_LANGUAGE";

    /**
     * Remembers unfinished captions by URL, so a later caption for the same URL can replace the
     * earlier one even when other captions arrived in between.
     */
    private final HashMap<String, AICaptionInfo> infoByUrl = new HashMap<>();

    private ListView listView;
    private ListView englishListView;
    private CaptionAdapter chineseAdapter;
    private CaptionAdapter englishAdapter;

    /**
     * Posted by addCaption with a 5000 ms delay and cancelled on every new caption, so it only
     * fires after five seconds without captions.
     */
    private final Runnable hideRunnable = () -> clearSubtitles();


    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subtitleInfos = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Needs child views with the subtitle_list and subtitle_list_english ids. addCaption uses the
     * adapters and handler created here (making a new handler after a detach), so captions can
     * only be added after inflation finishes.
     */
    private void initViews() {
        this.listView = findViewById(AppResources.id.subtitle_list);
        this.englishListView = findViewById(AppResources.id.subtitle_list_english);
        this.chineseAdapter = new CaptionAdapter();
        this.englishAdapter = new CaptionAdapter();
        this.handler = new SubtitleHandler(SubtitleLayout.this);
        this.listView.setAdapter(chineseAdapter);
        this.englishListView.setAdapter(englishAdapter);
        this.setVisibility(subtitleInfos.size() > 0 && !"NO_LANGUAGE".equals(subtitleLanguage));
        updateLayout();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AICaptionInfo> getSubtitleInfoInfoList() {
        return this.subtitleInfos;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }


    /**
     * Only stores the mode; the lists and sizes are switched on the next addCaption.
     */
    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public void reset() {
        this.subtitleLanguage = "NO_LANGUAGE";
        this.clearCaptions();
    }

    /**
     * With "NO_LANGUAGE" the pending hide is cancelled and the layout is hidden, which also
     * empties the list. Otherwise the merge below decides which older entry the new caption
     * replaces.
     */
    public void addCaption(AICaptionInfo subtitleInfo) {
        // A detach drops the handler; a new one posts and cancels the hide from here on.
        if (handler == null) {
            handler = new SubtitleHandler(SubtitleLayout.this);
        }
        if (subtitleLanguage.equals("NO_LANGUAGE")) {
            this.handler.removeCallbacks(hideRunnable);
            this.setVisibility(false);
            return;
        }
        this.setBackground(getResources().getDrawable(AppResources.drawable.xy_meeting_subtitle_bg));
        if (this.subtitleInfos.size() > 0) {
            AICaptionInfo lastInfo = this.subtitleInfos.get(this.subtitleInfos.size() - 1);
            // The last entry is finished: the unfinished entry recorded for its URL, if any, is
            // dropped, while the finished entry stays.
            if (lastInfo.isEnd()) {
                AICaptionInfo info = this.infoByUrl.get(lastInfo.getUrl());
                this.infoByUrl.remove(lastInfo.getUrl());
                this.subtitleInfos.remove(info);
            } else if (subtitleInfo.getUrl().equals(lastInfo.getUrl())) {
                this.subtitleInfos.remove(this.subtitleInfos.size() - 1);
                this.infoByUrl.remove(lastInfo.getUrl());
            } else {
                // Different URL: the last entry is recorded under its URL and any earlier
                // unfinished entry for the new URL is removed. Example: [A] then B gives [A, B]
                // with A recorded; then A' for A's URL gives [B, A'].
                this.infoByUrl.put(lastInfo.getUrl(), lastInfo);
                this.subtitleInfos.remove(this.infoByUrl.get(subtitleInfo.getUrl()));
            }
        } else {
            if (!subtitleInfo.isEnd()) {
                this.infoByUrl.put(subtitleInfo.getUrl(), subtitleInfo);
            }
        }
        this.subtitleInfos.add(subtitleInfo);
        // Keeps only the newest four captions.
        if (this.subtitleInfos.size() > 4) {
            this.subtitleInfos.remove(0);
        }

        // DOUBLE puts Chinese text in the first list and English in the second. Otherwise only the
        // first list is shown, in Chinese for "Chinese" and in English for anything else.
        if (subtitleLanguage.equals("DOUBLE")) {
            englishListView.setVisibility(VISIBLE);
            requestLayout();
            updateLayout();
            chineseAdapter.setLanguage("zh");
            englishAdapter.setLanguage("en");
        } else {
            chineseAdapter.setLanguage("Chinese".equals(subtitleLanguage) ? "zh" : "en");
            englishListView.setVisibility(GONE);
            updateLayout();
        }
        // Visible only when at least one caption remains.
        this.setVisibility(this.subtitleInfos.size() > 0);

        englishAdapter.setCaptions(subtitleInfos);
        chineseAdapter.setCaptions(subtitleInfos);
        englishAdapter.notifyDataSetChanged();
        chineseAdapter.notifyDataSetChanged();

        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }

    /**
     * Run by hideRunnable. Unlike clearCaptions it also removes the background, which addCaption
     * sets again on the next caption.
     */
    private void clearSubtitles() {
        subtitleInfos.clear();
        this.setBackground(null);
        this.setVisibility(false);
        chineseAdapter.notifyDataSetChanged();
        englishAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the current language. Because the list was just emptied, the visibility call always
     * hides the layout.
     */
    public void clearCaptions() {
        subtitleInfos.clear();
        chineseAdapter.notifyDataSetChanged();
        englishAdapter.notifyDataSetChanged();
        this.setVisibility(subtitleInfos.size() > 0 && !"NO_LANGUAGE".equals(subtitleLanguage));
    }


    /**
     * Heights are dp values passed through DensityUtil3.dp2px. In portrait the layout is 94 dp for
     * English or DOUBLE and 96 dp otherwise, and DOUBLE splits it 47 + 47. In landscape it is 50
     * dp, split 25 + 25, with wide side padding. In single-language mode the first list fills the
     * layout and the second gets height 0. In portrait the list heights change only when the
     * layout's own params exist.
     */
    private void updateLayout() {
        ViewGroup.LayoutParams parentParams = getLayoutParams();
        ViewGroup.LayoutParams chineseListParams = listView.getLayoutParams();
        ViewGroup.LayoutParams englishListParams = englishListView.getLayoutParams();
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            listView.setPadding(DensityUtil3.dp2px(10f), DensityUtil3.dp2px(0f), DensityUtil3.dp2px(10f), DensityUtil3.dp2px(0f));
            englishListView.setPadding(DensityUtil3.dp2px(10f), DensityUtil3.dp2px(0f), DensityUtil3.dp2px(10f), DensityUtil3.dp2px(0f));
            boolean isEnglish = subtitleLanguage.equals("English") || subtitleLanguage.equals("DOUBLE");
            if (parentParams != null) {
                parentParams.height = DensityUtil3.dp2px(isEnglish ? 94f : 96f);
                if (chineseListParams != null && englishListParams != null) {
                    if (subtitleLanguage.equals("DOUBLE")) {
                        chineseListParams.height = DensityUtil3.dp2px(47f);
                        englishListParams.height = DensityUtil3.dp2px(47f);
                    } else {
                        chineseListParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        englishListParams.height = 0;
                    }
                }
            }
        } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listView.setPadding(DensityUtil3.dp2px(140f), DensityUtil3.dp2px(0f), DensityUtil3.dp2px(130f), DensityUtil3.dp2px(0f));
            englishListView.setPadding(DensityUtil3.dp2px(140f), DensityUtil3.dp2px(0f), DensityUtil3.dp2px(130f), DensityUtil3.dp2px(0f));
            if (parentParams != null) {
                parentParams.height = DensityUtil3.dp2px(50f);
            }
            if (chineseListParams != null && englishListParams != null) {
                if (subtitleLanguage.equals("DOUBLE")) {
                    chineseListParams.height = DensityUtil3.dp2px(25f);
                    englishListParams.height = DensityUtil3.dp2px(25f);
                } else {
                    chineseListParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    englishListParams.height = 0;
                }
            }
        }
        // Scrolling is delayed 50 ms so it runs after the new sizes and data have been laid out.
        listView.postDelayed(() -> {
            scrollChineseToBottom();
        }, 50);
        englishListView.postDelayed(() -> {
            scrollEnglishToBottom();
        }, 50);
    }

    private void scrollChineseToBottom() {
        listView.setSelection(listView.getBottom());
    }

    private void scrollEnglishToBottom() {
        englishListView.setSelection(englishListView.getBottom());
    }

    class CaptionAdapter extends BaseAdapter {
        private ArrayList<AICaptionInfo> captions = new ArrayList<>();
        private String language;

        public void setCaptions(ArrayList<AICaptionInfo> captions) {
            this.captions = captions;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        @Override
        public int getCount() {
            return this.captions.size();
        }

        @Override
        public Object getItem(int position) {
            return this.captions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.xy_layout_subtitle_item, parent, false);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(AppResources.id.speak_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(captions.get(position));
            return convertView;
        }

        class ViewHolder {

            public TextView textView;

            public void bind(AICaptionInfo info) {
                if (info != null) {
                    String dn = info.getDn();
                    String dnText = "";
                    if (dn != null) {
                        // Names longer than 13 characters are cut to 13 and followed by "..." and
                        // a full-width colon, so a 20-character name shows only its first 13.
                        if (dn.length() > 13) {
                            dnText = dn.substring(0, 13) + "...：";
                        } else {
                            dnText = dn + "：";
                        }
                    }
                    String text = "";
                    // Shows the translation when its target language matches this adapter's
                    // language, otherwise the source text. In DOUBLE mode the English list drops
                    // the speaker prefix, so the name appears only once.
                    if ("zh".equals(language)) {
                        if ("zh".equals(info.getTargetLang())) {
                            text = info.getTarget();
                        } else {
                            text = info.getSrc();
                        }
                    } else if ("en".equals(language)) {
                        if (subtitleLanguage.equals("DOUBLE")) {
                            if ("en".equals(info.getTargetLang())) {
                                text = info.getTarget();
                            } else {
                                text = info.getSrc();
                            }
                            dnText = "";
                        } else {
                            if ("en".equals(info.getTargetLang())) {
                                text = info.getTarget();
                            } else {
                                text = info.getSrc();
                            }
                        }
                    } else {
                        if ("zh".equals(info.getTargetLang())) {
                            text = info.getTarget();
                        } else {
                            text = info.getSrc();
                        }
                    }

                    // Skips items with no text, and in single-language modes items with no speaker
                    // name; such rows keep whatever text they already showed.
                    if ((TextUtils.isEmpty(dnText) && !subtitleLanguage.equals("DOUBLE")) || TextUtils.isEmpty(text)) {
                        return;
                    }
                    // The speaker prefix is passed as the keyword with a semi-transparent white
                    // colour, so it is set apart from the caption text.
                    SpannableString spannableString = StringUtil.highlightKeyword(dnText + text, dnText, Color.parseColor("#99FFFFFF"), false, false);
                    textView.setText(spannableString);
                }
            }
        }
    }

    /**
     * Holds the layout only weakly and handles no messages itself; it is used to post and cancel
     * hideRunnable.
     */
    static class SubtitleHandler extends Handler {

        private WeakReference<SubtitleLayout> layoutRef;

        SubtitleHandler(SubtitleLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Shows the layout only when asked and captions exist. Hiding also empties subtitleInfos, so
     * every hide discards the current captions.
     */
    public void setVisibility(boolean visibility) {
        logger.info("setVisibility: " + visibility + " subtitleInfos.size() ->" + subtitleInfos.size());
        setVisibility(visibility && subtitleInfos.size() > 0 ? View.VISIBLE : View.GONE);
        if (!visibility) {
            this.subtitleInfos.clear();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending hide before the handler is dropped; the next addCaption makes a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Always intercepts, so the caption lists never receive touches and cannot be scrolled or
     * tapped by the user.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
