/*
 * One page of the apps that match a SearchService query (searchApps), as the search server
 * answers it.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class AppSearchListResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
