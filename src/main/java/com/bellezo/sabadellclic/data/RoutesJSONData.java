/*
 * Loads a JSON document from an Android raw resource once, when the object is built, and answers
 * indexed lookups over the parsed tree. The constructor reads the file through loadRawString and
 * parses it with Jackson into jsonNode. Each accessor then walks that tree by route index, then by
 * image index, and for translated texts by the current langCode, which setLang can change between
 * calls. Every accessor catches any failure, logs it and returns a default (0, empty string or
 * PORTRAIT) instead of throwing, so a missing key, a wrong index or an unparsed file all look like
 * an empty value to the caller.
 */
package com.bellezo.sabadellclic.data;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RoutesJSONData {

    // Class for connecting to the routes data JSON file

    // PRIVATE CLASS VARIABLES

    // Parser variables
    private JsonNode jsonNode = null; // Object with the JSON data
    /**
     * Selects which child of each "lang" object the text getters read; if it names no key there,
     * those getters return "".
     */
    private String langCode = null; // Language code used as key in the "lang" JSON objects

    // android context
    private Context context;


    // CONSTRUCTORS

    public RoutesJSONData(Context context, String langCode, String fileName ) {

        this.context = context;
        this.langCode = langCode;

        // If the resource can't be read, jsonString is null. Any parse failure is caught below and
        // jsonNode stays null, after which each accessor returns its default.
        String jsonString = this.loadRawString(this.context, fileName);

        ObjectMapper parser = new ObjectMapper();
        try {
            jsonNode = parser.readTree(jsonString);
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
    }

    /**
     * The copy shares the same parsed tree and context instead of reading the file again. Only
     * langCode is held per instance, so copies can serve different languages through setLang.
     */
    public RoutesJSONData(RoutesJSONData myRoutesJSONData) { // Copy constructor
        this.context = myRoutesJSONData.context;
        this.jsonNode = myRoutesJSONData.jsonNode;
        this.langCode = myRoutesJSONData.langCode;
    }

    public void setLang(String langCode) {

        // CHANGES THE CODE USED TO CHOSE WHICH LANGUAGE TO USE IN THE DATA RETRIEVAL

        this.langCode = langCode;

    }


    // DATA ACCESS METHODS

    // COUNT ROUTES
    public int countRoutes() {
        int result = 0;
        try {
            // The accessors treat the root as an array of routes indexed from 0, so this is the
            // exclusive upper bound for routeIndex; a null tree gives 0 through the catch.
            result = jsonNode.size();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET ROUTE UID
    public String getRouteUid(int routeIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("route_uid").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET ROUTE TITLE
    public String getRouteTitle(int routeIndex) {
        String result = "";
        try {
            // Translated texts sit three levels down. For example, with langCode "ca" and
            // routeIndex 2 this reads root[2].lang.ca.title.
            result = jsonNode.get(routeIndex).get("lang").get(langCode).get("title").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET ROUTE SUBTITLE
    public String getRouteSubtitle(int routeIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("lang").get(langCode).get("subtitle").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET ROUTE DESCRIPTION
    public String getRouteDescription(int routeIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("lang").get(langCode).get("description").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // COUNT ROUTE IMAGES
    public int countRouteImages(int routeIndex) {
        int result = 0;
        try {
            // This returns 0 when the route has no "images" array or routeIndex is out of range,
            // because the null from get() fails on size() and is caught.
            result = jsonNode.get(routeIndex).get("images").size();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE UID
    public String getImageUid(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("uid").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE LATITUDE
    public String getImageLatitude(int routeIndex, int imageIndex) {
        String result = "";
        try {
            // The coordinate is returned as text exactly as stored; asText on a numeric node gives
            // its string form, so callers must parse it themselves.
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("latitude").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE LONGITUDE
    public String getImageLongitude(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("longitude").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE DATE
    public String getImageDate(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("date").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE AUTHOR
    public String getImageAuthor(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("author").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE SOURCE
    public String getImageSource(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("source").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE SPONSOR
    public String getImageSponsor(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("sponsor").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE LOCATION
    public String getImageLocation(int routeIndex, int imageIndex) {
        String result = "";
        try {
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("location").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }

    // GET IMAGE DESCRIPTION
    public String getImageDescription(int routeIndex, int imageIndex) {
        String result = "";
        try {
            // Unlike uid, date or author, the description is per language and follows the same
            // "lang" then langCode path as the route texts.
            result = jsonNode.get(routeIndex).get("images").get(imageIndex).get("lang").get(langCode).get("description").asText();
        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // GET IMAGE ORIENTATION
    public ImageData.Orientation getImageOrientation(int routeIndex, int imageIndex) {

        // PORTRAIT is the fallback whenever the field is missing or the lookup fails.
        ImageData.Orientation result = ImageData.Orientation.PORTRAIT;
        try {
            String orientationString = jsonNode.get(routeIndex).get("images").get(imageIndex).get("orientation").asText();

            // Only the exact lowercase text "landscape" gives LANDSCAPE; "Landscape" or any other
            // value falls to PORTRAIT.
            if (orientationString.equals("landscape")) {
                result = ImageData.Orientation.LANDSCAPE;
            } else {
                result = ImageData.Orientation.PORTRAIT;
            }

        } catch (Exception e) {
            thelog("Exception: " + e.getMessage());
        }
        return result;
    }


    // HELPER METHODS

    public String loadRawString(Context context, String rawFileName) {

        // Loads a raw resource file into a string
        // This file must be in the raw directory

        String content = null;

        try {
            // reads raw json file
            int resourceID = context.getResources().getIdentifier(rawFileName, "raw", context.getPackageName());
            // getIdentifier takes the resource name without its extension and returns 0 when no
            // raw resource has that name; openRawResource then throws, the catch logs it and
            // content stays null.
            InputStream inputStream = context.getResources().openRawResource(resourceID);
            // The reader uses the platform default charset, which on Android is UTF-8.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;

            // Line breaks are dropped when lines are joined.
            while ((line = bufReader.readLine()) != null) {
                // Raw newlines can only occur between JSON tokens, never inside strings, so
                // joining lines without them does not change what the parser sees.
                builder.append(line);
            }
            bufReader.close();

            content = builder.toString();

        } catch (Exception e) {
            // Only the file name is logged here, not the exception message.
            thelog("Error loading raw file: " + rawFileName );

        }

        return content;
    }

    private void thelog(String myString) {

        // Writes an error message in the android logcat
        String messageLog = "(" + this.getClass() + ") " + myString + "\n";
        // Messages go out at debug level under the tag "Debugging", prefixed with the runtime
        // class so output from this class can be told apart from other classes.
        Log.d("Debugging", messageLog);

    }

}
