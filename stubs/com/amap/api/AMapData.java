/*
 * Part of the stand-in for the AMap (Gaode) map, search and location SDKs: not an SDK class, but
 * the one reader of the stand-in's data file com/amap/api/amap-data.json (on the class path).
 * The file holds the areas from country down to street, the places in each street, the device's
 * location and how far reverse geocoding reaches. Searches, geocoding, the offline city list and
 * location all answer from here, and their results reach the listeners through post, on the main
 * thread as the SDK delivers them.
 */
package com.amap.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AMapData {

    /** System property that overrides the file's location: "lat,lon", or "off" for no fix. */
    public static final String LOCATION_PROPERTY = "amap.location";

    public static final String LEVEL_COUNTRY = "country";
    public static final String LEVEL_PROVINCE = "province";
    public static final String LEVEL_CITY = "city";
    public static final String LEVEL_DISTRICT = "district";
    public static final String LEVEL_STREET = "street";

    /** One area: country, province, city, district or street. */
    public static class Area {
        public String name;
        public String adcode;
        public String citycode;
        public String level;
        public double lat;
        public double lon;
        public Area parent;
        public List<Area> children = new ArrayList<>();
        /** Places, for streets only. */
        public List<Place> places = new ArrayList<>();

        /** The ancestor (or this area) at the given level, or null. */
        public Area up(String wanted) {
            Area a = this;
            while (a != null && !a.level.equals(wanted)) {
                a = a.parent;
            }
            return a;
        }
    }

    /** One place (POI) in a street. */
    public static class Place {
        public String name;
        public String type;
        public String address;
        public double lat;
        public double lon;
        public Area street;

        public Area province() {
            return street.up(LEVEL_PROVINCE);
        }

        public Area city() {
            return street.up(LEVEL_CITY);
        }

        public Area district() {
            return street.up(LEVEL_DISTRICT);
        }
    }

    /** Answer of geocoding an address: the area or place it names. */
    public static class Hit {
        public Area area;
        public double lat;
        public double lon;
    }

    private static AMapData instance;
    private static Handler mainHandler;

    private Area country;
    /** Every area, parents before their children. */
    private final List<Area> areas = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private double[] fileLocation;
    private double regeocodeMaxMetres;

    public static synchronized AMapData get() {
        if (instance == null) {
            instance = new AMapData();
        }
        return instance;
    }

    /** Hands a result to its listener on the main thread, after the caller's call has returned. */
    public static synchronized void post(Runnable delivery) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(delivery);
    }

    private AMapData() {
        InputStream in = AMapData.class.getClassLoader().getResourceAsStream("com/amap/api/amap-data.json");
        if (in == null) {
            throw new IllegalStateException("com/amap/api/amap-data.json is not on the class path");
        }
        JsonObject root;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read com/amap/api/amap-data.json", e);
        }
        if (root.has("location")) {
            JsonObject loc = root.getAsJsonObject("location");
            fileLocation = new double[]{loc.get("lat").getAsDouble(), loc.get("lon").getAsDouble()};
        }
        regeocodeMaxMetres = root.get("regeocodeMaxKm").getAsDouble() * 1000;
        country = readArea(root.getAsJsonObject("country"), LEVEL_COUNTRY, null);
        for (JsonElement p : root.getAsJsonArray("provinces")) {
            Area province = readArea(p.getAsJsonObject(), LEVEL_PROVINCE, country);
            for (JsonElement c : array(p, "cities")) {
                Area city = readArea(c.getAsJsonObject(), LEVEL_CITY, province);
                for (JsonElement d : array(c, "districts")) {
                    Area district = readArea(d.getAsJsonObject(), LEVEL_DISTRICT, city);
                    for (JsonElement s : array(d, "streets")) {
                        Area street = readArea(s.getAsJsonObject(), LEVEL_STREET, district);
                        for (JsonElement pl : array(s, "places")) {
                            JsonObject o = pl.getAsJsonObject();
                            Place place = new Place();
                            place.name = o.get("name").getAsString();
                            place.type = o.has("type") ? o.get("type").getAsString() : "";
                            place.address = o.has("address") ? o.get("address").getAsString() : "";
                            place.lat = o.get("lat").getAsDouble();
                            place.lon = o.get("lon").getAsDouble();
                            place.street = street;
                            street.places.add(place);
                            places.add(place);
                        }
                    }
                }
            }
        }
    }

    private static JsonArray array(JsonElement parent, String name) {
        JsonObject o = parent.getAsJsonObject();
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private Area readArea(JsonObject o, String level, Area parent) {
        Area a = new Area();
        a.name = o.get("name").getAsString();
        a.adcode = o.get("adcode").getAsString();
        a.citycode = o.has("citycode") ? o.get("citycode").getAsString()
                : (parent != null ? parent.citycode : null);
        a.level = level;
        a.lat = o.get("lat").getAsDouble();
        a.lon = o.get("lon").getAsDouble();
        a.parent = parent;
        if (parent != null) {
            parent.children.add(a);
        }
        areas.add(a);
        return a;
    }

    /** Areas whose name or adcode is the keyword (or whose name starts with it), upper levels first. */
    public List<Area> areasFor(String keyword) {
        List<Area> found = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            found.add(country);
            return found;
        }
        for (Area a : areas) {
            if (a.name.equals(keyword) || a.adcode.equals(keyword) || a.name.startsWith(keyword)) {
                found.add(a);
            }
        }
        return found;
    }

    /** Every city, in file order. */
    public List<Area> cities() {
        List<Area> found = new ArrayList<>();
        for (Area a : areas) {
            if (LEVEL_CITY.equals(a.level)) {
                found.add(a);
            }
        }
        return found;
    }

    /**
     * Whether an area lies in the city a search names: by city or province name (a municipality
     * goes by its province's name; "杭州" names 杭州市), city code or adcode. An empty name
     * takes in the whole country.
     */
    public static boolean inCity(Area area, String city) {
        if (TextUtils.isEmpty(city)) {
            return true;
        }
        Area c = area.up(LEVEL_CITY);
        Area p = area.up(LEVEL_PROVINCE);
        if (c == null || p == null) {
            return false;
        }
        return c.name.startsWith(city) || p.name.startsWith(city)
                || city.equals(c.adcode) || city.equals(c.citycode) || city.equals(p.adcode);
    }

    /** Places in the city whose name, address or type holds the keyword, in file order. */
    public List<Place> searchPlaces(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return found;
        }
        for (Place p : places) {
            if (inCity(p.street, city)
                    && (p.name.contains(keyword) || p.address.contains(keyword) || p.type.contains(keyword))) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * Geocodes an address within a city: each area named in the address, and each place whose
     * name or street address is in it, scores by the names of itself and its parents found there
     * (deeper levels weigh more); the best one answers. Null when the address names nothing in
     * that city.
     */
    public Hit geocode(String address, String city) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        Hit best = null;
        int bestScore = 0;
        for (Area a : areas) {
            if (LEVEL_COUNTRY.equals(a.level) || !inCity(a, city) || !address.contains(a.name)) {
                continue;
            }
            int score = score(a, address);
            if (score > bestScore) {
                bestScore = score;
                best = new Hit();
                best.area = a;
                best.lat = a.lat;
                best.lon = a.lon;
            }
        }
        for (Place p : places) {
            if (!inCity(p.street, city) || !(address.contains(p.name)
                    || (!p.address.isEmpty() && address.contains(p.address)))) {
                continue;
            }
            int score = 16 + score(p.street, address);
            if (score > bestScore) {
                bestScore = score;
                best = new Hit();
                best.area = p.street;
                best.lat = p.lat;
                best.lon = p.lon;
            }
        }
        return best;
    }

    private static int score(Area a, String address) {
        int score = 0;
        for (Area x = a; x != null; x = x.parent) {
            if (address.contains(x.name)) {
                score += weight(x.level);
            }
        }
        return score;
    }

    private static int weight(String level) {
        switch (level) {
            case LEVEL_PROVINCE:
                return 1;
            case LEVEL_CITY:
                return 2;
            case LEVEL_DISTRICT:
                return 4;
            case LEVEL_STREET:
                return 8;
            default:
                return 0;
        }
    }

    /** The place nearest the point, or null when none lies within the reach of reverse geocoding. */
    public Place nearestPlace(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double d = distance(lat, lon, p.lat, p.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return bestDistance <= regeocodeMaxMetres ? best : null;
    }

    /**
     * The address of a point by its nearest place: province, city (left out when it repeats a
     * municipality's province), district and street, then the place's name when the place lies
     * within radius metres of the point.
     */
    public static String formatAddress(Place p, double lat, double lon, double radius) {
        StringBuilder sb = new StringBuilder();
        Area province = p.province();
        Area city = p.city();
        sb.append(province.name);
        if (!city.name.equals(province.name)) {
            sb.append(city.name);
        }
        sb.append(p.district().name).append(p.street.name);
        if (distance(lat, lon, p.lat, p.lon) <= radius) {
            sb.append(p.name);
        }
        return sb.toString();
    }

    /**
     * The device's location: the system property amap.location ("lat,lon", or "off" for no
     * fix) when set, else the file's location. Null when there is no fix.
     */
    public double[] deviceLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null) {
            return fileLocation;
        }
        if ("off".equals(setting.trim())) {
            return null;
        }
        String[] parts = setting.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Distance in metres between two points on the earth's surface (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
