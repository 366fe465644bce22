package taurus;

/**
 * 全局红点事件定义
 */
public interface RedDotEvents {

    /**
     * 显示 红点 事件
     */
    String RED_DOT_SHOW_EVENT = "User_On_Show_Red_Dot";
    /**
     * 红点——清除最新的 事件
     */
    String RED_DOT_CLEAR_EVENT = "User_On_Clear_Latest_Red_Dot";

}
