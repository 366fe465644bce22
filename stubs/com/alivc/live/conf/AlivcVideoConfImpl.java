/*
 * Stand-in for the maker's video conference media SDK: the engine class the app creates.
 */
package com.alivc.live.conf;

public class AlivcVideoConfImpl extends AlivcVideoConf {
}
