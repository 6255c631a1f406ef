/*
 * Serializable record of one place that carries a title, address snippet, coordinates, city code
 * and selection flag between the map list and other screens through Intent extras.
 */
package com.fensaria.fensaria.ui.main.home.map;

import java.io.Serializable;

public class Point implements Serializable {
    public boolean isChecked = false;
    public String title;
    public String snippet;
    public String city;
    public String cityCode;
    public double lat;
    public double lng;
    public int status;

    public Point() {

    }

    /**
     * Copies only the coordinates, title and snippet, so the copy is unchecked and has no city,
     * cityCode or status.
     */
    public Point clone() {
        Point point = new Point();
        point.lat = this.lat;
        point.lng = this.lng;
        point.snippet = this.snippet;
        point.title = this.title;
        return point;
    }

    @Override
    public String toString() {
        return "Point{" +
                "isChecked=" + isChecked +
                ", title='" + title + '\'' +
                ", snippet='" + snippet + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
