/*
 * One business item shown in a markdown message; IMInterface.getMarkDownBizProvider takes a list of them.
 */
package taurus;

public class MarkdownBizItem {
}
