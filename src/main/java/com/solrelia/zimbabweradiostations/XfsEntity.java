/*
 * Holds one equalizer preset's id, title and icon resource as public fields, stored by the
 * constructor as given.
 */
package com.solrelia.zimbabweradiostations;

/**
 * One equalizer preset row. XfsIcon is a drawable id.
 */
public class XfsEntity {
    public int XfsId;
    public String XfsTitle;
    public int XfsIcon;


    public XfsEntity(int XfsId, String XfsTitle, int XfsIcon) {
        this.XfsId = XfsId;
        this.XfsTitle = XfsTitle;
        this.XfsIcon = XfsIcon;

    }
}
