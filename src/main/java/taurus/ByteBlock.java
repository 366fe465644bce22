/*
 * Pairs a byte array with an int index, both fixed at construction and stored without copying.
 */
package taurus;

class ByteBlock {

   final byte[] data;
   final int index;

    ByteBlock(byte[] data, int index) {
        this.data = data;
        this.index = index;
    }
}
