/*
 * Render inputs for a cube card, filled by CubeDataProcessor from a UCDP card model: the context,
 * the creative and position info, the resource version, id, hash and cloudId taken from the render
 * params, and the card data source with its first card instance.
 */
package taurus;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.UcdpContext;
import com.alipay.mobile.antcardsdk.api.CSCardDataSource;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

/**
 * cube bean model
 *
 */
public class CubeBeanModel {
    public UcdpContext ucdpContext;
    public String resourceId;
    /**
     * The version, resourceId, hash and cloudId values are null when their key is missing from the
     * render params.
     */
    public String version;
    public String hash;
    public String cloudId;

    public CreativeInfo creativeInfo;

    public PositionInfo positionInfo;

    /**
     * The first entry of the split card list, or the previous bean's instance when the model
     * carries no card list.
     */
    public CSCardInstance cardInstance;

    /**
     * Built from the model's cardList; it is set even if splitting that list fails.
     */
    public CSCardDataSource cardDataSource;

    @Override
    public String toString() {
        return "CubeBeanModel{" +
                "ucdpContext=" + ucdpContext +
                ", resourceId='" + resourceId + '\'' +
                ", version='" + version + '\'' +
                ", hash='" + hash + '\'' +
                ", cloudId='" + cloudId + '\'' +
                ", creativeInfo=" + creativeInfo +
                ", positionInfo=" + positionInfo +
                ", cardInstance=" + cardInstance +
                ", cardDataSource=" + cardDataSource +
                '}';
    }
}
