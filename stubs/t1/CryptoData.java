// Stand-in for the media library's sample encryption data of a track output (TrackOutput.CryptoData).
package t1;

public final class CryptoData {

    /**
     * Keeps nothing, while the library's CryptoData stores the mode, key and block counts.
     */
    public CryptoData(int cryptoMode, int encryptedBlocks, int clearBlocks, byte[] encryptionKey) {
    }
}
