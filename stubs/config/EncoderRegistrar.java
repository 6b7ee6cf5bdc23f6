// Stand-in for the JSON encoders library's EncoderConfig (register an object encoder for a class).
package config;

import encoding.ObjectEncoder;

public interface EncoderRegistrar {

    EncoderRegistrar register(Class type, ObjectEncoder encoder);
}
