/*
 * Pairs a class object with a set of manifest-style attributes and exposes each known attribute
 * key through a string getter. Every getter except getDeviceClass goes through one lookup helper.
 * That helper yields null when no attribute set was supplied or the key is absent, so callers must
 * expect null from any of them.
 */
package com.zalsalin.unirem.device;

import java.util.jar.Attributes;

public class DeviceProperties {

  private static final String ATTR_PARAM_FILE = "Parameter-File";

  private static final String ATTR_DEV_DESC = "Device-Description";

  private static final String ATTR_DEV_NAME = "Device-Name";

  private static final String ATTR_REMOTE_PARAM_FILE = "Remote-Parameter-File";

  private static final String ATTR_PROTOCOL = "Protocol";

  private static final String ATTR_TRANSPORT = "Transport";

  private static final String ATTR_BAUD_RATE = "Baud-Rate";

  private static final String ATTR_BUILD_VERSION = "Build-Version";

  private Class deviceClass;

  private Attributes attr;

  /**
   * Neither argument is checked; a null attr is allowed and simply makes every attribute getter
   * return null.
   */
  public DeviceProperties(Class deviceClass, Attributes attr) {
    this.deviceClass = deviceClass;
    this.attr = attr;
  }

  /**
   * Attributes matches keys case-insensitively, so an entry written as "baud-rate" is still found
   * for Baud-Rate.
   */
  private String getAttributeValue(String attribute) {
    return attr != null ? attr.getValue(attribute) : null;
  }

  public String getBaudRate() {
    return getAttributeValue(ATTR_BAUD_RATE);
  }

  public String getDescription() {
    return getAttributeValue(ATTR_DEV_DESC);
  }

  public Class getDeviceClass() {
    return deviceClass;
  }

  public String getName() {
    return getAttributeValue(ATTR_DEV_NAME);
  }

  public String getParamFile() {
    return getAttributeValue(ATTR_PARAM_FILE);
  }

  public String getProtocol() {
    return getAttributeValue(ATTR_PROTOCOL);
  }

  public String getRemoteParamFile() {
    return getAttributeValue(ATTR_REMOTE_PARAM_FILE);
  }

  public String getTransport() {
    return getAttributeValue(ATTR_TRANSPORT);
  }

  public String getBuildVersion() {
    return getAttributeValue(ATTR_BUILD_VERSION);
  }

}
