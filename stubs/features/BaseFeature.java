// Stand-in for androidx.webkit's ApiFeature kind without a platform API: supported when the WebView provider (the stand-in, which has them all) reports it.
package features;

public final class BaseFeature extends ApiFeature {
    public BaseFeature(String name) {
        super(name);
    }

    @Override
    public boolean isPlatformSupported() {
        return false;
    }

    @Override
    public boolean isProviderSupported() {
        return true;
    }
}
