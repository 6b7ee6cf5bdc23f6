// Stand-in for the media library's description of loaded media data (MediaLoadData).
package app.source;

public class LoadData {
}
