/*
 * Core contract shared by the editor and presenter interfaces. It attaches a view, joins and
 * leaves a board, reads identity, tool, scale and visibility, and sets tool, role, brush, line,
 * fill and font attributes. Every mutating call returns a QResult rather than void.
 */
package taurus;

import com.dingtalk.mzwa.api.MzwaDefs;
import com.dingtalk.mzwa.api.MzwaView;

public interface WhiteboardSession {
    MzwaDefs.QResult attachView(MzwaView view);

    String getBoardId();

    MzwaDefs.WBToolType getTool();

    boolean isEditable();

    boolean isVisible();

    String getUserId();

    MzwaDefs.QResult join();

    MzwaDefs.QResult leave(MzwaDefs.LeaveReason reason);

    MzwaDefs.QResult release();

    MzwaDefs.QResult reset();

    MzwaDefs.QResult setTitle(String title);

    float getScale();

    MzwaDefs.QResult setScale(float scale);

    MzwaDefs.QResult setPage(int pageIndex);

    MzwaDefs.QResult setTool(MzwaDefs.WBToolType toolType);

    MzwaDefs.QResult setRole(MzwaDefs.WBRoleType roleType);

    MzwaDefs.QResult setMode(MzwaDefs.ColorValue mode);

    /**
     * Brush color is given as three separate float channels with no alpha; the accepted range is
     * left to the implementation.
     */
    MzwaDefs.QResult setBrushColor(float r, float g, float b);

    float getLineWidth();

    float getOpacity();

    MzwaDefs.QResult setLineWidth(float lineWidth);

    MzwaDefs.QResult setOpacity(float opacity);

    MzwaDefs.QResult setFillType(MzwaDefs.WBFillType fillType);

    MzwaDefs.QResult setFontStyle(MzwaDefs.WBFontStyle style);

    MzwaDefs.QResult setFontSize(int fontSize);

    MzwaDefs.QResult setBoardOptions(MzwaDefs.ColorValue options);

    MzwaDefs.QResult setConfig(MzwaDefs.UserInfo2 userInfo2);
}
