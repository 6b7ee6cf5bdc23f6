// Stand-in for a media library callback interface that the merged dispatch holder implements.
package n1;

public interface d {
}
