/*
 * Implements the floating-button query as a lazily created singleton that forwards requests to the
 * LwpGroupIService obtained from ServiceFactory. The caller's callback is wrapped in a
 * DataConvertCallback, so the FloatingBtnVO result is converted with
 * FloatingBtnVOObject.fromIdl before it reaches the caller.
 */
package taurus;

import com.alibaba.android.dingtalkim.plugin.impl.education.idl.FloatingBtnVO;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.LwpGroupIService;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ToolBarRequest;
import com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model.FloatingBtnVOObject;
import com.selrovel.idl.client.ServiceFactory;

public class FloatingBtnQueryImpl implements FloatingBtnQuery {

    private static FloatingBtnQueryImpl instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static FloatingBtnQuery getInstance() {
        if (instance == null) {
            instance = new FloatingBtnQueryImpl();
        }
        return instance;
    }

    private FloatingBtnQueryImpl() {

    }

    @Override
    public void queryFloatingBtn2(ToolBarRequest request, DataCallback<FloatingBtnVOObject> callback) {
        // A new wrapper is created per query, so each caller's callback is kept separate.
        DataConvertCallback<FloatingBtnVO, FloatingBtnVOObject> convertCallback
                = new DataConvertCallback<FloatingBtnVO, FloatingBtnVOObject>(callback) {
            @Override
            public FloatingBtnVOObject convertDo(FloatingBtnVO idl) {
                return convert(idl);
            }

            public FloatingBtnVOObject convert(FloatingBtnVO idl) {
                return FloatingBtnVOObject.fromIdl(idl);
            }
        };

        ServiceFactory.get(LwpGroupIService.class).queryFloatingBtn(request, convertCallback);
    }

}
