// Stand-in for the media library's description of the data to open (DataSpec: uri, position, length).
package datasource;

import android.net.Uri;

public class SourceSpec {

    public Uri uri;
    public long position;
    public long length = -1;
}
