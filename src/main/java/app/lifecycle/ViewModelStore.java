/*
 * Keeps view models in insertion order and tears them all down in clear. For each one, Closeable
 * tagged values are closed under that map's lock. Next, closeables that pass
 * QualityChoiceListener.shouldClose are closed and the set is emptied, and onCleared runs last.
 */
package app.lifecycle;

import app.common.QualityChoiceListener;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ViewModelStore {
    public final LinkedHashMap viewModels = new LinkedHashMap();

    public final void clear() {
        for (ViewModel viewModel : (Collection<ViewModel>) viewModels.values()) {
            HashMap hashMap = viewModel.taggedValues;
            if (hashMap != null) {
                synchronized (hashMap) {
                    for (Object value : viewModel.taggedValues.values()) {
                        if (value instanceof Closeable) {
                            try {
                                ((Closeable) value).close();
                            } catch (IOException e) {
                                // An IOException from close stops clear at once: later view models
                                // are not cleared and the map keeps its entries.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
            LinkedHashSet set = viewModel.closeables;
            if (set != null) {
                synchronized (set) {
                    for (Object closeable : viewModel.closeables) {
                        if (QualityChoiceListener.shouldClose((Closeable) closeable)) {
                            try {
                                ((Closeable) closeable).close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
                viewModel.closeables.clear();
            }
            viewModel.onCleared();
        }
        // Reached only if every view model was cleared without an exception.
        viewModels.clear();
    }
}
