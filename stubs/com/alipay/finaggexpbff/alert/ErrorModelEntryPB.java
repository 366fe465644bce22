/*
 * Stand-in for the alert RPC's ErrorModelEntryPB (outside SDK): the error of a card's data RPC.
 */
package com.alipay.finaggexpbff.alert;

public class ErrorModelEntryPB {
}
