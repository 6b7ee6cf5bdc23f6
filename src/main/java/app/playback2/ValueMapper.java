/*
 * Maps one input to one output, with the kind chosen at construction. Kinds 0 and 2 read route
 * fields. Kind 1 joins host and name. Kinds 3, 5, 6 and 7 pass a string to one of the shared
 * normalizers. Kinds 4 and 8 to 12 return a new empty ArrayList whatever the input. Any other kind
 * returns the number of set bits in an Integer. Each cast assumes the input type that its kind
 * expects.
 */
package app.playback2;

import app.cast2.CastHelper;

import app.catalog.CatalogUtils;

import util.TextHelpers;

import java.util.ArrayList;
import java.util.function.Function;

public final class ValueMapper implements Function {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                // Returns the string form of the route's d field.
                return ((e3.RouteInfo) input).d.toString();
            case 1: {
                ServiceAddress address = (ServiceAddress) input;
                // Gives "host/name", for example "10.0.0.5/Living Room".
                return address.host + "/" + address.name;
            }
            case 2: {
                e3.RouteInfo session = (e3.RouteInfo) input;
                // Joins fields c, d and g with slashes.
                return session.c + "/" + session.d + "/" + session.g;
            }
            case 3:
                return CatalogUtils.normalizeTitle((String) input);
            case 4: {
                Integer num = (Integer) input;
                return new ArrayList();
            }
            case 5:
                return TextHelpers.simplify((String) input);
            case 6:
                return CastHelper.normalize((String) input);
            case 7:
                return TextHelpers.normalizeName((String) input);
            case 8: {
                String text = (String) input;
                return new ArrayList();
            }
            case 9: {
                String text = (String) input;
                return new ArrayList();
            }
            case 10: {
                String text = (String) input;
                return new ArrayList();
            }
            case 11: {
                String text = (String) input;
                return new ArrayList();
            }
            case 12: {
                String text = (String) input;
                return new ArrayList();
            }
            default:
                // Counts the set bits. For example, 11 (binary 1011) gives 3, and -1 gives 32.
                return Integer.valueOf(Integer.bitCount(((Integer) input).intValue()));
        }
    }
}
