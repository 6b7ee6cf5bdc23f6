// Stand-in for the media library's input that extractors read from (ExtractorInput).
package extractor;

public interface ExtractorInput extends BufferedInput {
}
