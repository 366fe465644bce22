/*
 * Encodes a Tuple by writing each position with its own element writer, last position first, and
 * writes no element count. The writers come from setElementEncoders, which must be called before
 * any encoding. A value that is not a Tuple is written as the single int -1.
 */
package taurus;

public class TupleEncoder extends AbstractValueWriter {

    private ValueWriter[] elementEncoders;

    public void setElementEncoders(ValueWriter[] elementEncoders) {
        this.elementEncoders = elementEncoders;
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        encodeElements(((Tuple)value).getValues(), buffer);
    }

    @Override
    public void encodeTo(Object value, EncodeBuffer buffer) {
        // A non-Tuple, including null, never reaches the base class and produces only the -1
        // marker.
        if (!(value instanceof Tuple)) {
            buffer.writeInt(-1);
            return;
        }
        super.encodeTo(value, buffer);
    }

    private void encodeElements(Object[] elements, EncodeBuffer buffer) {
        // Index i selects elementEncoders[i], so that array must hold at least as many writers as
        // the tuple has values.
        for (int i = elements.length - 1; i >= 0; --i) {
            Object e = elements[i];
            if (e instanceof LazyValue) {
                // The resolved value is stored back into the array that getValues returned, so a
                // later pass over that same array finds a plain value and does not call get again.
                e = ((LazyValue) e).get();
                elements[i] = e;
            }
            elementEncoders[i].encodeTo(e, buffer);
        }
    }
}
