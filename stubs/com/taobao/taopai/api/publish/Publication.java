/*
 * Stand-in for the maker's video SDK publishing API (served by no registry here): a publication,
 * one work made of artifact uploads, known by its id and the business scene it is published for.
 */
package com.taobao.taopai.api.publish;

public interface Publication {

    String getId();

    String getBizScene();
}
