/*
 * An IDL model that the RPC decoder fills one field at a time, under the name that some models
 * implement; it is Decodable.
 */
package taurus;

public interface run extends Decodable {
}
