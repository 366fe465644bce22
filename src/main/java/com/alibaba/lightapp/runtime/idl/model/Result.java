/*
 * The plain answer of a server call that returns no data the client reads (for example the
 * registration of a face picture): its arrival means success.
 */
package com.alibaba.lightapp.runtime.idl.model;

import taurus.Decodable;

public final class Result implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
