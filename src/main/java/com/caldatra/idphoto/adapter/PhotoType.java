package com.caldatra.idphoto.adapter;

import java.io.Serializable;

/**
 * One kind of ID photo: its name, its printed size as text, its size in pixels and the background
 * colour it starts with. It travels to the editor as the "index_type" extra.
 */
public class PhotoType implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int index;
    public final String name;
    public final String sizeText;
    public final int widthPx;
    public final int heightPx;
    public final int colorIndex;

    public PhotoType(int index, String name, String sizeText, int widthPx, int heightPx, int colorIndex) {
        this.index = index;
        this.name = name;
        this.sizeText = sizeText;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.colorIndex = colorIndex;
    }

    public String getName() {
        return name;
    }

    public String getSizeText() {
        return sizeText;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * The crop frame's width : height is the photo's width : height in pixels.
     */
    public float getWidthRatio() {
        return widthPx;
    }

    public float getHeightRatio() {
        return heightPx;
    }
}
