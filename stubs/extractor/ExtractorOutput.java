// Stand-in for the media library's sink for an extractor's tracks and seek map (ExtractorOutput).
package extractor;

public interface ExtractorOutput {
}
