/**
 * Stand-in for the support library's DefaultItemAnimator: the list stand-in does not animate, so
 * this only marks the choice.
 */
package android.support.v7.widget;

/**
 * Animates nothing, unlike the library's.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
