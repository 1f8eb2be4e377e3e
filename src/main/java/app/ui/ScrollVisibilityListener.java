package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.AppUtils;

/**
 * Листенер прокрутки: скрывает/показывает управляющие элементы и шапку при скролле.
 */
public final class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {

    public final ViewGroup container;
    public final k8.l_2 scrollState;
    public final kotlin.jvm.internal.Ref.BooleanRef controls;
    public final View header;

    public ScrollVisibilityListener(ViewGroup container, k8.l_2 scrollState,
                                     kotlin.jvm.internal.Ref.BooleanRef controls, View header) {
        this.container = container;
        this.scrollState = scrollState;
        this.controls = controls;
        this.header = header;
    }

    @Override
    public void onScrollChanged() {
        int scrollY = container.getScrollY();
        int last = scrollState.h;

        // A change must exceed 10 px to count. Going from 100 to 111 hides the controls; going to
        // 110 does nothing.
        boolean scrollingDown = (scrollY - last) > 10;
        boolean scrollingUp = (last - scrollY) > 10;

        if (scrollingDown) {
            // При прокрутке вниз - скрыть элементы управления
            AppUtils.animateTranslation(controls, header, false);
        } else if (scrollingUp) {
            // При прокрутке вверх - показать элементы управления
            AppUtils.animateTranslation(controls, header, true);
        }

        // При возврате в самый верх - всегда показать
        if (scrollY <= 0) {
            // This runs after the direction check, so at the top "show" wins even if this same
            // event hid the controls.
            AppUtils.animateTranslation(controls, header, true);
        }

        // Stored on every callback, even below the threshold. Many small steps therefore never
        // trigger a change.
        scrollState.h = scrollY;
    }
}
