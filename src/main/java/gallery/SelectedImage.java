package gallery;

import android.net.Uri;

/**
 * One gallery entry: its URI, file path and a selection flag changed by GalleryAdapter.
 */
public class SelectedImage {

    public Uri uri;
    public String path;
    public boolean selected = false;
}
