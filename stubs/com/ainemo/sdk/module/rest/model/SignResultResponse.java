/*
 * Stand-in for the partner video SDK (com.ainemo): the result of a sign-in.
 */
package com.ainemo.sdk.module.rest.model;

public class SignResultResponse {
    private String status;

    public String getStatus() { return status; }
}
