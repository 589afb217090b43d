/*
 * Concrete EventType that declares no members, usable wherever an EventType instance is needed.
 */
package com.zalsalin.event;

public class DefaultEventType implements EventType {
}
