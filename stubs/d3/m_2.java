// Stand-in for the media library's player controls settings sub-list adapter opened from the first settings row.
package d3;

public class m_2 extends h3.RecyclerAdapter {
}
