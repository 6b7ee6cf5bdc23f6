// Stand-in for the media library's sample encryption data of a track output (TrackOutput.CryptoData).
package t1;

public final class f0_2 {

    public f0_2(int cryptoMode, int encryptedBlocks, int clearBlocks, byte[] encryptionKey) {
    }
}
