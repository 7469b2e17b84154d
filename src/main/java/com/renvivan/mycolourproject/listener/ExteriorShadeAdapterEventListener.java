/*
 * Callback passing a three-shade exterior colour to the paint roll.
 */
package com.renvivan.mycolourproject.listener;

import com.renvivan.mycolourproject.model.ExteriorShadeColour;

public interface ExteriorShadeAdapterEventListener {
    public void setPaintRollColor(ExteriorShadeColour shadeColour);
}
