/*
 * Stand-in for ParseContext of the Ariver mini-app container (outside code that no registry serves): what to
 * parse (the installed package path of an app) and the online host its resources are served under.
 */
package com.alibaba.ariver.resource.parser;

public class ParseContext {
    public String appId;
    public String packagePath;
    public String onlineHost;
    public boolean needCache;
}
