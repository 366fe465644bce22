package taurus;

import android.content.Context;

import com.alibaba.taurus.docinterface.Document;

/**
 * 文档打开服务
 */
public interface DocumentService {
    /**
     * 打开指定的文档
     */
    void openDocument(Context ctx, Document document);

    /**
     * 打开指定的文档
     * @param openMode 打开模式
     */
    void openDocument(Context ctx, Document document, int openMode);
    /**
     * 打开指定的文档
     * @param openMode 打开模式
     * @param documentWatermark  文档水印配置，可为空
     */
    void openDocument(Context ctx, Document document, int openMode, WatermarkConfig documentWatermark);
    /**
     * 文档是否支持打开
     */
    boolean canOpen(Document document);
}
