/*
 * Maps an object to an int by mode: 0 reads a JSON "season", 1 an "episode" (0 if absent), any
 * other mode a CacheKey's startIndex.
 */
package app.playback2;

import java.util.function.ToIntFunction;

import org.json.JSONObject;

public final class IntExtractor implements ToIntFunction {
  public final int mode;

  public IntExtractor(int mode) {
    this.mode = mode;
  }

  @Override
  public final int applyAsInt(Object o) {
    switch (mode) {
      case 0:
        return ((JSONObject) o).optInt("season");
      case 1:
        return ((JSONObject) o).optInt("episode");
      default:
        return ((CacheKey) o).startIndex;
    }
  }
}
