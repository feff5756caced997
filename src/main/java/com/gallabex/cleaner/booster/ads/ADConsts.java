/*
 * Holds the per-placement ad IDs for each network, the AdMob app ID, and the default control JSON
 * that both managers use when remote config returns nothing. The fields are public and not final,
 * so other code can reassign them.
 */
package com.gallabex.cleaner.booster.ads;

public class ADConsts {

    public static String ADID_FACEBOOK_CLEANER_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String ADID_FACEBOOK_CLEANER_WALL = "YOUR_FACEBOOK_WALL_PLACEMENT_ID";
    public static String ADID_FACEBOOK_CLEANER_BANNER = "";

    public static String ADID_ADMOB_CLEANER_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String ADID_ADMOB_CLEANER_WALL = "YOUR_ADMOB_WALL_UNIT_ID";
    public static String ADID_ADMOB_CLEANER_BANNER = "";

    public static String ADID_ADMOB_EXIST_APP_DIALOG = "";

    public static String GoogleAppID = "YOUR_ADMOB_APP_ID";


    /**
     * Each default sets both networks to 0, so nothing loads unless remote config enables a
     * network.
     */
    public static String ADCONTROL_EXIT = "{\"facebook\":0,\"admob\":0}";
    public static String ADCONTROL_BANNER = "{\"facebook\":0,\"admob\":0}";
    public static String ADCONTROL_WALL = "{\"facebook\":0,\"admob\":0}";
    public static String ADCONTROL_INTERSTITIAL = "{\"facebook\":0,\"admob\":0}";
}
