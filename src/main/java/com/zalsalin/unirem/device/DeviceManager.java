package com.zalsalin.unirem.device;

import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.gui.SplashScreen;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * The DeviceManager is the central reference point for active devices within the
 * program.  Each active device is configured with a user-given name, which
 * is tied to the device class and its user-specific preferences.
 * 
 * The DeviceManager also uses a Java ClassLoader class to search an installation
 * directory for appropriate device integration classes, details of which are
 * then shared with other areas of the application. 
 */
public class DeviceManager
{
	private static Logger logger = Logger.getLogger(DeviceManager.class);

	/**
	 * Created eagerly at class load, so the first access scans the device directory and reads
	 * preferences.
	 */
	private static DeviceManager manager = new DeviceManager();

	/**
	 * All instance field initialisers, including usernameToDeviceMap below, run before the
	 * constructor body calls initialise().
	 */
	private final DeviceManagerUI gui = new DeviceManagerUI();
	
	/**
	 * Collection of device properties objects for each detected device class.
	 */
	private Map classLoaderMap = new HashMap(); //<className (String), DeviceProperties>

	/**
	 * Model used to store the structure of installed devices.  This is used
	 * to provide a device tree to the DeviceManager GUI.
	 */
	private DeviceManagerModel deviceModel = new DeviceManagerModel();

	/**
	 * Constants for hierarchical preferences.
	 */
	public static final String PREF_CLASS = "className";
	public static final String PREF_USERNAME = "username";
	public static final String PREF_CXON_PROTOCOL = "cxonProtocol";
	public static final String PREF_CXON_TRANSPORT = "cxonTransport";
	public static final String PREF_CXON_SERIAL_PORT = "cxonSerialPort";
	public static final String PREF_CXON_SERIAL_SPEED = "cxonSerialSpeed";
	public static final String PREF_CXON_SMPTE_UNIT_ID = "cxonSMPTEUnitID";
	
	/**
	 * Relative path, resolved against the process working directory.
	 */
	private static final String DEVICE_DIR = "devices/";

	/**
	 * A Map used to identify configured devices by user name without
	 * iterating through all device objects.
	 */
	private Map <String,Device> usernameToDeviceMap = new HashMap<String, Device>();

	/**
	 * Constructor
	 */
	private DeviceManager()
	{
		/*
		 * Read the list of available devices and store for future
		 * reference.
		 */
		this.initialise();
	}
	
	/**
	 * Performs initialisation operations, including finding existing devices
	 * and reading their preferences from the OS.
	 */
	private void initialise()
	{
		// Classes must be loaded first. recallDevices skips any device whose class is not in
		// classLoaderMap, and the model needs a class node before a device can be added.
		loadDeviceClasses(DEVICE_DIR);
		recallDevices();
		gui.setDeviceModel(deviceModel);
	}
	
	/**
	 * Returns the current DeviceManager instance.
	 */
	public static DeviceManager instance()
	{
		if (manager == null)
		{
			manager = new DeviceManager();
		}

		return manager;
	}
	
	
	/**
	 * Returns a DeviceManagerUI instance, from which device instances can be 
	 * created and defined.
	 */
	public DeviceManagerUI getGUI()
	{
		return gui;
	}
	
	/**
	 * Returns a String array of the names of all detected Device classes.
	 */
	public String[] getAvailableDeviceNames()
	{
		// Order follows HashMap iteration and is unspecified.
		String[] deviceNames = new String[ classLoaderMap.size() ];
		
		int i = 0;
		
		Iterator iterator = classLoaderMap.values().iterator();
		while (iterator.hasNext())
		{
			DeviceProperties devProp = (DeviceProperties)iterator.next();
			
			deviceNames[i++] = devProp.getName();
		}
		
		return deviceNames;
	}
	
	/**
	 * Returns a String array of device class names in the currently detected
	 * set of supported devices.
	 */
	public String[] getAvailableClassNames()
	{
		String[] classNames = new String[ classLoaderMap.size() ];
		
		return (String[])classLoaderMap.keySet().toArray( classNames );
	}
	
	/**
	 * Returns the properties of the detected Device class with the
	 * specified class name, or null if none was found.
	 */
	public DeviceProperties getPropertiesForClass(String deviceClassName)
	{
		// Keys are Main-Class names from the jar manifests.
		return (DeviceProperties)classLoaderMap.get(deviceClassName);
	}

	/**
	 * Returns the properties of the detected Device class matching the
	 * specified class, or null if none was found.
	 */
	public DeviceProperties getPropertiesForClass(Class deviceClass)
	{
		return getPropertiesForClass(deviceClass.getName());
	}	
	
	/**
	 * Scans the specified directory and adds new classes referring to 
	 * installed devices.
	 */
	private void loadDeviceClasses( String dirName )
	{
		File currentDir = new File(dirName);
		
		if (logger.isInfoEnabled()) logger.info("Loading devices from " + currentDir.getAbsolutePath() + "...");
		
		if (currentDir.exists() && currentDir.isDirectory())
		{
			try
			{
				File[] jarFiles = currentDir.listFiles(
					new FilenameFilter()
					{
						public boolean accept (File file, String name)
						{
							if (name.toLowerCase().endsWith(".jar"))
	                			return true;
	                		else return false;
						}
					}
				);
				
				URL[] deviceURLs = new URL[jarFiles.length];
				
				for (int i = 0; i < jarFiles.length; i++)
				{
					File file = jarFiles[i];
					
					// Builds a URL of the form "jar:file:/abs/devices/a.jar!/", so openConnection
					// returns a JarURLConnection whose main attributes are the manifest.
					URL jarURL = new URL("jar", "", file.toURL() + "!/");
					deviceURLs[i] = jarURL;
				}
				
				if (logger.isInfoEnabled()) logger.info("JAR files found: " + deviceURLs.length);
				
				// A single loader covers every jar, so a device class can use classes from any jar
				// in the directory.
				URLClassLoader deviceClassLoader = URLClassLoader.newInstance(deviceURLs);
				
				for (int i = 0; i < deviceURLs.length; i++)
				{
					// Failures are caught per jar, so one bad jar does not stop the rest from
					// loading.
					try
					{
						URL deviceURL = deviceURLs[i];
					
						if (logger.isInfoEnabled()) logger.info("Attempting to load device from " + deviceURL);
					
						JarURLConnection jarConnection = (JarURLConnection)deviceURL.openConnection();
				
						Attributes attributes = jarConnection.getMainAttributes();
					
						if (attributes != null)
						{
							String mainClassName = attributes.getValue(Attributes.Name.MAIN_CLASS);
						
							if (mainClassName != null && mainClassName.length() > 0)
							{
								Class deviceClass = deviceClassLoader.loadClass(mainClassName);
	
								// A throwaway instance is made only to test the type. The class
								// therefore needs an accessible no-argument constructor, and any
								// side effects of that constructor happen here.
								Object obj = deviceClass.newInstance();
							
							    if (obj instanceof Device)
							    {
									DeviceProperties devProp = new DeviceProperties(deviceClass, attributes);

									deviceModel.addDeviceClass(deviceClass.getName());
									// A later jar with the same Main-Class replaces the earlier
									// properties; addDeviceClass ignores the repeat.
									classLoaderMap.put(mainClassName, devProp);

									if (logger.isInfoEnabled()) logger.info("Device class loaded: " + deviceClass.getName() + " v" + devProp.getBuildVersion());
						    	
									SplashScreen.instance.setText("Loaded " + devProp.getName() + " v" + devProp.getBuildVersion());
							    } 
							    else 
							    {
							    	logger.warn("Did not load class; not a Device: " + deviceClass.getName());
							    }
							}
							else
							{
								logger.warn("Manifest did not contain a Main-Class entry in " + deviceURL);
							}
						}
						else
						{
							logger.warn("No manifest found in " + deviceURL);
						}
					}
					catch (IOException e)
					{
						logger.error(e);
					}
					catch (ClassNotFoundException e)
					{
						logger.error(e);
					}
					catch (InstantiationException e)
					{
						logger.error(e);
					}
					catch (IllegalAccessException e)
					{
						logger.error(e);
					}
					catch (RuntimeException e)
					{
						// a constructor that fails
						logger.error(e);
					}
				}
			}
			catch (MalformedURLException e)
			{
				logger.error(e);
			}
		}
		else
		{
			logger.error("Could not find directory " + currentDir.getPath());
		}
	}
	
	/**
	 * Expected preference layout: root node, then one child per class, then one child per
	 * configured device holding the className and username keys.
	 */
	private void recallDevices()
	{
		if (logger.isInfoEnabled()) logger.info("Recalling installed devices...");
		
		Preferences rootPrefs = PreferencesManager.instance().getSystemPreferences(this.getClass());
		
		try
		{
			String[] deviceClassNames = rootPrefs.childrenNames();
			
			for (int i = 0; i < deviceClassNames.length; i++)
			{
				Preferences deviceClassPrefs = rootPrefs.node(deviceClassNames[i]);

				String[] devicePrefNames = deviceClassPrefs.childrenNames();
				
				for (int j = 0; j < devicePrefNames.length; j++)
				{
					Preferences devicePrefs = deviceClassPrefs.node(devicePrefNames[j]);
					
					String className = devicePrefs.get(PREF_CLASS, null);
					// A device with no stored user name is given "".
					String userName = devicePrefs.get(PREF_USERNAME, "");
					
					if (className == null)
					{
						logger.error("Could not obtain preferences for " + devicePrefNames[j]);
					}
					else
					{
						if (classLoaderMap.get(className) == null)
						{
							logger.error("Could not load device class for " + className);
						}
						else
						{
							if (logger.isInfoEnabled()) logger.info("Found: " + userName + " [" + className + "]");
							
							Device device = createNewDevice(className);
							
							if (device != null)
							{
								device.setUserName(userName);
								
								addConfiguredDevice(device);
							}
							else
							{
								logger.error("Could not instantiate Device!");
							}
						}
					}
				}
			}
		}
		catch (BackingStoreException e)
		{
			logger.error("recallDevices(): preferences error.", e);
		}
	}
	
	/**
	 * Creates a new instance of the specified Device class.
	 */
	public Device createNewDevice(String deviceClassName)
	{
		// deviceClassName must be a key of classLoaderMap; an unknown name throws
		// NullPointerException from the lookup below.
		Device newDevice = null;
		
		try
		{
			DeviceProperties devProps = (DeviceProperties) classLoaderMap.get(deviceClassName);

			newDevice = (Device) devProps.getDeviceClass().newInstance();
			
			if (newDevice != null)
			{
				if (logger.isInfoEnabled()) logger.info("Instance of device " + deviceClassName + " created");
			}
		} 
		catch (InstantiationException e)
		{
			logger.error(e);
		} 
		catch (IllegalAccessException e)
		{
			logger.error(e);
		}
		
		return newDevice;
	}
	
	/**
	 * A second device with the same user name replaces the earlier entry in the name map, while
	 * the model keeps both.
	 */
	public void addConfiguredDevice(Device device)
	{
		deviceModel.addDevice(device);
		
		//Add the device to the mapping of user names to device references.
		usernameToDeviceMap.put(device.getUserName(), device);
	}
	
	public void removeDevice(Device device)
	{
		// Nothing else happens unless the model actually held the device. The device is shut down
		// before its preference node is deleted.
		if (deviceModel.removeDevice(device))
		{
			device.shutdown();
			usernameToDeviceMap.remove(device.getUserName());
			
			Preferences prefs = PreferencesManager.instance().getDevicePreferences(device);
			
			try
			{
				prefs.removeNode();
			}
			catch (BackingStoreException e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	public Device getDeviceByName(String name)
	{
		return usernameToDeviceMap.get(name);
	}

	public DeviceManagerModel getDeviceModel()
	{
		return this.deviceModel;
	}
	
	public void shutdown()
	{
		Device[] devices = this.deviceModel.getAllDevices();
		
		for (int i = 0; i < devices.length; i++)
		{
			devices[i].shutdown();
		}

		logger.info("shutdown(): shutting down complete");		
	}	
}
