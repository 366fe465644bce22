/*
 * Stand-in for the maker's network SDK (anet, served by no registry here): the body of a request.
 */
package anet.channel.request;

import java.io.IOException;
import java.io.OutputStream;

public interface BodyEntry {

    String getContentType();

    int writeTo(OutputStream out) throws IOException;
}
