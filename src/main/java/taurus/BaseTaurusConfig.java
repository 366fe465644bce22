/*
 * Config base class holding one private string value with no accessors.
 */
package taurus;

public class BaseTaurusConfig {

    private String value;
}
