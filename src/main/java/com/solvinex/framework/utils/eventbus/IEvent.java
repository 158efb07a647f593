/*
 * Marker type for the events EventBusUtil posts; it declares no methods.
 */
package com.solvinex.framework.utils.eventbus;

public interface IEvent {
}
