/*
 * Renders a DinamicX attributed-text JSON attribute in one of two ways: as a RichTextView, or as a
 * plain TextView filled with a Spannable when SwitchManager's force-TextView flag is on. When the
 * attribute is set, or the node is cloned, the JSON is parsed once into a list of LineInfo using a
 * RichTextContext that is built lazily. onMeasure derives the height from that list and the
 * content width, and onRenderView hands the same list and context to the view. The node itself
 * serves as every delegate the context needs: user mentions, images, links, layout requests,
 * default sizes and emotion handling. The flag is read again at each step rather than cached, so
 * parsing, view creation, measuring and rendering each choose their branch on their own.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.richtext.RichTextView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.dinamicx.DXUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.List;
import java.util.Map;

import taurus.ImageDelegate;
import taurus.LayoutDelegate;
import taurus.LineInfo;
import taurus.LinkDelegate;
import taurus.RichTextContext;
import taurus.RichTextNode;
import taurus.RichTextRenderer;
import taurus.RichTextUtils;
import taurus.TextWidgetNode;
import taurus.TextWidgetNodeHelper;
import taurus.UserMentionDelegate;
import taurus.DXWidgetBuilder;

/**
 * 富文本
 */
public class DXDDRichTextViewWidgetNode extends TextWidgetNode implements UserMentionDelegate, ImageDelegate, LayoutDelegate, LinkDelegate, RichTextRenderer {
    private static final String TAG = "RichText";
    /**
     * Key compared in onSetMapAttribute to recognise the attributed-text map.
     */
    public static final long DXDDRICHTEXTVIEW_ATTRIBUTEDTEXT = 566968190950951403L;
    public static final long DXDDRICHTEXTVIEW_DDRICHTEXTVIEW = 2700829428676744028L;

    /**
     * Raw attribute JSON; onClone copies the reference, so clones point at the same object.
     */
    private JSONObject attributedText;
    /**
     * Lines parsed from attributedText; left unset while the force-TextView flag is on, because
     * parsing is skipped then.
     */
    private List<LineInfo> mLineInfoList;
    /**
     * Created on first use by getRichTextEnvInfo and not copied in onClone, so every clone builds
     * a context bound to itself.
     */
    private RichTextContext mRichTextEnvInfo;


    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDRichTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // A null source or a node of another type is ignored completely, including the super call.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXDDRichTextViewWidgetNode) {
            super.onClone(dxWidgetNode, b);
            DXDDRichTextViewWidgetNode richTextViewWidgetNode = (DXDDRichTextViewWidgetNode) dxWidgetNode;
            this.attributedText = richTextViewWidgetNode.attributedText;
            if (!SwitchManager.isRichTextForceTextView()) {
                // The lines are parsed again rather than shared, so they are built with this
                // clone's own context and delegates.
                this.mLineInfoList = RichTextUtils.parseNodes(this.attributedText, getRichTextEnvInfo());
            }
        }
    }


    @Override
    public View onCreateView(Context context) {
        if (isPrintLog()) Log.e(TAG, "onCreateView: this = " + this);
        if (SwitchManager.isRichTextForceTextView()) {
            // 强制降级走老逻辑
            return new TextView(context);
        }

        return new RichTextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        if (isPrintLog()) Log.e(TAG, "onRenderView: this = " + this);
        // The base text node applies its attributes first; both branches below then only set the
        // content.
        super.onRenderView(context, view);
        if (SwitchManager.isRichTextForceTextView()) {
            // 强制降级走老逻辑
            innerOldRenderView(view);
            return;
        }

        innerRenderView(view);
    }


    /**
     * Fallback path: converts the JSON to spans, and LinkMovementMethod makes clickable spans
     * react to taps. setMaxLines(-1) is the same call the fallback onMeasure makes, so measuring
     * and drawing use the same setting.
     */
    private void innerOldRenderView(View view) {
        // Returns silently when the view does not match this branch, for example a RichTextView
        // created before the flag changed.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        Spannable spannable = DXUtils.richJsonToSpan(attributedText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        setMaxLines(-1);
        textView.setText(spannable);
    }


    private void innerRenderView(View view) {
        if (!(view instanceof RichTextView)) {
            return;
        }
        RichTextView richTextView = (RichTextView) view;
        // Clears the children left by an earlier render of a reused view before drawing again.
        if (richTextView.getChildCount() > 0) {
            richTextView.removeAllViews();
        }
        // The width is the size part of the measured width that innerMeasure set.
        innerRenderView(richTextView, DXMeasureSpec.getSize(getMeasuredWidth()), mLineInfoList, false);
    }

    private void innerRenderView(RichTextView richTextView, int width, List<LineInfo> lineInfoList, boolean lineBreakInPostionOne) {
        richTextView.setRichTextEnvInfo(getRichTextEnvInfo());
        richTextView.setRichTextData(lineInfoList);
        richTextView.renderWidth(width);
    }

    /**
     * Uses the same RichTextContext as rendering, so the delegate defaults (text size, image
     * margins) shape the height the same way they shape the drawing.
     */
    private int calculationHeight(Context context, int width, List<LineInfo> lineInfoList, boolean lineBreakInPostionOne) {
        return RichTextView.calculateBlocksHeight(context, width, lineInfoList, lineBreakInPostionOne, getRichTextEnvInfo());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The text is set before super.onMeasure so the base TextWidgetNode measures the spanned
        // content.
        if (SwitchManager.isRichTextForceTextView()) {
            // 强制降级走老逻辑
            setText(DXUtils.richJsonToSpan(attributedText));
            setMaxLines(-1);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        innerMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * When both width and height are exact, the specs are used directly. Otherwise the width is
     * kept and the height is computed from the parsed lines.
     */
    private void innerMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = DXMeasureSpec.getMode(widthMeasureSpec);
        int heightMode = DXMeasureSpec.getMode(heightMeasureSpec);

        // 1073741824 即 EXACTLY：宽高均为精确值时直接使用测量规格
        if (widthMode == DXMeasureSpec.EXACTLY && heightMode == DXMeasureSpec.EXACTLY) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = DXMeasureSpec.getSize(widthMeasureSpec);
        // Without a positive width no lines can be laid out, so the raw specs are passed through
        // unchanged.
        if (width <= 0) {

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height = DXMeasureSpec.getSize(heightMeasureSpec);
        if(isPrintLog()){
            Log.e(TAG,"onMeasure: widthMode = " + widthMode + ",heightMode = " + heightMode + ",width = " + width + ",height = " + height + ",this = " + this);
        }

        // Lines are laid out inside the padding. For example, a width of 300 with 12 padding on
        // each side gives a content width of 276.
        int contentWidth = width - getPaddingLeft() - getPaddingRight();

        // The application context is used because measuring happens before any view exists.
        int drawHeight = calculationHeight(DinamicXEngine.getApplicationContext(), contentWidth, mLineInfoList, false);

        if (isPrintLog()) {
            Log.e(TAG, "onMeasure: height = " + drawHeight);
        }

        // The size from the height spec is only logged. The result is always the computed block
        // height, with no vertical padding added.
        setMeasuredDimension(width, drawHeight);

    }


    @Override
    public void onSetMapAttribute(long key, JSONObject value) {
        if (isPrintLog()) Log.e(TAG, "onSetMapAttribute: this = " + this);
        if (DXDDRICHTEXTVIEW_ATTRIBUTEDTEXT == key) {
            this.attributedText = value;
            if (!SwitchManager.isRichTextForceTextView()) {
                // Parsing happens at set time so that onMeasure and onRenderView can reuse the
                // list without parsing again.
                this.mLineInfoList = RichTextUtils.parseNodes(value, getRichTextEnvInfo());
            }
        } else {
            super.onSetMapAttribute(key, value);
        }
    }


    /**
     * The one shared context used by parsing, measuring and rendering.
     */
    private RichTextContext getRichTextEnvInfo() {
        if (mRichTextEnvInfo == null) {
            mRichTextEnvInfo = createRichTextEnvInfo(this);
        }
        return mRichTextEnvInfo;
    }


    private RichTextContext createRichTextEnvInfo(DXDDRichTextViewWidgetNode richTextView) {
        // This node is passed five times, once for each delegate role the context takes.
        RichTextContext richTextEnvInfo = new RichTextContext(new RichTextNode(richTextView), this, this, this, this, this);
        return richTextEnvInfo;
    }

    @Override
    public long getUid() {
        // The current user's id, taken from the main module interface.
        return MainModuleInterface.getInterfaceImpl().getUid();
    }

    @Override
    public void onClickUser(Context context, RichTextNode node, String uid, String name) {
        // Builds a profile page URL from the tapped user's uid and opens it through
        // RuntimeNavigator under the "url" key.
        String url = "dingtalk://dingtalkclient/page/profile?profile=" + uid;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }

    @Override
    public Map<String, Long> getAtIdMapping() {
        // Returns null when there is no runtime context or no data; otherwise the at-id mapping
        // comes from the widget data.
        JSONObject dxData = getDXData();
        if (dxData == null) {
            return null;
        }
        return MiniDXWidgetUtil.getAtIdMapping(dxData);
    }

    @Override
    public void onClickRichTextImage(Context context, RichTextNode node, String url, String from) {
        // The image preview needs an Activity; taps made with any other context are ignored.
        if (context instanceof Activity) {
            DXUtils.jumpPicPreView((Activity) context, url, from);
        }
    }

    @Override
    public Map<String, String> getAuthImageParams() {
        return DXUtils.getDefaultAuthImageParams();
    }

    @Override
    public int getRichTextDefaultTextSize() {
        // Fixed defaults that the rich-text layout uses when the content gives no size or margin.
        return 17;
    }

    @Override
    public int getRichTextImageDefaultBottomMargin() {
        return 5;
    }

    @Override
    public int getRichTextImageDefaultTopMargin() {
        return 5;
    }

    @Override
    public void requestLayout(RichTextNode node) {
        // A layout request from any rich-text node triggers a layout of this whole widget node.
        requestLayout();
    }

    @Override
    public boolean isIgnoreAtSpan() {
        // At-spans are always kept, and read status is never reported or shown.
        return false;
    }

    @Override
    public boolean isRead(RichTextNode node, String from, String text) {
        return false;
    }

    @Override
    public boolean isShowReadStatus(RichTextNode node, String from, String text) {
        return false;
    }

    @Override
    public void onClickLink(Context context, RichTextNode node, String url) {
        // Before navigating, the link is passed through checkAndCovDTMDUrl together with the
        // widget data.
        url = MiniDXWidgetUtil.checkAndCovDTMDUrl(url, getDXData());
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }

    @Override
    public void setTextViewParam(TextView textView) {
        TextWidgetNodeHelper.applyTextViewParams(textView, this);
    }

    @Override
    public int calculationTextHeight(int width, CharSequence text) {
        return TextWidgetNodeHelper.calculateTextHeight(this, width, text);
    }

    @Override
    public int calculationTextSingLineWidth(CharSequence text) {
        return 0;
    }

    @Override
    public SpannableString handleEmotions(CharSequence text, float textSize) {
        return DXUtils.handleEmotions(text, textSize);
    }

    /**
     * Null-safe access to the data bound to this node's runtime context.
     */
    private JSONObject getDXData() {
        DXRuntimeContext dxRuntimeContext = getDXRuntimeContext();
        if (dxRuntimeContext == null) {
            return null;
        }
        return dxRuntimeContext.getData();
    }

    private boolean isPrintLog() {
        return false;
    }

    /**
     * Registered with the engine to create new instances of this node.
     */
    public static class Builder implements DXWidgetBuilder {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXDDRichTextViewWidgetNode();
        }
    }
}
