package events;

/** The event a status source hands to its dispatcher. */
public class StatusEvent {
}
