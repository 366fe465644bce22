/*
 * The data of a stream that an RPC proxy writes to a Bluetooth channel ("write" of a proxied
 * interface): read fills the buffer with the next bytes and answers how many, or -1 at the end,
 * as InputStream.read does.
 */
package com.alibaba.doraemon.bluetooth;

import java.io.IOException;

public interface BluetoothDataProvider {

    int read(byte[] buffer) throws IOException;
}
