/*
 * Holds three int arrays of resource attribute ids, each built once by the static block when the
 * class loads; the position of every id within its array is fixed here.
 */
package app.res;

public final class StyleableIds {
    public static final int[] radiusImageViewAttrIds;
    public static final int[] expandableLayoutAttrIds;
    public static final int[] ratingBarViewAttrIds;

    static {
        radiusImageViewAttrIds = new int[] { 2130968720, 2130968721, 2130968900, 2130969109, 2130969110, 2130969111, 2130969445, 2130969446, 2130969447 };
        expandableLayoutAttrIds = new int[] { 16842948, 2130968968, 2130968969, 2130968970 };
        ratingBarViewAttrIds = new int[] { 2130969411, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492 };
    }
}
