/*
 * The Weex "richtext" component that also shows emotions, registered over the engine's rich text when
 * the emotion switch is on. The Weex renderer is a stand-in in this build (see WXSDKEngine), so the
 * component adds nothing to the engine's rich text here.
 */
package com.alibaba.lightapp.runtime.weex.extend.component;

import com.alibaba.aliweex.adapter.component.richtext.WXRichText;

public class DDRichText extends WXRichText {
}
