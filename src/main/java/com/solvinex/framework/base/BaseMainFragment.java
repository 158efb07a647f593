package com.solvinex.framework.base;

/**
 * Base for the tab hosts and the fragments shown inside a tab. It behaves as BaseComFragment.
 */
public abstract class BaseMainFragment extends BaseComFragment {
}
