/*
 * One page of the apps that match a SearchService query (searchApps), as the search server
 * answers it: the apps and their total count. It is the app part of a ComplexSearchResult.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppSearchListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int totalCount;
    public List<AppSearchModel> data = new ArrayList<>();
}
