/*
 * Chooses how many video tiles to show and which layout arranges them. Three shared strategies are
 * built once when the class loads: a default that follows the conference's nine-grid mode, plus
 * fixed four-tile and nine-tile ones. getStrategy returns the nine-tile one only when the OS level
 * and client config allow it, and the minimum OS level comes from remote config with a floor of
 * 23.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 宫格的策略
 * 【视频】【宫格】 宫格数量://4宫格/9宫格
 * <p/>
 * 包含：
 * 1、获取配置的宫格数
 * 2、判断是否支持某版本设备等。
 */
public abstract class GridStrategy{

    /**
     * Created during static initialisation, so each FixedGridStrategy reads its feature flag once,
     * at class load.
     */
    private static GridStrategy defaultStrategy = new DefaultGridStrategy();
    private static GridStrategy fourGridStrategy = new FixedGridStrategy(4);
    private static GridStrategy nineGridStrategy = new FixedGridStrategy(9);

    public static GridStrategy getDefaultStrategy() {
        return defaultStrategy;
    }

    public static GridStrategy getFourGridStrategy() {
        return fourGridStrategy;
    }

    public static GridStrategy getNineGridStrategy() {
        return nineGridStrategy;
    }

    /**
     * 获取宫格策略，支持九宫格时返回九宫格策略，否则返回四宫格策略
     *
     * @param session 可以为null
     */
    public static GridStrategy getStrategy(IConfSession session) {
        return isNineGridEnabled(session) ? getNineGridStrategy() : getFourGridStrategy();
    }


    /**
     * 判断系统版本是否支持九宫格
     */
    public static boolean isNineGridSupported(){

        int max = getMinSdkForNineGrid();
        // For example, a configured "26" makes a device at API 24 unsupported, while a configured
        // "21" is raised to 23.
        if (Build.VERSION.SDK_INT >= max) {
            return true;
        }
        return false;
    }


    /**
     * 判断当前设备和会议是否支持9宫格
     * 1、手机是否支持
     * 2、会议配置是否禁止九宫格
     *
     * @param session session
     */
    public static boolean isNineGridEnabled(IConfSession session){

        if(!isNineGridSupported()){
            return false;
        }
        // A null session or client config does not block nine tiles; only an explicit
        // isForbidNineGrid does.
        return !(session != null && session.getClientConfig() != null && session.getClientConfig().isForbidNineGrid);
    }

    /**
     * 返回宫格数
     */
    public abstract int getGridCount(IConfSession session);

    /**
     * 返回宫格布局
     */
    public abstract BaseLayout createGridLayout(IConfSession session);

    /**
     * 宫格数
     */
    public static class DefaultGridStrategy extends  GridStrategy {

        /**
         * 默认的宫格数，取值范围是4/9
         */
        private static final int GRID_SMALL = 4;
        private static final int GRID_LARGE = 9;
        /**
         * 行列数
         * （适应于3*3九宫格分配行列数）
         */
        private static final int COLUMNS_SMALL = 3;
        private static final int COLUMNS_LARGE = 3;


        /**
         * 会议信息标记为九宫格时返回9，否则返回4
         */
        @Override
        public int getGridCount(IConfSession session){

            // Falls back to 4 when the session or conf info is null.
            if(session != null
                    && session.getConfInfo() != null
                    && session.getConfInfo().isNineGridMode()){

                return GRID_LARGE;
            }else{
                return GRID_SMALL;
            }
        }


        @Override
        public BaseLayout createGridLayout(IConfSession session) {
            if(session!=null
                    && session.getConfInfo() != null
                    && session.getConfInfo().isNineGridMode()){
                // Nine-grid conferences get a 3-by-3 GridLayout; all others get an AdaptiveLayout.
                return new GridLayout(COLUMNS_SMALL,COLUMNS_LARGE);
            }
            return new AdaptiveLayout();
        }
    }

    public static class FixedGridStrategy extends DefaultGridStrategy {
        //实际宫格数目
        private final int gridCount;
        // 可重用的宫格布局实例
        private GridLayoutCalculator gridLayout;

        public FixedGridStrategy(int gridCount) {
            this.gridCount = gridCount;
            if(ConferenceFeatureFlags.isOptVideoGridModeLayoutStrategy()) {
                // The column count is the truncated square root, so 4 gives 2 and 9 gives 3. With
                // the flag on, this one instance is shared by every createGridLayout call.
                gridLayout = new GridLayoutCalculator((int) Math.sqrt(gridCount), 1.7777778F, 1.2F);
                gridLayout.setItemMargin(Dimens.gridMargin);
            }
        }

        @Override
        public int getGridCount(IConfSession session) {
            return this.gridCount;
        }

        @Override
        public BaseLayout createGridLayout(IConfSession session) {
            if(gridLayout != null) {
                return gridLayout;
            }
            // Without the shared instance, each call builds a fresh calculator with the same
            // settings.
            GridLayoutCalculator layout = new GridLayoutCalculator((int) Math.sqrt(gridCount), 1.7777778F, 1.2F);
            layout.setItemMargin(Dimens.gridMargin);
            return layout;
        }
    }


    /**
     * 读取配置的九宫格最低系统版本，不低于23
     */
    private static int getMinSdkForNineGrid() {
        // An empty config value means 23, and any parsed value below 23 is raised to 23.
        String version = ConfigUtils.getConfig(ConfigKey.OS_VERSION_FOR_DYNAMIC_GRID_NINE, "");
        int max;
        if (!TextUtils.isEmpty(version)) {
            max = LongParser.parseInt(version);
        } else {
            max = 23;
        }
        if (max < 23) {
            max = 23;
        }
        return max;
    }
}
