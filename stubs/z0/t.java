// Stand-in for one of the media library's data source exceptions (a DataSourceException subclass).
package z0;

public class t extends DataSourceException {
}
