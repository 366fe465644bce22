/*
 * Holds a prefix string and the child lines parsed from a content array; the children stay null
 * when the JSON has no content array.
 */
package taurus;

import java.util.List;

public class PrefixedContentData {
	private String prefix;
	private List<LineInfo> children;
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setChildren(List<LineInfo> lines) {
		this.children = lines;
	}
	public List<LineInfo> getChildren() {
		return children;
	}
}
