// Stand-in for the JSON encoders library's ValueEncoder (writes one bare value).
package encoding;

public interface ScalarEncoder extends Encoder {
}
