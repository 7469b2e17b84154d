/*
 * Callbacks that set the paint roll colour from one of three shade kinds: a plain shade, a texture
 * shade or a wall fashion shade.
 */
package com.renvivan.mycolourproject.listener;

import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.model.TextureShades;
import com.renvivan.mycolourproject.model.WallFashionShades;

public interface ShadeAdapterEventListener {
    public void setPaintRollColor(ShadeColour shadeColour);

	void setTexturePaintRollColor(TextureShades texturePaintRollColor);

	void setWallFashionPaintRollColor(WallFashionShades wallFashionPaintRollColor);
}
