/*
 * Plain in-process listener with one click method; it is not a binder interface, so it never
 * crosses process boundaries.
 */
package app.ads.remote;

/** Told when an ad is clicked. */
public interface AdClickListener {
    void onAdClicked();
}
