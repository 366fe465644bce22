/*
 * Holds one tree's value of treeSigBlocks times n bytes and its authentication path, as cut from
 * the signature by SignatureData.
 */
package taurus;

class SignatureTree {

    final byte[] seed;
    final byte[][] authPath;

    public SignatureTree(byte[] seed, byte[][] authPath) {
        this.seed = seed;
        this.authPath = authPath;
    }

    public byte[] getSeed() {
        return seed;
    }

    public byte[][] getAuthPath() {
        return authPath;
    }
}
