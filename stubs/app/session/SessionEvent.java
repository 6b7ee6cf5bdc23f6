// Stand-in for the media library's player event payload holder (a listener event carrying one object).
package app.session;

public class SessionEvent {

    public Object payload;
}
