/*
 * Filter of a fuzzy search for strip-line staff: the domain, the keyword, and the organization
 * searched directly or, when none is given, with its sub-organizations.
 */
package taurus;

public class StripLineSearchCondition {

    public String domainCode;
    public String keyword;
    public String organizationCode;
    public String cascadeOrganizationCode;
}
