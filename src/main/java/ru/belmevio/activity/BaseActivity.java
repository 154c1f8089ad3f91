/*
 * Shared skeleton for activities. onCreate measures the layout size, creates the disposable
 * container and asks for a stable fullscreen layout on newer systems. It then inflates the
 * subclass layout, binds views with ButterKnife, reads intent extras and calls setupViews, in that
 * order. Subclasses supply the layout id, the view setup and the fragment, which is created only
 * on a fresh start and gets first say on back presses. onDestroy clears subscriptions and unbinds
 * views, and every resume cancels notifications.
 */
package ru.belmevio.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.stuff.LayoutSize;
import ru.belmevio.utils.NotificationHelper;

/**
 * Just a base activity for another
 *
 */

public abstract class BaseActivity<T extends BaseFragment> extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so AppCompat can
        // load vector drawables from resources on older platforms.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Stays null after recreation from saved state, because createFragment runs only when
     * savedInstanceState is null; back presses then go straight to the system.
     */
    private T fragment;

    protected LayoutSize layoutSize;
    protected CompositeDisposable disposables;
    protected Unbinder unbinder;

    protected abstract void setupViews(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract T createFragment();

    /**
     * isDestroyed exists only from API 17, so older systems rely on isFinishing alone.
     */
    protected boolean isActivityAlive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? !isDestroyed() && !isFinishing()
                : !isFinishing();
    }

    protected boolean isBackBlocked() {
        return fragment != null
                && fragment.onBackPressed();
    }

    protected void readExtras(Bundle extras) {
        // Nothing to do
    }

    /**
     * Call only after onCreate, which creates the container.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onBackPressed() {
        if (!isBackBlocked())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layoutSize = LayoutSize.getCurrent(getApplicationContext());
        disposables = new CompositeDisposable();
        // The test is strictly greater-than, so LOLLIPOP itself (API 21) is excluded and the flags
        // apply from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView so the views exist, and setupViews below relies on
        // the bound fields.
        unbinder = ButterKnife.bind(this);
        // getExtras returns null when the intent carries no extras, so overrides must accept a
        // null bundle.
        readExtras(getIntent().getExtras());
        setupViews(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so creating another
        // here would add a duplicate.
        if (savedInstanceState == null) {
            fragment = createFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Each null check lets onDestroy run even if the field was never set.
        if (disposables != null)
            disposables.clear();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationHelper.cancelAllNotifications(this);
    }
}
