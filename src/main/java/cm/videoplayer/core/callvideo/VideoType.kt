/*
 * Lists the video categories, each with a display tab name, a numeric id and a log label; requests
 * send the constant's name as the tag.
 */
package cm.videoplayer.core.callvideo

enum class VideoType(var tabName: String,var id : Int,val log : String ) {

    RE_MEN("热门", 160,"hot"),
    ZUI_XIN("最新", 956,"new"),
    XUAN_KU("炫酷", 124,"cool"),
    MENG_CHONG("萌宠", 61,"cute_pet"),
    FENG_JING("风景", 76,"scenery"),
    YING_SHI("影视", 57,"movies"),
    DONG_HUA("动画", 68,"animation"),
    WANG_HONG("网红", 105,"celebrity"),
    YOU_XI("游戏", 30,"game"),
    GAO_XIAO("搞笑", 47,"funny"),
    ALL("全部", 47,"all"),


}
