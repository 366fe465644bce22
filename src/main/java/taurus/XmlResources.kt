/*
 * Resolves an XML resource referenced by a styled attribute and parses it into an XmlConfig
 * through XmlConfig.parser. It returns null when the attribute is unset or parsing fails;
 * loadXmlConfig only delegates to parseXmlResource.
 */
package taurus

import android.content.res.TypedArray
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

/**
 * Xml资源
 */
object XmlResources {

    /**
     * 加载xml配置
     *
     * @param typedArray attrs
     * @param resourceId 指向xml资源的属性索引
     * @return 解析结果，未配置或解析失败时为null
     */
    @JvmStatic
    fun loadXmlConfig(
        typedArray: TypedArray,
        resourceId: Int
    ): XmlConfig? {
        return parseXmlResource(typedArray, resourceId)
    }

    private fun parseXmlResource(typedArray: TypedArray, resourceId: Int): XmlConfig? {
        try {
            val xmlResourceId = typedArray.getResourceId(resourceId, 0)
            // getResourceId returns the default 0 when the attribute holds no resource, so 0 means
            // not configured and falls through to null.
            if (xmlResourceId != 0) {
                val xmlResourceParser = typedArray.resources.getXml(xmlResourceId)
                return XmlConfig.parser.parse(typedArray.resources, xmlResourceParser)
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
