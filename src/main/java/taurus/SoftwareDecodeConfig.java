/*
 * Config store whose decoder type is the fixed string "SOFT"; every stored setting comes from the
 * preference-backed base class.
 */
package taurus;

import android.content.Context;

public class SoftwareDecodeConfig extends AbstractConfigStore {
    public SoftwareDecodeConfig(Context context, String session) {
        super(context, session);
        initialize();
    }
    @Override
    public String getDecoderType() {
        return "SOFT";
    }
    private void initialize(){
    }
}
