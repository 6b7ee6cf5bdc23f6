// Stand-in for the media library's HTTP data source exception (HttpDataSource.HttpDataSourceException).
package z0;

public class x_2 extends i_2 {

    public x_2(String message, Throwable cause) {
        super(message, cause);
    }
}
