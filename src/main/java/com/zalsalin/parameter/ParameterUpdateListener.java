package com.zalsalin.parameter;

import java.util.EventListener;

/**
 * Notified when a value in a {@link Parameter} is changed.
 */
public interface ParameterUpdateListener extends EventListener {
    void parameterUpdated(ParameterUpdateEvent evt);
}
