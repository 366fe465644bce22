/*
 * Stand-in for the partner video SDK (com.ainemo): a snapshot of the call statistics.
 */
package com.ainemo.module.call.data;

public class NewStatisticsInfo {
}
