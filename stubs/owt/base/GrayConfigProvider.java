/*
 * Stand-in for the conference media engine's (OWT) source of switch values, which no registry
 * serves: the app hands one to OwtClientConfig / OwtSessionConfig to answer named switches.
 */
package owt.base;

import owt.base.utils.GrayField;

public interface GrayConfigProvider {
    boolean getBoolean(GrayField grayField);

    boolean getBoolean(String name, GrayField.Platform platform, boolean defVal);

    String getString(String name, GrayField.Platform platform, String defVal);
}
