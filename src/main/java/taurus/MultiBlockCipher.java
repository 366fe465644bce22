/*
 * Base block cipher whose processBlocks runs processBlock over a run of whole blocks, and whose
 * block size is reported as the input block size.
 */
package taurus;

import org.bouncycastle.crypto.DataLengthException;

public abstract class MultiBlockCipher implements BlockCipher {
    protected MultiBlockCipher() {
    }

    // Processes the given number of consecutive blocks one by one.
    @Override
    public int processBlocks(byte[] in, int inOff, int length, byte[] out, int outOff) throws DataLengthException, IllegalStateException {
        int result = 0;
        int blockSize = this.getBlockSize();

        for(int i = 0; i != length; ++i) {
            // The output offset moves by the bytes written so far and the input offset by the
            // block size; if each call returns 16, three blocks write at outOff, +16 and +32 and
            // return 48.
            result += this.processBlock(in, inOff, out, outOff + result);
            inOff += blockSize;
        }

        return result;
    }

    @Override
    public int getBlockSize() {
        return this.getInputBlockSize();
    }
}
