package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Countries and genders for the profile forms. Both item types are shown straight in spinners, so
 * toString returns the displayed name, which is also what the screens match saved values against.
 */
public class ModelCountry implements Serializable {
    String status = "";
    String message = "";
    /**
     * Both lists start null, so check each before filling its spinner.
     */
    ArrayList<CountryData> countryData;
    ArrayList<GenderList> gender_list;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public ArrayList<CountryData> getCountryData() { return countryData; }

    public ArrayList<GenderList> getGender_list() { return gender_list; }

    /**
     * equals is not overridden, so a saved country is matched through toString, never by object
     * identity.
     */
    public static class CountryData implements Serializable {
        String country_id = "";
        String country_name = "";

        public String getCountry_id() { return country_id; }

        @Override
        public String toString() { return country_name; }
    }

    public static class GenderList implements Serializable {
        String id = "";
        String name = "";

        public String getId() { return id; }

        @Override
        public String toString() { return name; }
    }
}
