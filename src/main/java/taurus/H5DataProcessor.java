/*
 * Converts a UCDP card model into an H5BeanModel. It requires creative info with non-empty render
 * params, and copies the url, both info objects, the context and the model's own render params.
 * Any other input gives null.
 */
package taurus;

import com.alipay.android.phone.businesscommon.ucdp.data.model.UcdpCardModel;
import com.alipay.android.phone.businesscommon.ucdp.log.UcdpLog;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.Map;

/**
 * h5 DataProcessor
 *
 */
public class H5DataProcessor extends BaseDataProcessor {
    private static final String TAG = "H5DataProcessor";

    /**
     *  must implement
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object convertToBean(Object cardModel) {
        // Throws ClassCastException if the model is not an AlertCardModel.
        return convertModel((AlertCardModel) cardModel);
    }

    public H5DataProcessor(Card card) {
        super(card);
    }

    /**
     * convert the ucdp card model to H5BeanModel
     *
     * @param cardModel
     * @return the bean model, or null if the model is invalid
     */
    @SuppressWarnings("unchecked")
    public H5BeanModel convertModel(AlertCardModel cardModel) {
        // Only UCDP models can be converted; all others give null.
        if (!(cardModel instanceof UcdpCardModel)) {
            UcdpLog.warn(TAG, "H5DataProcessor convertToBean cardModel class invalid");
            return null;
        }
        UcdpCardModel ucdpCardModel = (UcdpCardModel) cardModel;
        // Only the creative info is checked here; unlike the cube processor, the position info is
        // never required.
        if ((ucdpCardModel.creativeInfo == null)
                || (ucdpCardModel.creativeInfo.renderParams == null
                || ucdpCardModel.creativeInfo.renderParams.isEmpty())) {
            UcdpLog.warn(TAG, "H5DataProcessor convertToBean params is null");
            return null;
        }

        H5BeanModel modelData = new H5BeanModel();
        modelData.creativeInfo = ucdpCardModel.creativeInfo;
        // The position info is copied as is and may be null.
        modelData.positionInfo = ucdpCardModel.positionInfo;
        Map<String, String> renderParams = ucdpCardModel.creativeInfo.renderParams;
        modelData.url = renderParams.get("url");

        modelData.ucdpContext = ucdpCardModel.context;
        // This is the model's top-level render params field, which may differ from the creative
        // params checked above; templateId is never set here.
        modelData.renderParams = ucdpCardModel.renderParams;
        return modelData;
    }
}
