// Stand-in for the AMap SDK (input tips): keyword + city (name or city code).
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** Tips are always limited to the city (the app always asks so). */
    public void setCityLimit(boolean cityLimit) {
    }
}
