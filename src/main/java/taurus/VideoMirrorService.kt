package taurus

/**
 * 镜像服务
 */
interface VideoMirrorService : MeetingComponent {

    /**
     * 设置镜像
     */
    fun setVideoMirror(mirror: Boolean)

}
