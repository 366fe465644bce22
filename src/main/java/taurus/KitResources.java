/*
 * The app's resource ids (R) under the name KitResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class KitResources {

    private KitResources() {
    }

    public static final class id {

        private id() {
        }

        public static final int voice_input_view = R.id.voice_input_view;
        public static final int waveform_view = R.id.waveform_view;
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_voice_input = R.layout.layout_voice_input;
    }
}
