/*
 * Base of the ding body view objects (TextDing, ImageDing, AudioDing, FileDing, ...): the typed
 * content a ding carries. Serializable, because ding list items travel in intents.
 */
package taurus;

import java.io.Serializable;

public class DingContentVO implements Serializable {
}
