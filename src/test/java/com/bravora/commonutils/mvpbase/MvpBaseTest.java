/*
 * Checks the order in which BaseMVPActivity and BaseMVPFragment run a screen's init, register its
 * presenters and call each presenter's init, and that presenters let go of view and context when
 * the screen goes away. ToneActivity and ToneFragment use a ready library layout and implement
 * ToneView. TonePresenter's init calls back into that view. Each step appends to the static
 * sEvents list, and the tests compare it with the expected sequence.
 */
package com.bravora.commonutils.mvpbase;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The MVP bases build the screen, then hand it to its presenters as their view, in the order the
 * display screens rely on (their init builds the presenters that addPresenters registers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MvpBaseTest {

    /**
     * Static so that the presenter, activity and fragment, none of which holds the test, can all
     * log into one list. Because it is shared, each test clears it first.
     */
    static final List<String> sEvents = new ArrayList<>();

    interface ToneView extends IBaseView {
        void showTone(String tone);
    }

    static class TonePresenter extends BasePresenter<ToneView> {
        @Override
        protected void init() {
            sEvents.add("presenter init, context " + (getContext() != null));
            // Calling the view from init shows it is already attached when init runs; with no view
            // attached this line would throw.
            getView().showTone("default");
        }
    }

    public static class ToneActivity extends BaseMVPActivity implements ToneView {
        TonePresenter mPresenter;

        @Override
        protected int getLayoutId() {
            return com.bravora.commonutils.R.layout.common_utils_dialog_loading_layout;
        }

        @Override
        protected void init() {
            sEvents.add("init");
            // mPresenter stays null until init runs, so addPresenters relies on the base calling
            // it after init.
            mPresenter = new TonePresenter();
        }

        @Override
        protected void addPresenters() {
            addToPresenters(mPresenter);
        }

        @Override
        protected void afterPresenterInited() {
            sEvents.add("after");
        }

        @Override
        public void showTone(String tone) {
            sEvents.add("view " + tone);
        }
    }

    public static class ToneFragment extends BaseMVPFragment implements ToneView {
        /**
         * Created at construction, so addPresenters can register it before the fragment's init.
         * That init then records that the presenter's view is already this fragment.
         */
        final TonePresenter mPresenter = new TonePresenter();

        @Override
        protected int getLayoutId() {
            return com.bravora.commonutils.R.layout.common_utils_dialog_loading_layout;
        }

        @Override
        protected void addPresenters() {
            addToPresenters(mPresenter);
        }

        @Override
        protected void init() {
            sEvents.add("fragment init, view " + (mPresenter.getView() == this));
        }

        @Override
        public void showTone(String tone) {
            sEvents.add("view " + tone);
        }
    }

    @Test
    public void activityAttachesPresentersAfterInitAndDetachesOnDestroy() {
        sEvents.clear();
        ActivityController<ToneActivity> controller = Robolectric.buildActivity(ToneActivity.class).setup();
        ToneActivity activity = controller.get();
        // The activity's init comes first, then the presenter's init with a context and its
        // showTone call, and afterPresenterInited comes last.
        assertEquals(Arrays.asList("init", "presenter init, context true", "view default", "after"), sEvents);
        assertSame(activity, activity.mPresenter.getView());

        // After destroy the presenter's view and context are both null, so it keeps no reference
        // to the destroyed activity.
        controller.pause().stop().destroy();
        assertNull(activity.mPresenter.getView());
        assertNull(activity.mPresenter.getContext());
    }

    @Test
    public void fragmentRunsInitWithItsPresentersAttached() {
        sEvents.clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        // The container gives the add transaction a view to place the fragment's layout in.
        host.setContentView(container);
        ToneFragment fragment = new ToneFragment();
        // commitNow runs the transaction at once, so the events are recorded before the assertion.
        // Unlike the activity, the presenter's init comes before the fragment's own init here.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        assertEquals(Arrays.asList("presenter init, context true", "view default", "fragment init, view true"), sEvents);

        // Removing the fragment detaches its presenter, leaving the view null.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(fragment.mPresenter.getView());
    }
}
