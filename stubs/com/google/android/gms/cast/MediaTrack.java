// Stand-in for the Cast media track description (MediaTrack): keeps its id, type, name and language.
package com.google.android.gms.cast;

import java.util.List;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_AUDIO = 2;

    public final long g;

    public final int h;

    public final String k;

    public final String l;

    /**
     * Content id and type, subtype, roles and custom data are dropped, unlike MediaTrack.
     */
    public MediaTrack(long id, int type, String contentId, String contentType, String name, String language,
            int subtype, List roles, Object customData) {
        this.g = id;
        this.h = type;
        this.k = name;
        this.l = language;
    }
}
