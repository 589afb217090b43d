/*
 * Stand-in for the maker's LM100 device module (see LM100Device): the model of
 * the parameters that the device answers for.
 */
package com.acme.lm100;

import com.zalsalin.parameter.Keyword;
import com.zalsalin.parameter.Parameter;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.model.AbstractDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class LM100Model extends AbstractDeviceModel {

    public LM100Model(Device device) {
        super(device);
    }

    /**
     * Returns the parameters of the keywords that the device answers for (modes b and r).
     */
    public Parameter[] getParameterList() {
        List<Parameter> params = new ArrayList<Parameter>();
        for (Keyword key : getDevice().getParameterDocument().getKeywords()) {
            if (key.getMode() == Keyword.MODE_BOTH || key.getMode() == Keyword.MODE_REMOTE_MICRO) {
                params.addAll(key.getParameterList());
            }
        }
        return params.toArray(new Parameter[params.size()]);
    }
}
