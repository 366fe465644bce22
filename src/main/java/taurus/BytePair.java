/*
 * Holds two byte arrays, first and second, fixed at construction and stored as given.
 */
package taurus;

class BytePair {

    final byte[] first;
    final byte[] second;

    BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
