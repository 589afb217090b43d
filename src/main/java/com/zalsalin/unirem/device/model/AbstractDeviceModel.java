/*
 * Bridges parameter updates to java.util.Observer notifications and to per-event model listeners.
 * Adding an observer activates the model, which registers it as an update listener on each
 * parameter from getParameterList(). Removing the last observer, or all of them, deactivates it
 * and unregisters it from those parameters. Each parameter update first calls the parameterUpdate
 * hook, then marks the model changed. Observers are then notified at once, or, when throttling is
 * on, by a task on one shared scheduler thread that posts notifyObservers to the Swing event
 * thread every updateInterval nanoseconds. initialise() must run before activation, or no
 * parameters are registered.
 */
package com.zalsalin.unirem.device.model;

import com.zalsalin.parameter.Parameter;
import com.zalsalin.parameter.ParameterUpdateEvent;
import com.zalsalin.parameter.ParameterUpdateListener;
import com.zalsalin.unirem.device.Device;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A class representing a device.  Note that the update thread in this model
 * should NOT be used for large, complex tasks. Rather, it should be used to 
 * update internal values that should be kept in sync with the parameters.
 *
 */
public abstract class AbstractDeviceModel
   extends Observable implements DeviceModel, ParameterUpdateListener {

   /**
    * A single scheduler thread shared by every model instance, so throttle ticks of all models run
    * one after another on it.
    */
   private static ScheduledExecutorService updaterSvc = 
      Executors.newSingleThreadScheduledExecutor();
   /**
    * Runs on the scheduler thread and only hands the notification to the Swing event thread.
    * Observable.notifyObservers does nothing unless setChanged was called since the last notify,
    * so a tick with no parameter update sends nothing.
    */
   private Runnable updateTask = new Runnable() {
      public void run() {
         SwingUtilities.invokeLater(swingWorker);
      }
   };
   private Runnable swingWorker = new Runnable() {
      public void run() {
         AbstractDeviceModel.this.notifyObservers();
      }
   };
   /**
    * Handle of the throttle schedule. It is non-null only while throttling is on and the model is
    * active, and it is cancelled before any reschedule, so one model keeps at most one schedule.
    */
   private ScheduledFuture futureTask;
   
   protected static Logger logger = Logger.getLogger(AbstractDeviceModel.class);
   
   
   private Device device;
   protected boolean active = false;
   /**
    * Maps each DeviceModelEvent key to a HashSet of listeners, so lookup depends on the event's
    * equals and hashCode, and a listener added twice is kept once.
    */
   private Map listenerMap = new HashMap();
   /**
    * Cached by initialise() and refreshParameterList(). setActive registers and unregisters only
    * with the parameters in this array.
    */
   private Parameter [] parameterList;
   
   
   /**
    * Delay in nanoseconds between throttled notifications: 35,000,000 ns is 35 ms, so about 28
    * notifications a second at most.
    */
   private long updateInterval = 35000000L;
   
   private boolean throttleEnabled = false;

   /**
    * Create a new AbstractDeviceModel for the specified device.
    * @param device the device this model applies to.
    */
   public AbstractDeviceModel(Device device) {
      this.device = device;
   }
   
   
   public void initialise() {
      parameterList = getParameterList();
   }
   
   
   public abstract Parameter[] getParameterList();

   public void shutdown() {
      if (active) {
         setActive(false);
      }
   }
   
   public Device getDevice() {
      return device;
   }
   
   /**
    * Add a listener to detect changes in this model.  Note that the listener
    * will not be added if it already exists.
    * @param l the listener to add
    */
   public void addModelListener(DeviceModelEvent evt, DeviceModelListener l) {
      Set listenerSet = (Set)listenerMap.get(evt);
      if (listenerSet == null) {
         listenerSet = new HashSet();
         listenerMap.put(evt, listenerSet);
      }
      listenerSet.add(l);
   }
   
   /**
    * Remove the specified model listener from the list.  If the listener is
    * not present, the returned boolean will be false.
    * @param l the listener to remove
    * @return true if the listener was successfully removed
    */
   public boolean removeModelListener(DeviceModelEvent evt, 
                                      DeviceModelListener l) {
      boolean removedOK = false;
      
      Set listenerSet = (Set)listenerMap.get(evt);
      if (listenerSet != null) {
         removedOK = listenerSet.remove(l);
      }
      return removedOK;
   }
   
   /**
    * Notify all listeners of a data change in this model.
    */
   protected void fireDataChanged(DeviceModelEvent e) {
      // Only listeners registered under an event equal to e are called, on the caller's thread. If
      // none are registered, nothing happens.
      Set listenerSet = (Set)listenerMap.get(e);
      if (listenerSet != null) {
         Iterator iter = listenerSet.iterator();
         while (iter.hasNext()) {
            DeviceModelListener dml = (DeviceModelListener)iter.next();
            dml.modelDataChanged(e);
         }
      }
   }
   
   
   /**
    * Set the specified model to active or not active.
    * @param active if the model is active
    */
   public synchronized void setActive(boolean active) {
      // A call with the current state does nothing, so this method never registers with a
      // parameter twice.
      if (this.active != active) {
         this.active = active;
         if (active) {
            if (logger.isDebugEnabled()) {
               logger.debug(getClass()+".setActive(): Activiated");
            }
            if (parameterList != null && parameterList.length > 0) {
               for (int param = 0; param < parameterList.length; param++) {
                  parameterList[param].addUpdateListener(this);
               }
            }
            else {
               if (logger.isDebugEnabled()) {
                  logger.debug("setActive(): [activate] parameter list for "+
                               getClass()+" is null or empty");
               }
            }
            // Any earlier schedule is cancelled first; cancel(false) lets a tick that is already
            // running finish.
            if (throttleEnabled) {
               if (futureTask != null) {
                  futureTask.cancel(false);
               }
               futureTask = updaterSvc.scheduleWithFixedDelay(updateTask,
                     updateInterval, updateInterval, TimeUnit.NANOSECONDS);
            }
         } else {
            if (logger.isDebugEnabled()) {
               logger.debug(getClass()+".setActive(): Deactiviated");
            }
            if (parameterList != null && parameterList.length > 0) {
               for (int param = 0; param < parameterList.length; param++) {
                  parameterList[param].removeUpdateListener(this);
               }
            }
            else {
               if (logger.isDebugEnabled()) {
                  logger.debug("setActive(): [deactivate] parameter list for "+
                               getClass()+" is null or empty");
               }
            }
            if (futureTask != null) {
               futureTask.cancel(false);
               futureTask = null;
            }
         }
      }
   }

   
   public void addObserver(Observer o) {
      super.addObserver(o);
      // Every call activates the model, even when the observer was already present; setActive
      // ignores the repeat.
      setActive(true);
   }
   
   public void deleteObserver(Observer o) {
      super.deleteObserver(o);
      // Deactivates only once no observer remains. For example, with two observers, deleting one
      // keeps the model active.
      if (super.countObservers() == 0) {
         setActive(false);
      }
   }
   
   public void deleteObservers() {
      super.deleteObservers();
      setActive(false);
   }
   
   public void refreshParameterList() {
      // Unregisters from the old parameters before swapping the array and registers with the new
      // ones afterwards, so no listener stays on a parameter that has left the list.
      boolean wasActive = isActive();
      if (wasActive) setActive(false);
      parameterList = getParameterList();
      if (wasActive) setActive(true);
   }
   
   public boolean isActive() {
      return active;
   }

   /**
    * Hook for subclasses to keep internal values in sync. It runs on the thread the parameter
    * fires from, before observers are notified.
    */
   public void parameterUpdate(Parameter param, Object oldValue, Object newValue) {
   }

   public void parameterUpdated(ParameterUpdateEvent e) {
      Parameter param = e.getParameter();
      Object newValue = e.getNewValue();
      Object oldValue = e.getOldValue();
      
      parameterUpdate(param, oldValue, newValue);
      
      // Marked changed on every update, so with throttling the next tick notifies observers once,
      // however many updates arrived since the last tick.
      setChanged();
      if (!throttleEnabled) {
         notifyObservers();
      }
   }
   
   public void setThrottleEnabled(boolean enable) {
      if (enable != throttleEnabled) {
         // Enabling the throttle while inactive only sets the flag; the task starts at the next
         // setActive(true).
         if (enable && active) {
            if (futureTask != null) {
               futureTask.cancel(false);
            }
            futureTask = updaterSvc.scheduleWithFixedDelay(updateTask, 
                        updateInterval, updateInterval, TimeUnit.NANOSECONDS);
         } else {
            if (futureTask != null) {
               futureTask.cancel(false);
               futureTask = null;
            }
         }
         throttleEnabled = enable;
      }
   }
   
   public void setUpdateIntervalNanos(long interval) {
      if (updateInterval != interval) {
         updateInterval = interval;
         // A zero or negative interval becomes 1000 ns, because scheduleWithFixedDelay rejects a
         // delay of zero or less.
         if (interval <= 0) updateInterval = 1000;
         // Only a throttle task that is already scheduled is restarted; otherwise the new interval
         // takes effect at the next activation or throttle enable.
         if (futureTask != null) {
            futureTask.cancel(false);
            futureTask = updaterSvc.scheduleWithFixedDelay(updateTask, 
                        updateInterval, updateInterval, TimeUnit.NANOSECONDS);
            
         }
      }
   }
   
   public long getUpdateIntervalNanos() {
      return updateInterval;
   }
   
   public boolean isThrottleEnabled() {
      return throttleEnabled;
   }
}
