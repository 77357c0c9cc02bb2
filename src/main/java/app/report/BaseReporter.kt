package app.report

import cm.lib.utils.UtilsLog
import org.json.JSONObject

/**
 * Every event is logged with getModuleName as its module.
 */
abstract class BaseReporter {
    
    /**
     * 获取模块名称
     * 子类需要实现此方法以提供各自模块的名称
     */
    abstract fun getModuleName(): String
    
    /**
     * 上报简单事件，不带参数
     * @param key 事件键
     */
    fun report(key: String) {
        // Sends the event with null params.
        reportWithParams(key, null)
    }
    
    /**
     * 上报带参数的事件
     * @param key 事件键
     * @param params 事件参数
     */
    fun reportWithParams(key: String, params: JSONObject?) {
        UtilsLog.log(getModuleName(), key, params)
    }
}
