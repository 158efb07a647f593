/*
 * Marker event with no data, passed through the framework event bus.
 */
package cn.com.norbelix.mvip.event

import com.solvinex.framework.utils.eventbus.IEvent

class DeviceTestPopEvent: IEvent
