/*
 * Sets a Serializable value of any type, or a boolean flag.
 */
package taurus;

import java.io.Serializable;

public interface PreferenceSetter {
   <T extends Serializable> void setValue(T value);

   void setFlag(boolean flag);
}
