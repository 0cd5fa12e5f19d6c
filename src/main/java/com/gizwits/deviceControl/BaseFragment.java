/*
 * Base for the gateway screen's tabs. The tabs are shown and hidden rather than replaced, so
 * onHiddenChanged(false) is where a subclass reloads.
 */
package com.gizwits.deviceControl;

import android.app.Fragment;

/** A tab of the gateway screen: it loads its data each time it is shown again. */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			lazyLoad();
		}
	}

	/** Loads the tab's data; called when the tab is shown. */
	protected abstract void lazyLoad();
}
