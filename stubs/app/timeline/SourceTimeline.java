// Stand-in for the media library's timeline of one media source (Timeline).
package app.timeline;

public class SourceTimeline {
}
