package com.zalsalin.unirem.device.ui;

import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.model.AbstractDeviceModel;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Swing base panel that ties model observers to the UI's lifecycle. Temporary models are observed
 * only while the UI is active. Permanent models are observed from the moment they are added.
 */
public abstract class AbstractDeviceUI extends JPanel  implements DeviceUI {

   private static Logger logger = Logger.getLogger(AbstractDeviceUI.class);
      
      
       /** The dev we're configuring */
      protected Device device;

      private boolean active = false;

      /**
       * Observers here are attached by setActive(true) and detached by setActive(false). addModel
       * attaches them at once only if the UI is already active.
       */
      private Map<AbstractDeviceModel, Observer> temporaryModels = new HashMap<AbstractDeviceModel, Observer>();

      /**
       * This class attaches these observers once, in addModel, and never detaches them, not even
       * on shutdown.
       */
      private Map<AbstractDeviceModel, Observer> permanentModels = new HashMap<AbstractDeviceModel, Observer>();
                  
      private String displayTitle = "";

      /**
       * Creates a new AbstractDeviceUI object.
       *
       * @param dev          NCX device that we're creating UI for
       * @param displayTitle the title to display in the tab
       */
      public AbstractDeviceUI(Device dev, String displayTitle) {
         this.device = dev;
         this.displayTitle = displayTitle;
         try {
            jbInit();
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }

      /**
       * Add a model that is observed.
       *
       * @param model the model that is observed
       * @param obs   the observer of the model
       */
      public void addModel(AbstractDeviceModel model, Observer obs) {
         addModel(model, obs, true);
      }

      /**
       * Get the device for this UI.
       *
       * @return the device for this UI.
       */
      public Device getDevice() {
         return device;
      }

      /**
       * Add a model that is observed.
       *
       * @param model the model that is observed
       * @param obs   the observer of the model
       * @param temporary - true if this model can be deleted (or removed),
       */
      public void addModel(AbstractDeviceModel model,
                           Observer obs, boolean temporary) {
         if (model == null) {
            throw new IllegalArgumentException("Observed model cannot be null");
         }

         if (temporaryModels.containsKey(model)) {
            throw new IllegalStateException(
                  "Model is already being observed by this UI");
         }

         if (temporary) {
            temporaryModels.put(model, obs);
         }
         else {
            permanentModels.put(model, obs);
         }

         // A temporary model added while inactive is only recorded here. Its observer is attached
         // on the next setActive(true).
         if (active || !temporary) {
            model.addObserver(obs);
         }

         if (logger.isDebugEnabled()) {
            logger.debug("addModel(): added model " +
                  model + ", observed by " + obs + ", temporary: " + temporary);
         }
      }

      /**
       * Remove the specified temporary model from the observers.  Note that
       * this does not modify the state of the model (active or not). It just
       * removes this UI as an observer.
       *
       * @param model the model whose observer should be removed
       */
      public void removeModel(AbstractDeviceModel model) {
         // Only temporary models are looked up. A permanent model gets the warning and stays
         // observed.
         Observer foundObs = temporaryModels.get(model);

         if (foundObs == null) {
            logger.warn(
                  "The model " + model + " is not being observed by this UI");
         }
         else {
            temporaryModels.remove(model);
            model.deleteObserver(foundObs);
         }
      }

      /**
       * Set the UI to active or inactive -- if it is inactive, this UI stops
       * observing its temporary models.
       *
       * @param b true if UI should be active, false otherwise.
       */
      public void setActive(boolean b) {
         // Acting only on a real change keeps a repeated call from attaching or detaching the same
         // observers twice.
         if (b != active) {
            active = b;

            Set mapEntries = temporaryModels.entrySet();
            Iterator iter = mapEntries.iterator();

            if (active) {
               while (iter.hasNext()) {
                  Map.Entry me = (Map.Entry) iter.next();
                  AbstractDeviceModel adm = (AbstractDeviceModel) me.getKey();
                  Observer obs = (Observer) me.getValue();
                  adm.addObserver(obs);
               }
               if (logger.isDebugEnabled()) {
                  logger.debug("setActive(): " + this.getClass() + " activated");
               }
            }
            else {
               while (iter.hasNext()) {
                  Map.Entry me = (Map.Entry) iter.next();
                  AbstractDeviceModel adm = (AbstractDeviceModel) me.getKey();
                  Observer obs = (Observer) me.getValue();
                  adm.deleteObserver(obs);
               }
               if (logger.isDebugEnabled()) {
                  logger.debug(
                        "setActive(): " + this.getClass() + " deactivated");
               }
            }
         }
      }

      /**
       * Returns true if this DeviceUI is active, false otherwise.
       * @return if the UI is active.
       */
      public boolean isActive() {
         return active;
      }

      private void jbInit() throws Exception {}
      
      
      /**
       * Child UIs are shut down first. Deactivating then detaches this UI's temporary observers,
       * while permanent ones stay attached.
       */
      public void shutdown() {
         shutdown(this);
         setActive(false);
         if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName()+":shutdown()");
         }
      }

      /**
       * Recursion stops at the first DeviceUI on each branch, because that UI's own shutdown
       * handles its children. Plain containers are searched further down.
       */
      protected void shutdown(Container panel) {
         Component[] c = panel.getComponents();
         for (int i = 0; i < c.length; i++) {
            Component comp = c[i];
            if (comp instanceof DeviceUI) {
               ((DeviceUI)comp).shutdown();
            }
            else if (comp instanceof Container) {
               shutdown((Container)comp);
            }
         }
      }

      /**
       * Get the display title for this UI element.
       * @return the display title for this ui element.
       */
      public String getDisplayTitle() {
         return displayTitle;
      }

      /**
       * Set the name of the button or tab for this device.
       * @param title the display title.
       */
      public void setDisplayTitle(String title) {
         displayTitle = title;
      }
}
