/*
 * Stand-in for the partner video SDK (com.ainemo): the end of a published vote result.
 */
package com.ainemo.sdk.model;

public class PublishStopResponse {
}
