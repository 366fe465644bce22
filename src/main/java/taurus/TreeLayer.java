/*
 * Holds one layer's n-byte value and authentication path as parsed by SignatureData, stored as
 * given without copying.
 */
package taurus;

class TreeLayer {

    final byte[][] authPath;
    final byte[] seed;

    TreeLayer(byte[] seed, byte[][] authPath) {
        this.authPath = authPath;
        this.seed = seed;
    }

    byte[] getSeed() {
        return seed;
    }

    public byte[][] getAuthPath() {
        return authPath;
    }
}
