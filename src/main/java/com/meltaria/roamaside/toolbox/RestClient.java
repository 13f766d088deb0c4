/*
 * Runs blocking HTTP GET requests and reads a JSON object from each reply, treating a "code"
 * member of "0" as success. Every public method creates its own DefaultHttpClient, reads the body
 * through readStream, and turns network and parse failures into a fixed fallback instead of
 * throwing: empty strings, null, an empty table, true or false depending on the method. Because
 * "code" is compared after toString, a numeric 0 and a string "0" both count as success. Status
 * lines and error replies go to AppLogger at debug level.
 */
package com.meltaria.roamaside.toolbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RestClient {

    /**
     * Decodes with the platform default charset and ends every line with "\n", so CRLF replies
     * come back with plain newlines. A read error stops the loop and returns the text gathered so
     * far; the stream is closed either way.
     */
    private static String readStream(InputStream inputStream) {
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8000);
        StringBuilder builder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return builder.toString();
    }

    public static String[] fetchFields(String url, String[] fields) {

        // Failures leave slots as "" rather than null.
        String[] results = new String[fields.length];
        // initialize the string array
        for (int i = 0; i < fields.length; i++) {
            results[i] = "";
        }

        // HTTP REST request
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            // execute blocks the calling thread until the reply arrives.
            HttpResponse httpResponse = httpClient.execute(httpGet);
            AppLogger.logDebug("RestClient", httpResponse.getStatusLine().toString());
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                String JSONresult = RestClient.readStream(inputStream);
                JSONObject jObject = new JSONObject(JSONresult);
                String code = jObject.get("code").toString();
                if (code.equals("0")) {
                    for (int i = 0; i < fields.length; i++) {
                        // A missing field throws to the outer catch, leaving it and every later
                        // slot empty while earlier slots keep their values.
                        results[i] = jObject.get(fields[i]).toString();
                    }
                } else {
                    // set defaults
                    for (int i = 0; i < fields.length; i++) {
                        // On an error code only "code", echoed back, and "newVoicemail", set to
                        // "0", get values; any other requested field stays empty.
                        if (fields[i].equals("code")) {
                            results[i] = code;
                        } else if (fields[i].equals("newVoicemail")) {
                            results[i] = "0";
                        }
                    }
                    AppLogger.logDebug("RestClient", "Error code (" + code + "): " + jObject.toString());
                }
                inputStream.close();
            }
            /*
            Any networking or parsing error is ignored.
            */
        } catch (Exception e) { }
        return results;
    }

    /**
     * Returns null when the reply has no body or fails before a row exists, a 0-by-8 table for an
     * error code, and otherwise one row: prepaid amount, plan name, start date, end date, in
     * minutes, out minutes, in minutes remaining, out minutes remaining.
     */
    public static String[][] fetchBalance(String url) {
        String result[][] = null;
        // HTTP REST request
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            AppLogger.logDebug("RestClient", httpResponse.getStatusLine().toString());
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                String JSONresult = RestClient.readStream(inputStream);
                JSONObject jObject = new JSONObject(JSONresult);
                String code = jObject.get("code").toString();
                if (code.equals("0")) {
                    AppLogger.logDebug("RestClient", "updating balance table ...");
                    // parse balance response JSON
                    JSONObject detailsJObject = jObject.getJSONObject("details");
                    String prepaidAmount = detailsJObject.getString("prepaid");
                    // isNull is true for both a missing member and a JSON null; either way the
                    // plan name is empty and the other seven plan cells are "0".
                    if (detailsJObject.isNull("subscription")) {
                        result = new String[1][8];
                        result[0][0] = prepaidAmount;
                        result[0][1] = "";
                        result[0][2] = "0";
                        result[0][3] = "0";
                        result[0][4] = "0";
                        result[0][5] = "0";
                        result[0][6] = "0";
                        result[0][7] = "0";
                    } else {
                        JSONObject jsonObjectDetails = detailsJObject.getJSONObject("subscription");
                        // The row exists before the getString calls, so a missing subscription
                        // member leaves its cell and the ones after it null.
                        result = new String[1][8];
                        result[0][0] = prepaidAmount;
                        result[0][1] = jsonObjectDetails.getString("planName");
                        result[0][2] = jsonObjectDetails.getString("planStartDate");
                        result[0][3] = jsonObjectDetails.getString("planEndDate");
                        result[0][4] = jsonObjectDetails.getString("planInMinutes");
                        result[0][5] = jsonObjectDetails.getString("planOutMinutes");
                        result[0][6] = jsonObjectDetails.getString("planInMinutesRem");
                        result[0][7] = jsonObjectDetails.getString("planOutMinutesRem");
                    }
                } else {
                    AppLogger.logDebug("RestClient", "Error code (" + code + "): " + jObject.toString());
                    result = new String[0][8]; // no result
                }
                inputStream.close();
            }
            /*
            Any networking or parsing error is ignored; whatever was filled in so far is returned.
            */
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Asks for a number of records.
     *
     * @param url         - url to call
     * @param fields      - result fields requested
     * @param compareWith - if greater than zero we have something to go for
     * @param recordNode  - the node holding the records, if it is not null
     * @return the records, an empty array when there are none, or null on failure
     */
    public static String[][] fetchRecords(
            String url, String[] fields, String compareWith, String recordNode) {

        // HTTP JSON request
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse;
        HttpEntity httpEntity;
        InputStream inputStream = null;
        String result[][];
        try {
            httpResponse = httpClient.execute(httpGet);
            AppLogger.logDebug("RestClient", httpResponse.getStatusLine().toString());
            httpEntity = httpResponse.getEntity();
            // A missing body yields null, not an empty table.
            if (httpEntity == null) { // no result
                return null;
            }
            inputStream = httpEntity.getContent();
            String JSONresult = RestClient.readStream(inputStream);
            JSONObject jObject = new JSONObject(JSONresult);
            String code = jObject.get("code").toString();
            int fieldsNumber = fields.length;
            if (code.equals("0")) { // 0 - No error: On success, the code '0' (string) is returned
                // Only the exact text "0" gives an empty table here; a missing compareWith member
                // throws to the outer catch and yields null.
                String countryNumber = jObject.get(compareWith).toString();
                AppLogger.logDebug("RestClient", "code: " + code + ", " + compareWith + ": " + countryNumber);
                if (countryNumber.equals("0")) {
                    AppLogger.logDebug("RestClient", "No record was returned");
                    result = new String[0][fieldsNumber]; // no result
                } else {
                    if (jObject.isNull(recordNode)) {
                        AppLogger.logDebug("RestClient", "no more record");
                        result = new String[0][fieldsNumber]; // no result
                    } else {
                        AppLogger.logDebug("RestClient", "We have some records");
                        // Create a JSONArray from the String
                        JSONArray jObjectArray = jObject.getJSONArray(recordNode);
                        // Rows follow array order and columns follow fields order: fields
                        // {"id","name"} with two records give a 2-by-2 table.
                        result = new String[jObjectArray.length()][fieldsNumber];
                        // The table is already sized to the full array, so rows and cells after a
                        // failing one stay null.
                        try {
                            for (int i = 0; i < jObjectArray.length(); i++) {
                                for (int j = 0; j < fieldsNumber; j++) {
                                    result[i][j] = jObjectArray.getJSONObject(i).get(fields[j]).toString();
                                }
                            }
                        } catch (Exception e) {
                            // a malformed record ends the parsing, the rows read so far are returned
                            return result;
                        }
                    }
                }
            } else {
                AppLogger.logDebug("RestClient", "Error code (" + code + "): " + jObject.toString());
                result = new String[0][fieldsNumber]; // no result
            }
            /*
            Any networking or parsing error is caught here.
            */
        } catch (Exception e) {
            // Null marks a failed request or unreadable reply, unlike a successful reply with no
            // records, which returns an empty table.
            return null;
        }
        // inputStream is set here, since a missing body already returned early.
        try {
            inputStream.close();
        } catch (Exception squish) {
        }
        return result;
    }

    /**
     * Starts at true; only a success reply whose "isKnown" reads exactly "false", as a JSON
     * boolean or string, gives false, so failures and error codes count as known.
     */
    public static boolean checkKnown(String url) {
        boolean known = true;
        // HTTP JSON request
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            AppLogger.logDebug("RestClient", httpResponse.getStatusLine().toString());
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                String JSONresult = RestClient.readStream(inputStream);
                JSONObject jObject = new JSONObject(JSONresult);
                String code = jObject.get("code").toString();
                if (code.equals("0")) { // 0 - No error: On success, the code '0' is returned
                    String isKnown = jObject.get("isKnown").toString();
                    AppLogger.logDebug("RestClient", "code: " + code + ", isKnown: " + isKnown);
                    if (isKnown.equals("false")) {
                        known = false;
                    }
                } else {
                    AppLogger.logDebug("RestClient", "Error code (" + code + "): " + jObject.toString());
                }
                inputStream.close();
            }
        /*
        Any networking or parsing error is ignored.
        */
        } catch (Exception e) { }
        return known;
    }

    /**
     * True only for a parsed reply with code "0"; failures, a missing body or any other code give
     * false.
     */
    public static boolean checkCode(String url) {
        boolean result = false;
        // HTTP JSON request
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            AppLogger.logDebug("RestClient", httpResponse.getStatusLine().toString());
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                String JSONresult = RestClient.readStream(inputStream);
                JSONObject jObject = new JSONObject(JSONresult);
                String code = jObject.get("code").toString();
                if (code.equals("0")) { // 0 - No error: On success, the code '0' is returned
                    AppLogger.logDebug("RestClient", "code: " + code);
                    result = true;
                } else {
                    AppLogger.logDebug("RestClient", "Error code (" + code + "): " + jObject.toString());
                }
                inputStream.close();
            }
            /*
            Any networking or parsing error is ignored.
            */
        } catch (Exception e) { }
        return result;
    }

}
