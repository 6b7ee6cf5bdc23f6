// Stand-in for the media library's callback objects that wrap their owner (e.g. HlsMediaPeriod's sample stream wrapper callback); a reused name.
package app.json;

public class DiskRecordStore {

    public Object delegate;
}
