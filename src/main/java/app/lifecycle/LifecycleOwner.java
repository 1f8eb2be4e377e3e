/*
 * Implemented by objects that expose their lifecycle as a ContentValuesHolder.
 */
package app.lifecycle;

import app.core.ContentValuesHolder;

public interface LifecycleOwner {
    ContentValuesHolder getLifecycle();
}
