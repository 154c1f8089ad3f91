/*
 * Base for the app's fragments. It inflates getLayoutId, binds views, calls initViews, then calls
 * loadData once the view exists until it reports success. Each view also gets a subscription to
 * the app event bus: NullHolder events trigger a network check, and other objects go to onEvent.
 * The subscriptions and view bindings live in disposables and unbinder and are released in
 * onDestroyView. A load state with an optional listener lets subclasses report refreshing or
 * connecting.
 */
package ru.belmevio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.model.holders.NullHolder;
import ru.belmevio.stuff.LayoutSize;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.NetworkUtils;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public abstract class BaseFragment extends Fragment {
    /**
     * Network availability as last seen; NullHolder events compare it against a fresh check, so
     * onFlagChanged fires only on a change.
     */
    private boolean cachedValue = NetworkUtils.isNetworkAvailable(); // network
    private Unbinder unbinder;
    protected CompositeDisposable disposables;
    protected LayoutSize layoutSize;
    protected boolean hasSavedState;

    private StateListener stateListener = null;
    private LoadState loadState = LoadState.DEFAULT;
    protected boolean loaded;

    /**
     * Uses the public no-argument constructor through reflection and sets retainInstance, so the
     * instance survives configuration changes. On failure it prints the stack trace and returns
     * null, so callers get null instead of an exception.
     */
    public static <T extends Fragment> T createFragment(Class<T> clazz, Bundle args) {
        try {
            T fragment = clazz.newInstance();
            fragment.setRetainInstance(true);
            fragment.setArguments(args);
            return fragment;
        } catch (Fragment.InstantiationException | java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Only valid while disposables exists, from onAttach or onCreateView up to onDestroyView,
     * which sets it to null.
     */
    protected void addDisposable(Disposable d) {
        disposables.add(d);
    }

    protected abstract boolean loadData();

    protected void onEvent(Object o) {
    }

    protected void onFlagChanged(boolean value) {
    }

    /**
     * The event subscription checks this to drop events while the fragment is hidden or being
     * removed.
     */
    public boolean isActive() {
        return isVisible() && !isRemoving();
    }

    protected void finish() {
        finishWithResult(null);
    }

    protected void finishWithResult(Intent data) {
        // The result is set to RESULT_OK only when data is given; with null the activity finishes
        // without setting a result here.
        if (data != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
        }

        getActivity().finish();
    }

    /**
     * The listener is told on every call, even when the state is unchanged.
     */
    protected void setLoadState(LoadState flag) {
        loadState = flag;
        if (stateListener != null)
            stateListener.onStateChanged(loadState);
    }

    protected LoadState getLoadState() {
        return loadState;
    }

    protected void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public interface StateListener {
        void onStateChanged(LoadState flag);
    }

    public enum LoadState {
        DEFAULT, REFRESHING, CONNECTING
    }

    public boolean onBackPressed() {
        Logger.logInfo("----- onBackPressed");
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.logInfo("---------- onAttach");
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Logger.logInfo("---------- onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Logger.logInfo("---------- onCreateView " + savedInstanceState);
        // onDestroyView sets disposables to null, and a view can be created again without a new
        // onAttach, for example when returning from the back stack, so it is recreated here if
        // needed.
        hasSavedState = savedInstanceState != null;
        layoutSize = LayoutSize.getCurrent(getContext());
        setHasOptionsMenu(true);
        if (disposables == null) disposables = new CompositeDisposable();
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(savedInstanceState);
        // Subscribed on the io scheduler and observed on the main thread, so onEvent and
        // onFlagChanged run on the main thread. The disposable is cleared with the view.
        addDisposable(EventBusHolder.getInstance()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) o -> {
                    if (!isActive() || o == null) return;

                    if (o instanceof NullHolder) {
                        boolean value = NetworkUtils.isNetworkAvailable();
                        // For example, cachedValue true and a check returning false store false
                        // and call onFlagChanged(false); another NullHolder while still offline
                        // changes nothing.
                        if (cachedValue != value) {
                            cachedValue = value;
                            onFlagChanged(cachedValue);
                        }
                    } else {
                        onEvent(o);
                    }
                }));

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.logInfo("---------- onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        Logger.logInfo("---------- onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.logInfo("---------- onDetach");
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.logInfo("---------- onSaveInstanceState " + outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.logInfo("---------- onViewCreated " + loaded);
        // loaded outlives the view on a retained instance, so loadData runs again on a new view
        // only while earlier calls returned false.
        if (!loaded)
            loaded = loadData();
    }
}
