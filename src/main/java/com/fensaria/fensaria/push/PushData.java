/*
 * Plain fields that Gson fills from a push message's JSON body; field names must match the JSON
 * keys, and missing keys keep Java defaults.
 */
package com.fensaria.fensaria.push;

public class PushData {

    public String display_type; //通知类型
    public String msg_id;
    public int random_min;
    public PushBody body;

    public class PushBody {
        public String title;
        public String text;
        public boolean play_vibrate;
        public String play_sound;
        public boolean play_lights;
        public String ticker;
        public String after_open;
    }
}
