/*
 * Pairs a favourite's numeric id, used as its preference key, with its encoded row text.
 */
package com.solrelia.zimbabweradiostations;

public class FavouriteEntity {
    public int StationId;
    public String StationName;


    public FavouriteEntity(int StationId, String StationName) {
        this.StationId = StationId;
        this.StationName = StationName;

    }
}
