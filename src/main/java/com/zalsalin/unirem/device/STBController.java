package com.zalsalin.unirem.device;

/**
 * This interface is specifically for a set-top box.
 * The STBController uses the setOwner/getOwner to
 * provide the set-top box with the actual CX-ON
 * interface implementation that is used to communicate
 * to the CX-ON chip.
 *
 */
public interface STBController  extends com.zalsalin.unirem.device.Device {
    /**
     * Allow the set-top box to communicate with the CX-ON interface
     * on the Uni-1.
     * @param owner Device that handles transport and protocol to IR CX-ON chip
     */
    public void setOwner(com.zalsalin.unirem.device.Device owner);

    /**
     * Allow a caller to get access to the CX-ON interface
     * implementated by device.
     * @return Device that handles transport and protocol to IR CX-ON chip
     */
    public com.zalsalin.unirem.device.Device getOwner();

    public void setChannel(int channel);
}
