// Stand-in for the media library's listener of data transfers (TransferListener).
package z0;

public interface TransferListener {
}
