// Stand-in for the media library's track format description (Format).
package app.container;

public class ContainerFormat {
}
