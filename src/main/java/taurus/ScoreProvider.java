/*
 * Single-method contract for anything that reports the current device level.
 */
package taurus;

public interface ScoreProvider {
    /**
     * 获取当前设备对应的等级
     * @return 设备对应的等级
     */
    int getScore();
}
