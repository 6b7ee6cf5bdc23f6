package events;

/** The object that raises a status event. */
public class StatusSource {
}
