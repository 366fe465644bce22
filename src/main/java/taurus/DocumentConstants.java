/*
 * Shared constants: TAG is the top-level log tag that DocumentServiceImpl uses, and the rest are
 * provider path strings.
 */
package taurus;

public interface DocumentConstants {
    String TAG = "DOCUMENT";
    String OFD_PROVIDER_PATH = "/docOfd/Provider";
    String PDF_PROVIDER_PATH = "/docPdf/Provider";
    String OFFICE_DOC_PROVIDER_PATH = "/docOfficeDoc/Provider";
    String WATERMARK_PROVIDER_PATH = "/docOfficeDoc/Watermark/Provider";
}
