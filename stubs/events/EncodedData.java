// Stand-in for the data transport's encoded event payload (EncodedPayload).
package events;

public final class EncodedData {
}
