/*
 * How two phrases of a full-text query are combined (FtsQueryRelation.relation).
 */
package com.dingtalk.nest.db;

public enum NestFtsRelation {
    RELATION_AND,
}
