/*
 * Loads the release numbers and the build version once, on the first call to instance, and keeps
 * them for the getters. The release string joins four integers from the release.number resource as
 * major.minor.patch.build. The version string comes from the Build-Version attribute in the
 * manifest of the jar holding UniversalRemote.class. An IOException while reading either source
 * prints a stack trace and leaves that string null.
 */
package com.zalsalin.unirem;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Attributes;

/**
 * Release and build version information of the application.
 */
public class Version 
{
	private static Version instance;
	
  /* Source control change keyword. */
  private static final String CHANGE = "$Change: 79493 $";

  private int releaseBuild;
  private int releasePatch;
  private int releaseMinor;
  private int releaseMajor;

  private int versionBuild; 
  private int versionPatch;
  private int versionMinor;
  private int versionMajor;
  
  private String versionString;
  private String releaseString;

 
  private Version ()
  {
    URL rnURL = Version.class.getResource("/release.number");
    Properties rProps = new Properties();
    try
    {
      InputStream rnIn = rnURL.openStream();
      rProps.load(rnIn);
      rnIn.close();
      
      releaseBuild = Integer.parseInt(rProps.getProperty("build.number"));
      releasePatch = Integer.parseInt(rProps.getProperty("patch.number"));
      releaseMinor = Integer.parseInt(rProps.getProperty("minor.release"));
      releaseMajor = Integer.parseInt(rProps.getProperty("major.release"));
      
      releaseString = releaseMajor + "." + releaseMinor + "." + releasePatch + "." + releaseBuild;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    
    URL url = this.getClass().getResource("/com/zalsalin/unirem/UniversalRemote.class");
    String urlString = url.toString();
    // For a class URL of the form jar:<path>!/com/..., keeping everything through the character
    // after '!' gives jar:<path>!/, the jar root, whose connection exposes the manifest.
    String jarStr = urlString.substring(0, urlString.indexOf("!") + 2);

    try
    {
      URL jarURL = new URL(jarStr);
      JarURLConnection juc = (JarURLConnection)jarURL.openConnection();
      Attributes attr = juc.getMainAttributes();
      versionString = attr.getValue("Build-Version");
    }
    catch (MalformedURLException e2)
    {
      e2.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

  }
  
  public static Version instance()
  {
  	if (instance == null)
  	{
  		instance = new Version();
  	}
  	return instance;
  }
  
  public String getVersion()
  {
  	return this.versionString;
  }
  
  public String getRelease()
  {
    return this.releaseString;
  }
  
  public String getChange()
  {
  	// Drops the first and last characters, removing the dollar signs that wrap the keyword.
  	return CHANGE.substring(1).substring(0, CHANGE.length()-2);
  }
}
