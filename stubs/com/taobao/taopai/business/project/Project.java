/*
 * Stand-in for the maker's video SDK (served by no registry here): a capture or editing project,
 * its document of tracks and the size of the work it makes.
 */
package com.taobao.taopai.business.project;

import taurus.Document;

public interface Project {

    Document getDocument();

    int getWidth();

    int getHeight();
}
