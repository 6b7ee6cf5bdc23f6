// Stand-in for the media library's image output (ImageOutput), which receives decoded images.
package app.image;

import android.graphics.Bitmap;

public interface ImageTarget {

    static void deliverBitmap(ImageTarget target, Bitmap bitmap) {
    }
}
