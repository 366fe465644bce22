/*
 * Callback that receives the option and its new value whenever BeautyFilterManager actually
 * changes a beauty setting.
 */
package taurus;

public interface BeautyFilterListener {

    void onParamChanged(BeautifyOption param, Object value);

}
