/*
 * Shows a document that the server converted for online viewing: the previewDoc bridge call
 * (DocPreviewJsApi) hands the converted document to the listener registered in the ServiceLocator.
 */
package taurus;

import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo;

public interface OnlineDocListener {

    void onDocConverted(OnlineDocInfo docInfo);
}
