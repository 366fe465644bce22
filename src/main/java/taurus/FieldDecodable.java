/*
 * An IDL model filled field by field by the RPC decoder; the same contract as Decodable, under the
 * name these models use.
 */
package taurus;

public interface FieldDecodable extends Decodable {
}
