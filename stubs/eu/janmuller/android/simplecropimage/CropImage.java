/*
 * Stand-in for the simple-cropimage library's CropImage, which no registry serves.
 * Only what QReduce uses: the width (M) and height (N) that ManyShow shows.
 */
package eu.janmuller.android.simplecropimage;

public class CropImage {

    public static int M;
    public static int N;
}
