/*
 * Declares the virtual background controls: enabling, refreshing and image selection, listeners
 * for initialisation and invalidation, and persistence of the chosen image path, which is stored
 * separately from what is applied.
 */
package taurus;

public interface VirtualBgApi extends ServiceApi {


    void enableVirtualBg(boolean enableVBackground);

    void refreshVirtualBg();

    /**
     * 设置虚拟背景图片
     * @param filepath 图片路径
     *
     */
    void setBackgroundImage(String filepath);




    void addInitListener(VbInitListener listener);

    void addInvalidateListener(VirtualBgInvalidateListener listener);

    void removeInitListener(VbInitListener listener);
    void removeInvalidateListener(VirtualBgInvalidateListener listener);



    String getVirtualBgState();
    /**
     * 保存用户选择的虚拟背景图片路径
     *
     * @param bgType virtual image path
     */
    void setBackgroundPath(String bgType);

    /**
     * 获取用户上次选择的虚拟背景图片路径
     *
     * @return virtual image path
     */
    String getBackgroundPath();
}
