/*
 * Holds one text in two languages, a Chinese and an English string, used for command names and
 * descriptions.
 */
package taurus;

public final class I18nModel {

    public I18nModel(String zhCn, String enUs) {
        this.zhCn = zhCn;
        this.enUs = enUs;
    }

    /**
     * Leaves both strings null.
     */
    public I18nModel() {
    }

    public String zhCn;
    public String enUs;

    public String getZhCn() {
        return zhCn;
    }

    public String getEnUs() {
        return enUs;
    }

    @Override
    public String toString() {
        return "NestI18nModel{" +
                "zhCn=" + this.zhCn +
                ",enUs=" + this.enUs +
                "}";
    }
}
