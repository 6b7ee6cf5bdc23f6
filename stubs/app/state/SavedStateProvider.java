// Stand-in for androidx.savedstate's SavedStateRegistry.SavedStateProvider.
package app.state;

import android.os.Bundle;

public interface SavedStateProvider {
    Bundle saveState();
}
