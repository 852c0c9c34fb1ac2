/*
 * Single-method predicate over Android views that lets callers plug in a selection rule.
 */
package views;

import android.view.View;

/** Tells whether a view is one to act on. */
public interface ViewFilter {
    boolean acceptsView(View view);
}
