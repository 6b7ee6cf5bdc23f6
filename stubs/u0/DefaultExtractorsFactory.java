// Stand-in for the media library's default extractors factory used for progressive media (DefaultExtractorsFactory).
package u0;

public final class DefaultExtractorsFactory {
}
