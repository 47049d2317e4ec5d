package com.talnelio.coboneapp;

public class TrackerConfig {

    public static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    /**
     * When true, Airship uses the production key and secret; the development pair is passed but
     * not selected.
     */
    public static final boolean URBANAIRSHIP_ISPRODUCTIONLEVEL=true;
    public static final String URBAIRSHIP_PRODUCTION_KEY="YOUR_AIRSHIP_PRODUCTION_APP_KEY";
    public static final String URBAIRSHIP_DEVELOPMENTAPPKEY="YOUR_AIRSHIP_DEVELOPMENT_APP_KEY";
    public static final String URBAIRSHIP_PRODUCTIONAPPSECRET="YOUR_AIRSHIP_PRODUCTION_APP_SECRET";
    public static final String URBAIRSHIP_DEVELOPMENTAPPSECRET="YOUR_AIRSHIP_DEVELOPMENT_APP_SECRET";
    public static final String URBAIRSHIP_FCMSENDERID="YOUR_FCM_SENDER_ID";

}
