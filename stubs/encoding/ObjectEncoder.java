// Stand-in for the JSON encoders library's ObjectEncoder (writes an object's fields).
package encoding;

public interface ObjectEncoder extends Encoder {
}
