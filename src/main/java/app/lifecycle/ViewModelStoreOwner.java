/*
 * Implemented by objects that hand out their ViewModelStore.
 */
package app.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
