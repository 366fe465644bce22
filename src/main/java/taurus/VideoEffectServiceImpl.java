/*
 * Provides beauty effect settings by wrapping a BeautyFilterManager created in attach, giving it
 * this service both as parameter storage and as query service. Parameter reads and writes and
 * listener changes go straight to that manager. loadParam returns built-in defaults while enabled2
 * is set, and otherwise reads the values saved by BeautyParamStore. Query calls go to the
 * QueryService registered in BeanContext.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.util.List;

import owt.conference.videoeffect.beautify.BeautyFilterFeature;
import owt.conference.videoeffect.beautify.BeautyFilterParam;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class VideoEffectServiceImpl extends BaseService implements VideoEffectService, BeautyFilterStorage,QueryService {

    private static final String TAG = "tbffmpeg";
    /**
     * Created in attach, so setParam, getParam, addFilter and removeFilter need attach to have run
     * first.
     */
    private BeautyFilterManager effectController;

    /**
     * While true, loadParam ignores saved values and returns defaults.
     */
    private boolean enabled2;

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);

        effectController = new BeautyFilterManager(session.getNetworkMonitor(), this, this);

        // Sessions that use beauty by default start with enabled2 set, so the manager loads
        // defaults instead of saved values.
        if (MediaUtils.isBeautyByDefault(session)) {

            setEnabled(true);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled2 = enabled;
    }

    @Override
    public void setParam(BeautifyOption option, Object val) {
        effectController.setParam(option, val);
    }

    @Override
    public Object getParam(BeautifyOption option) {
        return effectController.getParam(option);
    }

    @Override
    public void addFilter(BeautyFilterListener listener) {
        effectController.addListener(listener);
    }

    @Override
    public void removeFilter(BeautyFilterListener listener) {
        effectController.removeListener(listener);
    }

    /**
     * Returns 1 for the Skin feature and each parameter's own defValue for the four skin
     * parameters; any other option gives null.
     */
    private Object getDefaultParamValue(BeautifyOption option) {
        if (option == BeautyFilterFeature.Skin) {
            return 1;
        } else if (option == BeautyFilterParam.SkinBuffing) {
            return BeautyFilterParam.SkinBuffing.defValue();
        } else if (option == BeautyFilterParam.SkinWhitening) {
            return BeautyFilterParam.SkinWhitening.defValue();
        } else if (option == BeautyFilterParam.SkinSharpen) {
            return BeautyFilterParam.SkinSharpen.defValue();
        } else if (option == BeautyFilterParam.SkinResolution) {
            return BeautyFilterParam.SkinResolution.defValue();
        }
        return null;
    }

    @Override
    public void query(String name, Callback3<String> callback) {
        QueryService qs;
        // If no QueryService is registered, nothing is queried and the callback is never invoked.
        qs = BeanContext.get(QueryService.class);
        if (qs != null) {
            qs.query(name, callback);
        }

    }

    @Override
    public void query(List<String> names, Callback3<String> callback) {
        QueryService qs;
        qs = BeanContext.get(QueryService.class);
        if (qs != null) {
            qs.query(names, callback);
        }
    }

    @Override
    public Object loadParam(Context context, BeautifyOption option) {
        if(enabled2){
            return getDefaultParamValue(option);
        }

        // Saved values are used only while enabled2 is false.
        return BeautyParamStore.loadParam(context, option);
    }

    @Override
    public void saveParam(Context context, BeautifyOption option, Object val) {
        BeautyParamStore.saveParam(context, option, val);
    }
}
