// Stand-in for the support library's typeface style matcher, built with the requested style flags.
package style;

public final class StyleSelector {

    public StyleSelector(int style) {
    }
}
