/*
 * Resolves resource ids into strings and colours for code without a Context at hand; the name
 * under which the web view and the conference screens use StringResolver.
 */
package taurus;

public class ResourceUtils extends StringResolver {
}
