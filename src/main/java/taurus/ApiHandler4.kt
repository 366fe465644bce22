package taurus

import com.alibaba.lightapp.runtime.ActionRequest

/**
 * 支持ApiName重写，将API重写为目标service/action调用，并支持修改参数
 * 如果对产物内的action需要做特殊处理，可以实现此接口
 */
interface ApiHandler4 {

    /**
     * 返回当前处理器需要处理的action名称与处理器的映射
     * @return map
     */
    fun getHandledActions(): Map<String, ApiHandler4>?

    /**
     * 执行重写处理
     */
    fun handle(actionRequest: ActionRequest): Boolean

}
