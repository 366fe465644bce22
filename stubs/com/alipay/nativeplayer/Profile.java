/*
 * Stand-in for Profile of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.nativeplayer;

public class Profile {
    public static void initProfile(String text, String text2, Object value) {
    }
}
