/*
 * Adds two boxed Integer values; the sum wraps on overflow, and non-Integer input throws.
 */
package app.playback2;

import java.util.function.BiFunction;

public final class IntSum implements BiFunction {
  @Override
  public final Object apply(Object o, Object o2) {
    return Integer.sum(((Integer) o).intValue(), ((Integer) o2).intValue());
  }
}
