/*
 * Process-wide holder of the activity classes used to view PDF, locally previewable and OFD
 * documents. Each class stays null until its setter is called, and DocumentServiceImpl treats null
 * as "unsupported".
 */
package taurus;

public class DocumentActivityRegistry {
    /**
     * Lazy-holder singleton: INSTANCE is created when Holder is first initialised, which happens
     * on the first getInstance call and is guarded by JVM class-initialisation locking.
     */
    static class Holder {
        private static DocumentActivityRegistry INSTANCE = new DocumentActivityRegistry();
    }

    private Class pdfActivityClass;
    private Class wpsActivityClass;
    private Class ofdActivityClass;

    private DocumentActivityRegistry() {
    }

    public static DocumentActivityRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public Class getPdfActivityClass() {
        return pdfActivityClass;
    }

    public void setPdfActivityClass(Class pdfActivityClass) {
        this.pdfActivityClass = pdfActivityClass;
    }

    public Class getWpsActivityClass() {
        return wpsActivityClass;
    }

    public void setWpsActivityClass(Class wpsActivityClass) {
        this.wpsActivityClass = wpsActivityClass;
    }

    public Class getOfdActivityClass() {
        return ofdActivityClass;
    }

    public void setOfdActivityClass(Class ofdDocActivityClass) {
        this.ofdActivityClass = ofdDocActivityClass;
    }
}
