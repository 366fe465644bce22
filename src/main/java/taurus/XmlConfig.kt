/*
 * An XML resource read into a tree: each element with its tag name, its attributes (a reference
 * to a string resource is resolved to the string) and its child elements. XmlResources loads one
 * through parser from a styled attribute that points at the XML.
 */
package taurus

import android.content.res.Resources
import android.content.res.XmlResourceParser
import org.xmlpull.v1.XmlPullParser

class XmlConfig(
    val name: String,
    val attributes: Map<String, String>,
    val children: List<XmlConfig>
) {

    fun interface Parser {
        fun parse(resources: Resources, xml: XmlResourceParser): XmlConfig?
    }

    companion object {
        /** Reads the document's root element; null when the document has none. */
        val parser: Parser = Parser { resources, xml ->
            var event = xml.eventType
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = xml.next()
            }
            if (event == XmlPullParser.START_TAG) readElement(resources, xml) else null
        }

        private fun readElement(resources: Resources, xml: XmlResourceParser): XmlConfig {
            val name = xml.name
            val attributes = LinkedHashMap<String, String>()
            for (i in 0 until xml.attributeCount) {
                val resId = xml.getAttributeResourceValue(i, 0)
                val value = if (resId != 0 && resources.getResourceTypeName(resId) == "string") {
                    resources.getString(resId)
                } else {
                    xml.getAttributeValue(i)
                }
                attributes[xml.getAttributeName(i)] = value
            }
            val children = ArrayList<XmlConfig>()
            var event = xml.next()
            while (event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    children.add(readElement(resources, xml))
                }
                event = xml.next()
            }
            return XmlConfig(name, attributes, children)
        }
    }
}
