package com.fensaria.fensaria.ui.main.my.contact;

/**
 * One emergency contact as sent to and read from the server.
 */
public class Contact {
    public String name;
    public String mobile;
}
