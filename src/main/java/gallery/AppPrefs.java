/*
 * Process-wide mutable static state: preferences file name, gallery view mode and processing
 * counters.
 */
package gallery;

public class AppPrefs {

    public static String prefsName = "commobsophotoreducer";

    /**
     * GalleryAdapter shows file names when this is 1 and file sizes for any other value.
     */
    public static int viewMode = 2;
    public static int imageCount = 0;
    public static int processedCount = 0;
    public static int errorCount = 0;
    public static boolean isRunning = false;
}
