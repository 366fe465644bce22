/*
 * StringResolver under the name ResourceStrings, which the conference texts call: resource ids
 * resolved into strings and colours through the application context.
 */
package taurus;

public class ResourceStrings extends StringResolver {
}
