/*
 * A PreferenceActivity whose content views, menu inflater, options menu, title and lifecycle
 * events are routed through one AppCompatDelegate, so preference screens get AppCompat view
 * inflation and decor. The delegate is created on first use by getDelegate, and every override
 * reaches it through that method.
 */
package com.braviria.techiapplib.commonActivityBraviRia;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class BaseCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created lazily on the first getDelegate call and then reused for the whole life of the
     * activity.
     */
    private AppCompatDelegate delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutparams) {
        getDelegate().addContentView(view, layoutparams);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        getDelegate().onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory is installed and the delegate's onCreate is run before super.onCreate.
        // AppCompat needs its factory in place before any views are inflated, or those views are
        // built without it.
        AppCompatDelegate appCompatDelegate = getDelegate();
        appCompatDelegate.installViewFactory();
        appCompatDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The framework teardown runs first, and the delegate is released after it.
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the delegate's title in step with the activity title; the color argument is not
        // passed on.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutId) {
        // Content is set through the delegate so it is placed inside the delegate's decor rather
        // than the plain framework window.
        getDelegate().setContentView(layoutId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }

    private AppCompatDelegate
    getDelegate() {
        if (delegate == null)
            delegate = AppCompatDelegate.create(this, null);

        return delegate;
    }
}
