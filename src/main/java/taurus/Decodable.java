/*
 * An IDL model that the RPC decoder fills one field at a time: decode receives the number of a
 * field (its @FieldId) and the decoded value, and stores it in that field.
 */
package taurus;

public interface Decodable {

    void decode(int fieldId, Object value);
}
