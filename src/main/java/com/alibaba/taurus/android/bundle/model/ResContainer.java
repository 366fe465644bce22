/*
 * Holds lookup tables from resource entry names to generated R ids, grouped by kind (string,
 * drawable, array). Callers call init() once to fill the tables and then read them through the
 * getters. Only the drawable table is filled here. The string and array tables start empty and
 * stay empty unless a caller adds to them through the returned maps. A name missing from a table
 * gives null from get, not 0.
 */
package com.alibaba.taurus.android.bundle.model;

import com.alibaba.taurus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The maps are plain HashMaps with no locking, so filling and reading them from different threads
 * needs outside coordination.
 */
public class ResContainer {

    /**
     * Each key is exactly the resource entry name, and each value is the matching R id, so a
     * lookup by name gives the id without reflection.
     */
    private Map<String, Integer> stringRes = new HashMap<>();
    private Map<String, Integer> drawableRes = new HashMap<>();
    private Map<String, Integer> arrayRes = new HashMap<>();

    /**
     * Puts a fixed set of drawable names into drawableRes. Calling it again only overwrites the
     * same keys with the same ids, so repeated calls leave the map unchanged. Before the first
     * call every table is empty.
     */
    public void init(){
        // Each key must match its R.drawable field name character for character. A typo in the key
        // would not fail the build; it would only make that lookup miss.
        drawableRes.put("taurus_adapter_icon_3ankptbogf", R.drawable.taurus_adapter_icon_3ankptbogf);
        drawableRes.put("taurus_adapter_icon_9omnec0cg0", R.drawable.taurus_adapter_icon_9omnec0cg0);
        drawableRes.put("taurus_adapter_docx_id1735011694892", R.drawable.taurus_adapter_docx_id1735011694892);
        drawableRes.put("taurus_adapter_potm_id1735011694892", R.drawable.taurus_adapter_potm_id1735011694892);
        drawableRes.put("taurus_adapter_dotx_id1735011694892", R.drawable.taurus_adapter_dotx_id1735011694892);
        drawableRes.put("taurus_adapter_doc_id1735011694892", R.drawable.taurus_adapter_doc_id1735011694892);
        drawableRes.put("taurus_adapter_ofd_id1735011694892", R.drawable.taurus_adapter_ofd_id1735011694892);
        drawableRes.put("taurus_adapter_dps_id1735011694892", R.drawable.taurus_adapter_dps_id1735011694892);
        drawableRes.put("taurus_adapter_xlsm_id1735011694892", R.drawable.taurus_adapter_xlsm_id1735011694892);
        drawableRes.put("taurus_adapter_dpt_id1735011694892", R.drawable.taurus_adapter_dpt_id1735011694892);
        drawableRes.put("taurus_adapter_pptx_id1735011694892", R.drawable.taurus_adapter_pptx_id1735011694892);
        drawableRes.put("taurus_adapter_dotm_id1735011694892", R.drawable.taurus_adapter_dotm_id1735011694892);
        drawableRes.put("taurus_adapter_rtf_id1735011694892", R.drawable.taurus_adapter_rtf_id1735011694892);
        drawableRes.put("taurus_adapter_potx_id1735011694892", R.drawable.taurus_adapter_potx_id1735011694892);
        drawableRes.put("taurus_adapter_xlsx_id1735011694892", R.drawable.taurus_adapter_xlsx_id1735011694892);
        drawableRes.put("taurus_adapter_csv_id1735011694892", R.drawable.taurus_adapter_csv_id1735011694892);
        drawableRes.put("taurus_adapter_xls_id1735011694892", R.drawable.taurus_adapter_xls_id1735011694892);
        drawableRes.put("taurus_adapter_xltm_id1735011694892", R.drawable.taurus_adapter_xltm_id1735011694892);
        drawableRes.put("taurus_adapter_et_id1735011694892", R.drawable.taurus_adapter_et_id1735011694892);
        drawableRes.put("taurus_adapter_dot_id1735011694892", R.drawable.taurus_adapter_dot_id1735011694892);
        drawableRes.put("taurus_adapter_wpt_id1735011694892", R.drawable.taurus_adapter_wpt_id1735011694892);
        drawableRes.put("taurus_adapter_docm_id1735011694892", R.drawable.taurus_adapter_docm_id1735011694892);
        drawableRes.put("taurus_adapter_pps_id1735011694892", R.drawable.taurus_adapter_pps_id1735011694892);
        drawableRes.put("taurus_adapter_pptm_id1735011694892", R.drawable.taurus_adapter_pptm_id1735011694892);
        drawableRes.put("taurus_adapter_txt_id1735011694892", R.drawable.taurus_adapter_txt_id1735011694892);
        drawableRes.put("taurus_adapter_ppsm_id1735011694892", R.drawable.taurus_adapter_ppsm_id1735011694892);
        drawableRes.put("taurus_adapter_pdf_id1735011694892", R.drawable.taurus_adapter_pdf_id1735011694892);
        drawableRes.put("taurus_adapter_wps_id1735011694892", R.drawable.taurus_adapter_wps_id1735011694892);
        drawableRes.put("taurus_adapter_ppsx_id1735011694892", R.drawable.taurus_adapter_ppsx_id1735011694892);
        drawableRes.put("taurus_adapter_ppt_id1735011694892", R.drawable.taurus_adapter_ppt_id1735011694892);
        drawableRes.put("taurus_adapter_xltx_id1735011694892", R.drawable.taurus_adapter_xltx_id1735011694892);
        drawableRes.put("taurus_adapter_xlt_id1735011694892", R.drawable.taurus_adapter_xlt_id1735011694892);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller are seen by every other
     * holder of this container.
     */
    public Map<String, Integer> getStringRes() {
        return stringRes;
    }

    /**
     * Returns the same map that init fills; reading it before init gives an empty map.
     */
    public Map<String, Integer> getDrawableRes() {
        return drawableRes;
    }

    public Map<String, Integer> getArrayRes() {
        return arrayRes;
    }
}
