/*
 * Holds a code block's parsed text and spacing style, plus a view handed over through a one-shot
 * slot: setCodeBlockView stores it and getCodeBlockView returns it while clearing the field.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.richtext.code.CodeBlockView;
import com.alibaba.fastjson.JSONObject;

public class CodeBlockElement extends LineInfo<TextContent, BlockSpacingStyle>{
    public CodeBlockElement(int type) {
        super(type);
    }
	/**
	 * 代码块view
	 */
	private CodeBlockView codeBlockView;
	/**
	 * 设置代码块view
	 */
	public void setCodeBlockView(CodeBlockView codeBlockView) {
		this.codeBlockView = codeBlockView;
	}
	/**
	 * 获取代码块view，取出后清空引用
	 */
	public CodeBlockView getCodeBlockView(){
		// Reading clears the field, so a second call returns null until setCodeBlockView is called
		// again.
		CodeBlockView tmp=this.codeBlockView;
		this.codeBlockView = null;
		return tmp;
	}

	@Override
	public void bind(JSONObject json, RichTextContext context) {
		TextContent data = TextContent.parse(JsonUtils4.getOrDefault(json,"data", (JSONObject) null));
		setData(data);
		JSONObject subTypeExt = JsonUtils4.getOrDefault(json, "subTypeExt", (JSONObject) null);
		//set label
		getData().setLabel(JsonUtils4.getOrDefault(subTypeExt, "lang",(String) null));
		setStyle(BlockSpacingStyle.fromJson(JsonUtils4.getOrDefault(json, "style", (JSONObject)null)));
	}
}
