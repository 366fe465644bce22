/*
 * Stand-in for TitleBar of the Ariver mini-app container (outside code that no registry serves): the title bar
 * a page context holds. It is the type the container's and the app's own title bars (TheOneTitleBar ...) implement.
 */
package com.alibaba.ariver.app.api.ui.titlebar;

public interface TitleBar {

}
