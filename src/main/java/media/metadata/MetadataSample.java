/*
 * Extends BufferSample with a mutable timestampUs and passes both constructor ints to the
 * superclass unchanged.
 */
package media.metadata;

import app.catalog.lookup.BufferSample;

public final class MetadataSample extends BufferSample {
    public long timestampUs;

    public MetadataSample(int data, int flags) {
        super(data, flags);
    }
}
