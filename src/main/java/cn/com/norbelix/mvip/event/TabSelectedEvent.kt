package cn.com.norbelix.mvip.event

import com.solvinex.framework.utils.eventbus.IEvent

/**
 * Posted after a bottom bar tab is selected. position is the tab index (MainFragment.FIRST..FIFTH).
 */
class TabSelectedEvent(val position: Int) : IEvent
