// Stand-in for the media library's sample encryption data of a track output (TrackOutput.CryptoData).
package t1;

public final class f0_2 {

    private final int cryptoMode;
    private final int encryptedBlocks;
    private final int clearBlocks;
    private final byte[] encryptionKey;

    public f0_2(int cryptoMode, int encryptedBlocks, int clearBlocks, byte[] encryptionKey) {
        this.cryptoMode = cryptoMode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
        this.encryptionKey = encryptionKey;
    }
}
