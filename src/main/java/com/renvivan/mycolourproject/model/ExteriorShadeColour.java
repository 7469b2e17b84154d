/*
 * Groups three shade colours, each starting as a new empty ShadeColour, and exposes each one's
 * packed colour value as well as its Red, Green and Blue parts joined as comma-separated text.
 */
package com.renvivan.mycolourproject.model;

public class ExteriorShadeColour {
    public ShadeColour shadeColour1 = new ShadeColour();
    public ShadeColour shadeColour2 = new ShadeColour();
    public ShadeColour shadeColour3 = new ShadeColour();

    public ExteriorShadeColour(){}

    public int getColour1(){
        return shadeColour1.getColour();
    }

    public int getColour2(){
        return shadeColour2.getColour();
    }

    public int getColour3(){
        return shadeColour3.getColour();
    }

    public String getRGB1(){
        // Joins the three components with commas and no spaces; for example, Red 255, Green 128
        // and Blue 0 give "255,128,0".
        return String.valueOf(shadeColour1.Red)+","+shadeColour1.Green+","+shadeColour1.Blue;
    }

    public String getRGB2(){
        return String.valueOf(shadeColour2.Red)+","+shadeColour2.Green+","+shadeColour2.Blue;
    }

    public String getRGB3(){
        return String.valueOf(shadeColour3.Red)+","+shadeColour3.Green+","+shadeColour3.Blue;
    }
}
