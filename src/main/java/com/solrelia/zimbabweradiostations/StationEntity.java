/*
 * Holds one station's id, icon reference, display name and stream URL as public fields that
 * callers read and write directly; the constructor stores each argument as given, with no copy or
 * check.
 */
package com.solrelia.zimbabweradiostations;

/**
 * One station of the downloaded list. StationIcon is an http URL or a "res/drawable/x.png" name.
 */
public class StationEntity {
    public int StationId;
    public String StationIcon;
    public String StationName;
    public String StreamPath;


    public StationEntity(int StationId, String StationIcon, String StationName, String StreamPath) {
        this.StationId = StationId;
        this.StationIcon = StationIcon;
        this.StationName = StationName;
        this.StreamPath = StreamPath;

    }
}
