/*
 * Render inputs for an H5 card, filled by H5DataProcessor: the UCDP context, the creative and
 * position info, the page url and the render params.
 */
package taurus;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.UcdpContext;

import java.util.Map;

/**
 * bean model for h5
 *
 */
public class H5BeanModel {
    public UcdpContext ucdpContext;

    public CreativeInfo creativeInfo;

    public PositionInfo positionInfo;

    /**
     * Taken from the url key of the creative info's render params, so it is null if that key is
     * missing.
     */
    public String url;


    public String templateId;

    /**
     * Copied from the card model's own renderParams, not from the creative info's map that
     * supplies the url.
     */
    public Map<String, String> renderParams;
}
