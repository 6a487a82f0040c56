/*
 * Routes a PreferenceActivity's content, menu, title and lifecycle calls through one lazily
 * created AppCompatDelegate, so preference screens get a support action bar. Every setContentView
 * and addContentView goes to the delegate, which places the content under its own decor. Each
 * lifecycle hook forwards to the delegate before or after the framework call, in the order
 * AppCompat expects.
 */
package com.beldaza.reader.core.act;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PreferenceActivity that shows an AppCompat action bar through an AppCompatDelegate.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory and the delegate's onCreate must run before super.onCreate, or views
        // inflated during creation miss the AppCompat widget substitution.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        // Returns null when the theme has no action bar.
        return getDelegate().getSupportActionBar();
    }

    public ActionBar getSupportActionBar2() {
        return getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarding the title keeps the support action bar's title in step with setTitle calls.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // The menu is invalidated through the delegate, which owns the action bar that shows it.
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        // Created by whichever hook asks first; with a null callback, no AppCompatCallback
        // receives action mode events.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
