// Stand-in for the media library's factory of extractors (ExtractorsFactory).
package app.extract;

import extractor.Extractor;

public interface ExtractorFactory {

    Extractor[] createExtractors();
}
