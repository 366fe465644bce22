/*
 * Marks a web-container page (H5Page) that is a page of the mini-app (Ariver) container; such a page is
 * also an Ariver Page, so its title bar can be reached through its page context.
 */
package com.alibaba.lightapp.runtime.ariver.legacy.node;

public interface ITheOnePage {
}
