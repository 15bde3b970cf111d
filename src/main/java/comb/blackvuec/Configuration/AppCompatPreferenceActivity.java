/*
 * Adds AppCompat's look to the settings screens by handing content views, the title and the
 * lifecycle steps to one AppCompatDelegate, which also supplies the support action bar. Order
 * matters: the delegate's view factory and onCreate run before the platform's onCreate, while its
 * post-create, post-resume, stop and destroy steps run after the platform's own. closeUpload is a
 * static helper that subclasses use to end an HTTP upload.
 */
package comb.blackvuec.Configuration;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.net.HttpURLConnection;

import comb.ctrl.FileManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * PreferenceActivity of the settings screens with AppCompat's look: an AppCompatDelegate gets the
 * content views and the lifecycle calls, and provides the support action bar.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
	/**
	 * Made on first use by getDelegate, so every override reaches the same delegate whichever runs
	 * first.
	 */
	private AppCompatDelegate mDelegate;

	private AppCompatDelegate getDelegate() {
		if (mDelegate == null)
			mDelegate = AppCompatDelegate.create(this, null);
		return mDelegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view factory has to be installed before super.onCreate inflates anything, or those
		// views miss AppCompat's widget styling.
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
		return getDelegate().getSupportActionBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView form goes through the delegate so it can place the views under its
		// own decor and action bar.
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
		// Passing the title on lets the support action bar show it, since the platform title bar
		// is not the one drawn.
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

	/** Closes an upload's streams and disconnects its connection, each where it was opened. */
	protected static void closeUpload(HttpURLConnection connection, Closeable... streams) {
		// Streams are closed before the connection is disconnected; a null connection, from an
		// open that never happened, is skipped.
		FileManager.closeQuietly(streams);
		if (connection != null)
			connection.disconnect();
	}
}
