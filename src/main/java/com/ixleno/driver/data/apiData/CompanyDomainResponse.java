/*
 * Holds a response with top-level status, message, base URL and key strings, plus an ANDROIDPaths
 * block with a color code, a static image and per-language lists for drivers and passengers, each
 * entry pairing a language with a URL.
 */
package com.ixleno.driver.data.apiData;

import java.util.ArrayList;

public class CompanyDomainResponse {

    public ANDROIDPaths androidPaths;
    public String baseurl;
    public String status;
    public String message;
    public String encode;
    public String auth_key;
    public String apikey;

    public class ANDROIDPaths {

        public String colorcode;
        public String static_image;
        public ArrayList<Driver_language> driver_language;
        public ArrayList<Passenger_language> passenger_language;

    }

    public class Driver_language {

        public String language;
        public String language_code;
        public String url;
        public String design_type;

    }

    public class Passenger_language {

        public String language;
        public String url;
    }

}
