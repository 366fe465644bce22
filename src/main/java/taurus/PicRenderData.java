/*
 * Render model filled by PicDataProcessor; height and width stay 0 when their render params fail
 * to parse as integers.
 */
package taurus;

import android.graphics.Bitmap;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;

import java.util.Map;

public class PicRenderData {
    public CreativeInfo creativeInfo;
    public Map<String, Bitmap> drawMap;    // 图片缓存
    public String layoutTextElements;   // Layout文案渲染参数
    public String url;  // 图片地址
    public int height;  // 图片高度
    public int width;   // 图片宽度
    public String actionUrl;    // 外跳链接
}
