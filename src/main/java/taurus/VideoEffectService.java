/*
 * Contract for a meeting component that turns beauty effects on and off, reads and writes beauty
 * options, and manages filter listeners.
 */
package taurus;

public interface VideoEffectService extends MeetingComponent {

    void setEnabled(boolean enabled);


    void setParam(BeautifyOption option, Object val);

    Object getParam(BeautifyOption option);

    void addFilter(BeautyFilterListener listener);

    void removeFilter(BeautyFilterListener listener);

}
