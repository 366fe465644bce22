/*
 * Reads the RC list XML of the VPN (one shared parser): each element that carries a "host"
 * attribute is a resource (its "id", "name", "type", "host", "port" and "proto" attributes), and
 * the resources of a list that parses replace those in the store (Garsadex_b). A list that does not
 * parse leaves the store as it was.
 */
package com.garsadex.vpn.business;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Garsadex_c {

    private static final String TAG = "RcListParser";

    private static final Garsadex_c INSTANCE = new Garsadex_c();

    private Garsadex_c() {
    }

    public static Garsadex_c Garsadex_f() {
        return INSTANCE;
    }

    /**
     * Parses the list; true when it parsed and the store now holds its resources.
     */
    public boolean Garsadex_b(String rcListXml) {
        List<ResType> list = new ArrayList<ResType>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(rcListXml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String host = parser.getAttributeValue(null, "host");
                if (host == null || host.isEmpty()) {
                    continue;
                }
                ResType res = new ResType();
                res.id = parser.getAttributeValue(null, "id");
                res.name = parser.getAttributeValue(null, "name");
                res.type = parser.getAttributeValue(null, "type");
                res.host = host;
                res.port = parser.getAttributeValue(null, "port");
                res.proto = parser.getAttributeValue(null, "proto");
                list.add(res);
            }
        } catch (Exception e) {
            com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_b(TAG, "parse rc xml failed: " + e.getMessage());
            return false;
        }
        Garsadex_b.Garsadex_a().Garsadex_a(list);
        com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_c(TAG, "rc list parsed, resources: " + list.size());
        return true;
    }
}
