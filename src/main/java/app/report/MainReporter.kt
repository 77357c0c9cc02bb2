/*
 * Reports the main page's show event under module "main", without parameters.
 */
package app.report

/**
 * 主页相关事件上报
 */
object MainReporter: BaseReporter() {

    override fun getModuleName(): String {
        return "main"
    }

    /**
     * 上报主页显示事件
     */
    fun reportShow() {
        report("show")
    }
}
