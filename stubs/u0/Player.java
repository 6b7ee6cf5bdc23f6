// Stand-in for the media library's player interface (Player).
package u0;

public interface Player {
}
