/*
 * Cuts one flat signature byte array into n-byte pieces: a randomness block, then per layer a
 * value plus an authentication path, then per tree a multi-block value plus its path. The sizes
 * must account for every byte.
 */
package taurus;

class SignatureData {

    private final byte[] randomness;
    private final TreeLayer[] layers;
    private final SignatureTree[] trees;

    /**
     * Expected length is n + layerCount*(1+layerHeight)*n +
     * treeCount*(treeSigBlocks+treeHeight)*n; with n=16, layerCount=2, layerHeight=3, treeCount=1,
     * treeSigBlocks=4, treeHeight=5 that is 16+128+144=288. A shorter array makes arraycopy throw
     * before the final check.
     */
    public SignatureData(int n, int layerCount, int layerHeight, int treeCount, int treeHeight, int treeSigBlocks, byte[] signature) {
        // Randomness
        randomness = new byte[n];
        System.arraycopy(signature, 0, randomness, 0, n);

        // Layer data
        layers = new TreeLayer[layerCount];
        // off is the read cursor; it only moves forward, by n or by a tree value's length.
        int off = n;
        for (int layer = 0; layer != layerCount; layer++) {
            byte[] sig = new byte[n];
            System.arraycopy(signature, off, sig, 0, n);
            byte[][] auth = new byte[layerHeight][];
            off += n;
            for (int i = 0; i != layerHeight; i++) {
                auth[i] = new byte[n];
                System.arraycopy(signature, off, auth[i], 0, n);
                off += n;
            }
            layers[layer] = new TreeLayer(sig, auth);
        }

        // Tree data
        trees = new SignatureTree[treeCount];
        for (int i = 0; i != treeCount; i++) {
            byte[] sig = new byte[treeSigBlocks * n];
            System.arraycopy(signature, off, sig, 0, sig.length);
            off += sig.length;
            byte[][] auth = new byte[treeHeight][];
            for (int j = 0; j != treeHeight; j++) {
                auth[j] = new byte[n];
                System.arraycopy(signature, off, auth[j], 0, n);
                off += n;
            }
            trees[i] = new SignatureTree(sig, auth);
        }

        // Check sizes
        if (off != signature.length) {
            throw new IllegalArgumentException("signature wrong length");
        }
    }

    /**
     * Returns the internal array itself, and so do the other getters, so callers share the parsed
     * data.
     */
    public byte[] getRandomness() {
        return randomness;
    }

    public TreeLayer[] getLayers() {
        return layers;
    }

    public SignatureTree[] getTrees() {
        return trees;
    }
}
