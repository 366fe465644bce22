package taurus

/**
 * @hidden
 */
class AnnotationUser(
    override val uid: String,
    override val nick: String,
    override val deviceId: String,
    override val ua: String
) : IAnnotationUser
