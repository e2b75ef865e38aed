/*
 * Holds a sticker's placement for ResizableStickerView: position and size used as RelativeLayout
 * margins and dimensions, a rotation, and the bitmap to draw, plus resource id, colour type and
 * type values.
 */
package com.msl.demo.view;

import android.graphics.Bitmap;

/**
 * Where and how a sticker is placed on the picture.
 */
public class ComponentInfo {
    /**
     * POS_X and POS_Y become the left and top margins of the sticker's layout parameters.
     */
    private int POS_X;
    private int POS_Y;
    /**
     * WIDTH and HEIGHT become the layout size, which includes the handle inset around the drawn
     * bitmap.
     */
    private int WIDTH;
    private int HEIGHT;
    /**
     * Degrees, passed to View.setRotation.
     */
    private float ROTATION;
    private int RES_ID;
    /**
     * Drawn stretched into the sticker's inner box; null draws no picture.
     */
    private Bitmap BITMAP;
    private String COLORTYPE;
    private String TYPE;

    public int getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(int POS_X) {
        this.POS_X = POS_X;
    }

    public int getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(int POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
