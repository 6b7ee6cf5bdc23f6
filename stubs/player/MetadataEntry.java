// Stand-in for the media library's metadata entry interface (Metadata.Entry).
package player;

public interface MetadataEntry {
}
