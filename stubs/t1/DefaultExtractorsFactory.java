// Stand-in for the media library's default extractors factory (DefaultExtractorsFactory).
package t1;

public final class DefaultExtractorsFactory {
}
