package com.misavio.fingerprintlockscreen.json;

/**
 * The HOME page of the offline app hub; it shows its asset as the other offline pages do.
 */
public class Home extends Tools {

    public Home(String asset, AppModel banner) {
        super(asset, banner);
    }
}
