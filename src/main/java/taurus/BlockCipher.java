/*
 * A block cipher as MultiBlockCipher drives it: the size of its input blocks, one block processed
 * at a time, and a run of whole blocks processed in one call; each process call returns the bytes
 * written to the output.
 */
package taurus;

import org.bouncycastle.crypto.DataLengthException;

public interface BlockCipher {

    int getInputBlockSize();

    int getBlockSize();

    int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws DataLengthException, IllegalStateException;

    int processBlocks(byte[] in, int inOff, int blockCount, byte[] out, int outOff) throws DataLengthException, IllegalStateException;
}
