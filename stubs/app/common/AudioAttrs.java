// Stand-in for the media library's audio attributes (AudioAttributes).
package app.common;

public final class AudioAttrs {
}
