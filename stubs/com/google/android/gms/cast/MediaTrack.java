// Stand-in for the Cast media track description (MediaTrack): keeps the values it is built with.
package com.google.android.gms.cast;

import java.util.List;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_AUDIO = 2;

    public final long g;

    public final int h;

    public final String contentId;

    public final String contentType;

    public final String k;

    public final String l;

    public final int subtype;

    public final List roles;

    public final Object customData;

    public MediaTrack(long id, int type, String contentId, String contentType, String name, String language,
            int subtype, List roles, Object customData) {
        this.g = id;
        this.h = type;
        this.contentId = contentId;
        this.contentType = contentType;
        this.k = name;
        this.l = language;
        this.subtype = subtype;
        this.roles = roles;
        this.customData = customData;
    }
}
