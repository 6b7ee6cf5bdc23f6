// Stand-in for the media library's callback objects that wrap their owner (e.g. HlsMediaPeriod's sample stream wrapper callback).
package app.json;

public class OwnerCallback {

    public Object delegate;
}
