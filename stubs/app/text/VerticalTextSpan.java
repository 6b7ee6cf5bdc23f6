// Stand-in for the media library's horizontal-in-vertical text span (HorizontalTextInVerticalContextSpan).
package app.text;

public final class VerticalTextSpan {
}
