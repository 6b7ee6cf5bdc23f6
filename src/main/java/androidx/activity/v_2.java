package androidx.activity;

import app.catalog.CatalogUtils;

public final class v_2 extends CatalogUtils {
    /**
     * Shared single instance; the class adds nothing beyond it.
     */
    public static final v_2 c = new v_2();
}
