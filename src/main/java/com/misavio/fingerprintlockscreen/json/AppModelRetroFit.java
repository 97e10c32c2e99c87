package com.misavio.fingerprintlockscreen.json;

import java.util.ArrayList;

/**
 * One category of the online catalogue: its name and its apps.
 */
public class AppModelRetroFit {
    private String name;
    private ArrayList<Item> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
