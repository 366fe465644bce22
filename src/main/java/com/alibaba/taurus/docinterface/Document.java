/*
 * Describes a document by its extension, path and local flag, and decides whether an extension can
 * be previewed locally. A fixed set of extensions is seeded into a shared static list. Each
 * canPreviewLocally call may also add extensions read as a JSON string array from app config, and
 * then checks membership. Added entries stay in the static list for later calls.
 */
package com.alibaba.taurus.docinterface;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

import taurus.ServiceLocator2;

public class Document {
    /**
     * Constants are lowercase extensions without a dot; the membership check is exact, so "PDF" or
     * ".pdf" never match.
     */
    public @interface DocumentType {
        String WORD = "doc";
        String WORDX = "docx";
        String WPS = "wps";
        String EXCEL = "xls";
        String EXCELX = "xlsx";
        String PPT = "ppt";
        String PPTX = "pptx";
        String PDF = "pdf";
        String DPS = "dps";
        String ET = "et";
        String ETT = "ett";
        String OFD = "ofd";
        String DPT = "dpt";
        String WPT = "wpt";
    }

    @DocumentType
    public String type;
    public String filePath;
    /**
     * Defaults to true, and neither constructor changes it.
     */
    public boolean local = true;

    private static final List<String> supportedTypes = new ArrayList<>();

    static {
        // OFD is declared above but is not seeded here, so it counts as supported only if the
        // config list supplies it.
        supportedTypes.add(DocumentType.DPS);
        supportedTypes.add(DocumentType.PDF);
        supportedTypes.add(DocumentType.WORD);
        supportedTypes.add(DocumentType.WORDX);
        supportedTypes.add(DocumentType.WPS);
        supportedTypes.add(DocumentType.EXCEL);
        supportedTypes.add(DocumentType.EXCELX);
        supportedTypes.add(DocumentType.PPT);
        supportedTypes.add(DocumentType.PPTX);
        supportedTypes.add(DocumentType.ET);
        supportedTypes.add(DocumentType.ETT);
        supportedTypes.add(DocumentType.DPT);
        supportedTypes.add(DocumentType.WPT);
    }

    public Document() {
    }

    public Document(@DocumentType String type, String filePath) {
        this.type = type;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "Document{" +
                "type='" + type + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isLocal=" + local +
                '}';
    }

    public static boolean canPreviewLocally(@DocumentType String extension) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // The empty default means no JSON parsing is attempted when the key is absent.
            String list = configService.getStringForKey("app_config", "all_can_local_preview", "");
            // A parse failure is swallowed, and the check falls back to the list as it stands.
            try {
                if (!TextUtils.isEmpty(list)) {
                    List<String> types = JSON.parseArray(list, String.class);
                    if (types != null) {
                        supportedTypes.addAll(types);
                    }
                }
            } catch (Exception ignored) {

            }
        }
        // Example: "docx" is true with no config at all, while "ofd" becomes true only once the
        // config array contains it.
        return supportedTypes.contains(extension);
    }
}
