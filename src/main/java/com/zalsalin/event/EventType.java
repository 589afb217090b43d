package com.zalsalin.event;

/**
 * Interface to use as a general type for event notifications.
 */
public interface EventType { 
}
