/*
 * Shows the business items of a markdown message in a list; IMInterface.getMarkDownBizProvider builds one.
 */
package taurus;

public class MarkdownBizProvider {
}
