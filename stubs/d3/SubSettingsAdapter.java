// Stand-in for the media library's player controls settings sub-list adapter opened from the first settings row.
package d3;

public class SubSettingsAdapter extends h3.RecyclerAdapter {
}
