package com.zalsalin.unirem.device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Logger;

/**
 * DeviceManagerModel deals with management of installed devices within the
 * system.  It provides device addition/removal functions, building a model
 * from user-given names which supports both name-indexed
 * access and class-based access.
 */
public class DeviceManagerModel
{
	private static Logger logger = Logger.getLogger(DeviceManagerModel.class);

	private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Configured devices");	
	/**
	 * asksAllowsChildren is true, so class nodes show as folders even when empty and device nodes
	 * show as leaves.
	 */
	private DefaultTreeModel deviceTreeModel = new DefaultTreeModel(root, true);

	/**
	 * This Map supports a hierarchical representation of the configured 
	 * devices.  Map contains <Class Name, List>, where list is a list of
	 * Device objects.
	 */
	private Map deviceMap = new HashMap();
	
	/**
	 * Mixed keys: short class-name Strings map to class nodes and Device objects map to device
	 * nodes. Classes sharing a short name in different packages end up with the last class node
	 * added.
	 */
	private Map nodeMap = new HashMap();
	
	private final DeviceStatusListener dsl = new DeviceStatusListener()
	{
		/**
		 * Indicates that the status of a device has changed.  The GUI
		 * is then notified of this.
		 */
		public void statusChanged(DeviceStatusEvent evt)
		{
			Device dev = evt.getDevice();
			DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) nodeMap.get(dev);
			// Repaints just this device's row, whose label comes from the device's toString.
			deviceTreeModel.nodeChanged(deviceNode);
		}
	};
	
	/**
	 * Adds a new Device object to the model and notifies the tree to 
	 * redraw.
	 */
	public void addDevice(Device device)
	{
		String className = device.getClass().getName();
		
		List deviceList = (List)deviceMap.get(className);
		
		// addDeviceClass must have run for the device's full class name beforehand.
		if (deviceList == null)
		{
			logger.error("addDevice: No device list found for the device " + device);
		}
		else if (!deviceList.contains(device))
		{
			deviceList.add(device);

			DefaultMutableTreeNode deviceNode = new DefaultMutableTreeNode(device, false);
			nodeMap.put(device, deviceNode);

			DefaultMutableTreeNode classNode = (DefaultMutableTreeNode) nodeMap.get(getGeneralClassName(className));
			classNode.add(deviceNode);
			
			// Reloads the tree from the root, so every view of the model is refreshed.
			deviceTreeModel.nodeStructureChanged(root);
			
			// The status listener is only attached on a successful add; removeDevice detaches it.
			device.addDeviceStatusListener(dsl);
		}
		else
		{
			logger.warn("Device already installed " + device);
		}
	}
	
	public boolean removeDevice(Device device)
	{
		boolean removed = false;
		
		String className = device.getClass().getName();
		
		List deviceList = (List)deviceMap.get(className);
		
		if (deviceList == null)
		{
			logger.error("removeDevice: No device list found for the device " + device);
		}
		else
		{	
			device.removeDeviceStatusListener(dsl);
			
			removed = deviceList.remove(device);
			
			DefaultMutableTreeNode classNode = (DefaultMutableTreeNode) nodeMap.get(getGeneralClassName(className));
			DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) nodeMap.get(device);
			classNode.remove(deviceNode);
			
			nodeMap.remove(device);
			
			deviceTreeModel.nodeStructureChanged(root);	
		}
		
		return removed;
	}
	
	public void addDeviceClass(String className)
	{
		String generalDeviceName = getGeneralClassName(className);
		
		// Repeated class names are ignored, so each class gets one list and one tree node.
		if( !deviceMap.containsKey( className ))
		{
			deviceMap.put(className, new ArrayList());
			
			DefaultMutableTreeNode classNode = new DefaultMutableTreeNode(generalDeviceName, true);
			nodeMap.put(generalDeviceName, classNode);
			root.add(classNode);
			
			deviceTreeModel.nodeStructureChanged(root);
		}

	}
	
	public TreeModel getTreeModel()
	{
		return deviceTreeModel;
	}
	
	public Device[] getAllDevices()
	{
		// The set drops duplicates across lists. The resulting array order is unspecified.
		Set completeDeviceSet = new HashSet();
		
		Collection deviceLists = deviceMap.values();
		
		Iterator listIter = deviceLists.iterator();
		while (listIter.hasNext() )
		{
			List thisList = (List)listIter.next();
			Iterator deviceIter = thisList.iterator();
			while (deviceIter.hasNext() )
			{
				Device dev = (Device)deviceIter.next();
				completeDeviceSet.add(dev);
			}
		}
		
		Device[] deviceArray = new Device[completeDeviceSet.size()];

		return (Device[])completeDeviceSet.toArray(deviceArray);
	}
	
	private String getGeneralClassName(String className)
	{
		// "com.a.Foo" gives "Foo". A name with no dot gives index -1 + 1 = 0, so the whole string
		// is returned.
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
