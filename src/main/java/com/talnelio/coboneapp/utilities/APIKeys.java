package com.talnelio.coboneapp.utilities;

public class APIKeys {

    public static String ixleraKey = "YOUR_IXLERA_API_KEY";

    /**
     * When false, the Ixlera SDK runs without debug mode.
     */
    public static boolean ixleraDebugMode = false ;
}
