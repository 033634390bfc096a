package com.bellezo.sabadellclic.data;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Wraps one Panoramio query: set the public fields, call startQuery, then read the parsed response
 * through the getters. Each getter catches every exception and returns 0, false or "" instead, so
 * a failed request or a missing field looks the same as a real zero or empty value.
 */
public class PanoramioData {

    // Class for connecting to Panoramio web servive.


    // PRIVATE CLASS VARIABLES
    private String urlString = "http://www.panoramio.com/map/get_panoramas.php"; // base URL to Panoramio
    /**
     * Only the whole-second part is used when building the connection timeout, so 2.5 becomes 2000
     * ms. It is applied to connecting and to each wait while reading the response.
     */
    private float timeoutIntervalValue = 10; // in seconds
    /**
     * Stays null until startQuery runs, and is also null after a failed request or parse. Each
     * getter then hits a NullPointerException, logs it and returns its default.
     */
    private JsonNode myJsonNode = null; // object with the JSON data


    // INPUT USER PARAMETERS:
    // 'mapfilter' can be: false or true
    //
    public String setParameter = "public";
    /**
     * firstImage and lastImage are sent as the "from" and "to" values of the request, so with 0
     * and 100 the range spans 100 images.
     */
    public int firstImage = 0; // first image to be returned
    public int lastImage = 100; // last image to be returned
    /**
     * Latitudes go out as miny/maxy and longitudes as minx/maxx. Float keeps only about 7
     * significant digits, so these coordinates may be slightly rounded in the URL.
     */
    public float minLatitude = 41.522373f;
    public float maxLatitude = 41.583134f;
    public float minLongitude = 2.066782f;
    public float maxLongitude = 2.132615f;
    public String sizeParameter = "medium";
    public String mapfilter = "true";


    // METHODS

    // STARTS A NEW QUERY
    public void startQuery() {
        // Blocks on network I/O, so it must not be called from the Android main thread. Each call
        // replaces the result of the previous query.
        myJsonNode = requestImages(urlString, setParameter, firstImage, lastImage, minLatitude, maxLatitude, minLongitude, maxLongitude, sizeParameter, mapfilter);
    }


    // INORMATION REGARDING WHOLE THE GROUP OF PICTURES

    // GET THE TOTAL NUMBER OF IMAGES IN THE QUERY

    public int getTotalImageNumber() {
        int result = 0;
        try {
            // Jackson's get returns null for a missing key, so a response without "count" ends in
            // the catch and returns 0.
            result = myJsonNode.get("count").asInt();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // TELLS IF THERE ARE MORE IMAGES TO RETRIEVE
    public boolean getHasMoreImages() {
        boolean result = false;
        try {
            // asBoolean gives false for a value that is not a boolean, so "no more" cannot be told
            // apart from a malformed field.
            result = myJsonNode.get("has_more").asBoolean();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }

    // GET LATITUDE OF THE MAP CENTER
    public double getMapLatitude() {
        double result = 0;
        try {
            // Any missing level in the chain (no "map_location" or no "lat") throws, and the
            // method returns 0.0.
            result = myJsonNode.get("map_location").get("lat").asDouble();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET LONGITUDE OF THE MAP CENTER
    public double getMapLongitude() {
        double result = 0;
        try {
            result = myJsonNode.get("map_location").get("lon").asDouble();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET ZOOM FOR THE MAP CENTER
    public double getMapZoom() {
        double result = 0;
        try {
            result = myJsonNode.get("map_location").get("panoramio_zoom").asDouble();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // INORMATION REGARDING INDIVIDUAL PICTURES


    // COUNT PHOTOS
    public int countPhotos() {
        int result = 0;
        try {
            // Counts only the photos in this response, which can be fewer than
            // getTotalImageNumber.
            result = myJsonNode.get("photos").size();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE WIDTH
    public int getImageWidth(int photoIndex) {
        int result = 0;
        try {
            // photoIndex ranges from 0 to countPhotos() - 1. On an array, get returns null for an
            // out-of-range index, so the next get throws and 0 is returned.
            result = myJsonNode.get("photos").get(photoIndex).get("width").asInt();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE HEIGHT
    public int getImageHeight(int photoIndex) {
        int result = 0;
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("height").asInt();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE LATITUDE
    public double getImageLatitude(int photoIndex) {
        double result = 0;
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("latitude").asDouble();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE LONGITUDE
    public double getImageLongitude(int photoIndex) {
        double result = 0;
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("longitude").asDouble();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET OWNER ID
    public int getOwnerId(int photoIndex) {
        int result = 0;
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("owner_id").asInt();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET OWNER NAME
    public String getOwnerName(int photoIndex) {
        String result = "";
        try {
            // asText gives "" for a missing node only when the node exists; a missing key throws
            // here and also yields "".
            result = myJsonNode.get("photos").get(photoIndex).get("owner_name").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET OWNER URL
    public String getOwnerUrl(int photoIndex) {
        String result = "";
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("owner_url").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET PHOTO FILE URL
    public String getPhotoFileUrl(int photoIndex) {
        String result = "";
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("photo_file_url").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET PHOTO ID
    public int getPhotoId(int photoIndex) {
        int result = 0;
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("photo_id").asInt();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET PHOTO TITLE
    public String getPhotoTitle(int photoIndex) {
        String result = "";
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("photo_title").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET PHOTO URL
    public String getPhotoUrl(int photoIndex) {
        String result = "";
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("photo_url").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }

    // GET UPLOAD DATE
    public String getPhotoDate(int photoIndex) {
        String result = "";
        try {
            result = myJsonNode.get("photos").get(photoIndex).get("upload_date").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    //////// PRIVATE METHODS

    private JsonNode requestImages(String url, String set, int from, int to, float miny, float maxy, float minx, float maxx, String size, String mapfilter) {

        // Returns the JsonNode object with all the image data

        // Transforms numeric input data into string
        String fromString = "" + from;
        // String concatenation uses Float.toString, which can produce exponent notation such as
        // 1.0E-4 for very small values.
        String toString = "" + to;
        String minyString = "" + miny;
        String maxyString = "" + maxy;
        String minxString = "" + minx;
        String maxxString = "" + maxx;

        // Defines input parameters
        List<NameValuePair> httpParametersList = new ArrayList<NameValuePair>();
        httpParametersList.add(new BasicNameValuePair("set", set));
        httpParametersList.add(new BasicNameValuePair("from", fromString));
        httpParametersList.add(new BasicNameValuePair("to", toString));
        httpParametersList.add(new BasicNameValuePair("minx", minxString));
        httpParametersList.add(new BasicNameValuePair("miny", minyString));
        httpParametersList.add(new BasicNameValuePair("maxx", maxxString));
        httpParametersList.add(new BasicNameValuePair("maxy", maxyString));
        httpParametersList.add(new BasicNameValuePair("size", size));
        httpParametersList.add(new BasicNameValuePair("mapfilter", mapfilter));

        // HTTP request
        String stringResponse = httpGetConnectionWithURL(urlString, null, httpParametersList);

        // Parses response into a JSON object
        JsonNode myJsonNode = parseJsonString(stringResponse);

        // Null when parsing failed, including an empty response after a network error.
        return myJsonNode;
    }

    private JsonNode parseJsonString(String jsonString) {

        // Parses string into a JSON object
        JsonNode myJsonNode = null;
        ObjectMapper parser = new ObjectMapper();

        try {
            // An empty string does not throw here: readTree returns a missing or null node, so the
            // getters fall back to their defaults.
            myJsonNode = parser.readTree(jsonString);
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return myJsonNode;
    }

    private String httpGetConnectionWithURL(String urlString, List<NameValuePair> httpHeaderParametersList, List<NameValuePair> httpParametersList) {

        // Sends an http-GET connection to the server
        // Inputs:
        //         urlString: base URL of the request
        //         httpHeaderParametersList (null --> default header values are used)
        //         httpParametersList: name/value pairs appended as query parameters
        // Returns: the http response from server

        String returnString = "";

        try {
            // Assembles parameters and values into one string array

            HttpParams httpParameters = new BasicHttpParams();
            // For example, 10 becomes 10 * 1000 = 10000 ms.
            int timeoutConnection = ((int) timeoutIntervalValue) * 1000;  // 10000 -> 10 segons
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            String paramatersString = "";
            // Builds a String with all the http parameters
            for (int i = 0; i < httpParametersList.size(); i++) {
                String name = httpParametersList.get(i).getName();
                String value = httpParametersList.get(i).getValue();
                // Names and values are appended as they are, without URL encoding, so a value
                // containing '&', '=' or a space changes or breaks the request.
                String stringToAppend = name + "=" + value;
                paramatersString = paramatersString + stringToAppend;
                // If there are several parameters they must be separated by "&"
                if (i < httpParametersList.size() - 1) {
                    paramatersString = paramatersString + "&";
                }
            }
            String requestUrl = urlString + "?" + paramatersString;

            HttpGet httpGet = new HttpGet(requestUrl);

            // Sends the http request
            HttpResponse httpResponse = httpClient.execute(httpGet);

            // Gets the output message
            InputStream inputStream = httpResponse.getEntity().getContent();

            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;

            // readLine drops line breaks, so the lines are joined with nothing between them. This
            // is harmless for JSON, but the text inside strings loses its newlines.
            while ((line = bufReader.readLine()) != null) {

                builder.append(line);
            }
            bufReader.close();
            httpClient.getConnectionManager().shutdown();

            // Transforms the message from the server into a string
            returnString = builder.toString();

        } catch (Exception e) {
            // On any failure, including a timeout, returnString stays "" and the caller gets no
            // other sign that the request failed.
            thelog("EXCEPTION: " + e.getMessage());
        }
        return returnString;
    }

    private void thelog(String myString) {

        // Writes an error message in the android logcat
        String messageLog = "(" + this.getClass() + ") " + myString + "\n";
        Log.d("Debugging", messageLog);

    }


}
