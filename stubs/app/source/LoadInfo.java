// Stand-in for the media library's load event details (LoadEventInfo).
package app.source;

public class LoadInfo {
}
