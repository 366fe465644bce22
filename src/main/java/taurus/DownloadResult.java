/*
 * The outcome of one round of DinamicX template downloads: the templates that arrived and the ones
 * that failed.
 */
package taurus;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadResult {

    public List<DXTemplateItem> successItems = new ArrayList<>();
    public List<DXTemplateItem> failItems = new ArrayList<>();

    @Override
    public String toString() {
        return "DownloadResult{success=" + successItems + ", fail=" + failItems + "}";
    }
}
