// Stand-in for support-v4 MediaMetadataCompat (g = the metadata bundle, i = the key-to-type table).
package android.support.v4.media;

import android.os.Bundle;

public final class MediaMetadataCompat {
    public static final l.ArrayMap i = new l.ArrayMap();

    static {
        String[] textKeys = {"android.media.metadata.TITLE", "android.media.metadata.ARTIST",
            "android.media.metadata.ALBUM", "android.media.metadata.AUTHOR", "android.media.metadata.WRITER",
            "android.media.metadata.COMPOSER", "android.media.metadata.COMPILATION", "android.media.metadata.DATE",
            "android.media.metadata.GENRE", "android.media.metadata.ALBUM_ARTIST", "android.media.metadata.ART_URI",
            "android.media.metadata.ALBUM_ART_URI", "android.media.metadata.DISPLAY_TITLE",
            "android.media.metadata.DISPLAY_SUBTITLE", "android.media.metadata.DISPLAY_DESCRIPTION",
            "android.media.metadata.DISPLAY_ICON_URI", "android.media.metadata.MEDIA_ID",
            "android.media.metadata.MEDIA_URI"};
        String[] longKeys = {"android.media.metadata.DURATION", "android.media.metadata.YEAR",
            "android.media.metadata.TRACK_NUMBER", "android.media.metadata.NUM_TRACKS",
            "android.media.metadata.DISC_NUMBER", "android.media.metadata.BT_FOLDER_TYPE",
            "android.media.metadata.ADVERTISEMENT", "android.media.metadata.DOWNLOAD_STATUS"};
        String[] bitmapKeys = {"android.media.metadata.ART", "android.media.metadata.ALBUM_ART",
            "android.media.metadata.DISPLAY_ICON"};
        String[] ratingKeys = {"android.media.metadata.USER_RATING", "android.media.metadata.RATING"};
        for (String key : longKeys) {
            i.put(key, 0);
        }
        for (String key : textKeys) {
            i.put(key, 1);
        }
        for (String key : bitmapKeys) {
            i.put(key, 2);
        }
        for (String key : ratingKeys) {
            i.put(key, 3);
        }
    }

    /**
     * Starts null and can be reassigned; the support library's class sets its final bundle in its
     * constructor.
     */
    public Bundle g;
}
