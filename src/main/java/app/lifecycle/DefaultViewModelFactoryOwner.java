/*
 * Declares a source of a default ViewModelFactory for code that asks for one.
 */
package app.lifecycle;

import app.viewmodel.ViewModelFactory;

public interface DefaultViewModelFactoryOwner {
    ViewModelFactory getDefaultViewModelFactory();
}
