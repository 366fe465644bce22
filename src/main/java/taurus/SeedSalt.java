/*
 * Holds a seed and a salt byte array, stored as given without copying.
 */
package taurus;

class SeedSalt {
    final byte[] seed;
    final byte[] salt;

    SeedSalt(byte[] seed, byte[] salt) {
        this.seed = seed;
        this.salt = salt;
    }
}
