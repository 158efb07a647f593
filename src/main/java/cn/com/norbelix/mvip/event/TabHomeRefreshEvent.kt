package cn.com.norbelix.mvip.event

import com.solvinex.framework.utils.eventbus.IEvent

/**
 * Asks the tab at position (MainFragment.FIRST..FIFTH) to reload its data, e.g. after login.
 */
class TabHomeRefreshEvent(val position: Int) : IEvent
