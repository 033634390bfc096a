/*
 * Fetches a list of images for a tag within a latitude/longitude box from a web endpoint, and then
 * answers per-index questions about them. startQuery must run first: it builds the query
 * parameters, makes a blocking HTTP GET, reads the body into a string, and parses it into
 * myJsonNode. Each accessor reads one named field of element i and falls back to 0 or an empty
 * string on any exception. That covers a query that was never run, a failed parse, an index past
 * the end and a missing field.
 */
package com.bellezo.sabadellclic.data;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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

public class InstagramData {
	private String urlString = "http://api.example/_serveis/sabadell_click/sabadell_click_api.php";
	/**
	 * The value is in seconds. httpGetConnectionWithURL casts it to int before multiplying, so 10
	 * gives 10000 ms and 2.5 would give 2000 ms.
	 */
	private float timeoutIntervalValue = 10;
	private JsonNode myJsonNode = null;

	/**
	 * The tag and the four bounds are sent as query parameters, and they are public so a caller
	 * can change them before calling startQuery.
	 */
	public String tag = "instasabadell";
	public float maxLatitude = 41.583134f;
	public float minLatitude = 41.522373f;
	public float maxLongitude = 2.132615f;
	public float minLongitude = 2.066782f;

	/**
	 * Blocks until the request and parse finish, so it must not run on the UI thread. It replaces
	 * any earlier result, with null if the parse fails.
	 */
	public void startQuery() {
		myJsonNode = requestImages(urlString, tag, maxLatitude, minLatitude, maxLongitude, minLongitude);
	}

	/**
	 * Counts the children of the top-level node. When myJsonNode is null the NullPointerException
	 * is caught and the count is 0.
	 */
	public int countImages() {
		int result = 0;

		try {
			result = myJsonNode.size();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = 0;
		}
		return result;
	}

	/**
	 * A missing element or field yields a null node and a caught exception, giving 0. A field
	 * holding non-numeric text also gives 0, because asInt falls back to its default.
	 */
	public int getImageId(int i) {
		int result = 0;

		try {
			result = myJsonNode.get(i).get("id").asInt();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = 0;
		}
		return result;
	}

	/**
	 * Read with asInt, so the time must fit in an int, and a missing field gives 0.
	 */
	public int getImageCreatedTime(int i) {
		int result = 0;

		try {
			result = myJsonNode.get(i).get("created_time").asInt();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = 0;
		}
		return result;
	}

	/**
	 * asText renders a non-text field, such as a number, in its text form.
	 */
	public String getImageCaptionText(int i) {
		String result = "";

		try {
			result = myJsonNode.get(i).get("caption_text").asText();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = "";
		}
		return result;
	}

	public String getImageLink(int i) {
		String result = "";

		try {
			result = myJsonNode.get(i).get("link").asText();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = "";
		}
		return result;
	}

	/**
	 * Read with asDouble, so an absent field or a bad index gives 0.0, which cannot be told apart
	 * from a real zero coordinate.
	 */
	public double getImageLatitude(int i) {
		double result = 0;

		try {
			result = myJsonNode.get(i).get("latitude").asDouble();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = 0;
		}
		return result;
	}

	public double getImageLongitude(int i) {
		double result = 0;

		try {
			result = myJsonNode.get(i).get("longitude").asDouble();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = 0;
		}
		return result;
	}

	public String getImageUsername(int i) {
		String result = "";

		try {
			result = myJsonNode.get(i).get("username").asText();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = "";
		}
		return result;
	}

	public String getImageUrlThumbnail(int i) {
		String result = "";

		try {
			result = myJsonNode.get(i).get("url_thumbnail").asText();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = "";
		}
		return result;
	}

	public String getImageUrlLowResolution(int i) {
		String result = "";

		try {
			result = myJsonNode.get(i).get("url_low_resolution").asText();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = "";
		}
		return result;
	}

	public String getImageUrlStandardResolution(int i) {
		String result = "";

		try {
			result = myJsonNode.get(i).get("url_standard_resolution").asText();
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = "";
		}
		return result;
	}

	/*******************************************************************************************************************************************
	 * Request to load the json with all the images
	 *******************************************************************************************************************************************/
	private JsonNode requestImages(String url, String tag, float maxlat, float minlat, float maxlon, float minlon) {
		// Prepare the parameters
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		paramPairs.add(new BasicNameValuePair("tag", tag));
		// Each float is turned into its Float.toString form, so maxLatitude is sent as 41.583134.
		paramPairs.add(new BasicNameValuePair("maxlat", "" + maxlat));
		paramPairs.add(new BasicNameValuePair("minlat", "" + minlat));
		paramPairs.add(new BasicNameValuePair("maxlon", "" + maxlon));
		paramPairs.add(new BasicNameValuePair("minlon", "" + minlon));

		// Execute the http request
		String jsonString = httpGetConnectionWithURL(urlString, null, paramPairs);

		// Parse Json to Node tree
		JsonNode jsonNode = parseJsonString(jsonString);

		return jsonNode;
	}

	/**
	 * Returns null on any parse failure, so callers that use the result must handle null, as the
	 * accessors do by catching exceptions.
	 */
	private JsonNode parseJsonString(String jsonString) {
		JsonNode result = null;
		ObjectMapper objectMapper = new ObjectMapper();

		try {
			result = objectMapper.readTree(jsonString);
		} catch (Exception e) {
			thelog("Exception: " + e.getMessage());
			result = null;
		}
		return result;
	}

	/*******************************************************************************************************************************************
	 * Http Connection to get a Json string according to the urlString
	 * param
	 * 
	 * @parametersValuePairs = list of name/value query parameters
	 * @headerValuePairs = list of name/value headers (not used)
	 *******************************************************************************************************************************************/
	private String httpGetConnectionWithURL(String urlString, List<NameValuePair> headerValuePairs, List<NameValuePair> parametersValuePairs) {
		// Builds the full URL from urlString and the parameters, runs a GET with the same connect
		// and read timeout, and returns the body as one string. Any exception gives an empty
		// string, which is then handed to the parser.
		try {
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutMs = (int) timeoutIntervalValue * 1000;
			HttpParams httpParameters = new BasicHttpParams();
			// The same timeout applies to connecting and to each wait while reading the reply.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMs);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			// URL Constructor
			String paramatersString = "";
			// Values are URL-encoded as UTF-8 but names are not, and "&" goes only between pairs.
			// For example, two pairs give tag=instasabadell&maxlat=41.583134 with no trailing
			// separator.
			for (int i = 0; i < parametersValuePairs.size(); i++) {
				String name = parametersValuePairs.get(i).getName();
				// String.valueOf turns a null value into the text "null" instead of throwing.
				String value = URLEncoder.encode(String.valueOf(parametersValuePairs.get(i).getValue()), "UTF-8");
				String stringToAppend = name + "=" + value;
				paramatersString += stringToAppend;
				if (i < (parametersValuePairs.size() - 1)) {
					paramatersString += "&";
				}
			}
			// A single "?" is added, so urlString is expected to carry no query of its own.
			String url = urlString + "?" + paramatersString;

			// Execute the http request
			HttpGet httpGet = new HttpGet(url);
			// The status code is not checked here, so the body of any response is read and parsed.
			HttpResponse response = httpClient.execute(httpGet);

			// Build JSON string
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line endings, so the lines are joined with nothing between them. JSON
			// text stays valid this way because raw line breaks can only occur as whitespace
			// between tokens.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			httpClient.getConnectionManager().shutdown();
			String jsonString = sb.toString();

			return jsonString;
		} catch (Exception e) {
			thelog("EXCEPTION: " + e.getMessage());
			return "";
		}
	}

	/**
	 * Writes a debug message under the "Debugging" tag, prefixed with the runtime class.
	 */
	private void thelog(String myString) {
		Log.d("Debugging", "(" + getClass() + ") " + myString + "\n");
	}
}
