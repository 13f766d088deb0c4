package com.meltaria.roamaside.toolbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ValidateApiRequests {
	// Strips the query string, which carries the passwords, before logging
	private static String withoutQuery(String request) {
		int queryStart = request.indexOf('?');
		return queryStart < 0 ? request : request.substring(0, queryStart);
	}

	// Encodes a single query parameter value
	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "utf-8");
	}

	/**
	 * Update the push ID on the mobile platform
	 * @param baseUrl
	 * @param pName
	 * @param pPwd
	 * @param username
	 * @param pushId
	 * @return the code returned by the server
	 */
	public static String updatePushId(String baseUrl,
			String pName, 
			String pPwd, String username, String pushId) { 
		String status[] = null;
		try {
			String apiRequest = baseUrl + "/updatePushid" + 
				"?pName=" + encode(pName) + "&pPwd=" + encode(pPwd) + 
				"&userName=" + encode(username) + "&pushId=" + pushId;
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(apiRequest, new String[]{"code"});
		} catch(Exception e){
    	}
		
		return status == null ? null : status[0];
	}
	
	/**
	 * Update the account information
	 * @param baseUrl
	 * @param pName
	 * @param pPwd
	 * @param username
	 * @param userPwd
	 * @param newUsername
	 * @param newPassword
	 * @param newEmail
	 * @param country
	 * @return the code returned by the server
	 */
	public static String updateAccount(String baseUrl,
			String pName, 
			String pPwd, String username, String userPwd, String newUsername,
			String newPassword, String newEmail, String country) {
		String status[] = null;
		try {
			String apiRequest = 
				baseUrl + "/newLogin" + 
				"?pName=" + encode(pName) + 
				"&pPwd=" + encode(pPwd) + 
				"&userName=" + encode(username) + 
				"&userPwd=" + encode(userPwd);
			
			// add the new password only when it is set and differs
			if (!newPassword.equals("") && (!userPwd.equals(newPassword))) {
				apiRequest = apiRequest + "&newUserPwd=" + encode(newPassword);
			}
			
			// add the new username only when it is set and differs
			if (!newUsername.equals("") && (!username.equals(newUsername))) {
				apiRequest = apiRequest + "&newUserName=" + encode(newUsername);
			}
		 
			String urlEmail = newEmail;
			if (!newEmail.equals("")) {
				urlEmail = URLEncoder.encode(newEmail, "utf-8");
			}
			apiRequest = apiRequest + "&newEmail=" + urlEmail;
			
			if (!country.equals("")) {
				String urlCountry = URLEncoder.encode(country, "utf-8");
				apiRequest = apiRequest + "&userCountry=" + urlCountry;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(apiRequest, new String[]{"code"});
    	} catch(Exception e){
    	}
		
		return status == null ? null : status[0];
	}
	
	/**
	 * Update one or multiple fields on Hotspot
	 * @param baseUrl
	 * @param pName
	 * @param pPwd
	 * @param userName
	 * @param userPwd
	 * @param ssid
	 * @param newLatitude
	 * @param newLongitude
	 * @param newSsid
	 * @param newIsSecure
	 * @param newMac
	 * @param newStreet
	 * @param newCity
	 * @param newRegion
	 * @param newCountry
	 * @return true if the server returned code 0
	 */
	public static boolean modifyHotspot(String baseUrl,
			String pName, 
			String pPwd, String userName, String userPwd, String ssid,
			String newLatitude, String newLongitude, 
			String newSsid, String newIsSecure, String newMac,
			String newStreet, String newCity, String newRegion, String newCountry) {
		boolean status = false;
		
		try {
			String encodedSsid = URLEncoder.encode(ssid, "utf-8");
			String apiRequest = 
				baseUrl + "/modifyHotspot" + 
				"?pName=" + encode(pName) + 
				"&pPwd=" + encode(pPwd) + 
				"&userName=" + encode(userName) +
				"&userPwd=" + encode(userPwd) + 
				"&ssid=" + encodedSsid;
			
			// Append only the non-empty fields
			if (!newLatitude.equals("")) {
				String urlLatitude = URLEncoder.encode(newLatitude, "utf-8");
				apiRequest = apiRequest + "&newLatitude=" + urlLatitude;
			}
			
			if (!newLongitude.equals("")) {
				String urlLongitude = URLEncoder.encode(newLongitude, "utf-8");
				apiRequest = apiRequest + "&newLongitude=" + urlLongitude;
			}
		
			if (!newSsid.equals("")) {
				String urlSsid = URLEncoder.encode(newSsid, "utf-8");
				apiRequest = apiRequest + "&newSsid=" + urlSsid;
			}
			
			if (!newIsSecure.equals("")) {
				apiRequest = apiRequest + "&newIsSecure=" + newIsSecure;
			}
			
			if (!newMac.equals("")) {
				String urlMac = URLEncoder.encode(newMac, "utf-8");
				apiRequest = apiRequest + "&newMac=" + urlMac;
			}
			
			if (!newStreet.equals("")) {
				String urlStreet = URLEncoder.encode(newStreet, "utf-8");
				apiRequest = apiRequest + "&newStreet=" + urlStreet;
			}
			
			if (!newCity.equals("")) {
				String urlCity = URLEncoder.encode(newCity, "utf-8");
				apiRequest = apiRequest + "&newCity=" + urlCity;
			}
			
			if (!newRegion.equals("")) {
				String urlRegion = URLEncoder.encode(newRegion, "utf-8");
				apiRequest = apiRequest + "&newRegion=" + urlRegion;
			}
			
			if (!newCountry.equals("")) {
				String urlCountry = URLEncoder.encode(newCountry, "utf-8");
				apiRequest = apiRequest + "&newCountry=" + urlCountry;
			}

			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			String code = RestClient.fetchFields(apiRequest, new String[]{"code"})[0];
			if (code.equals("0")) {
				status = true;
			}
			AppLogger.logDebug("ValidateAPIRequest", "The hotspot was modified: " + status);
		
		} catch (Exception e) {
			
		}
		
		return status;
	}
	
	/**
	 * Get device information
	 * @param baseUrl
	 * @param pName
	 * @param pPwd
	 * @param deviceId
	 * @return code, username, email and country
	 */
	public static String[] getDeviceInfo(String baseUrl, String pName, 
			String pPwd, String deviceId) {
		String status[] = null;
		
		try {
			String apiRequest = baseUrl + "/getDeviceInfo" + 
				"?pName=" + encode(pName) + "&pPwd=" + encode(pPwd) + "&deviceId=" + deviceId;
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(
					apiRequest,	new String[]{"code", "username", "email",
						"country"});
		} catch (Exception e){
		}
		
		return status;
	}
	
	/**
	 * Get the DID number for a new contact
	 * @param baseUrl
	 * @param pName
	 * @param pPwd
	 * @param username
	 * @param userPwd
	 * @param userCountryIso
	 * @param contactNumber
	 * @param contactCountryIso
	 * @return code and didNumber
	 */
	public static String[] getDidNewContact(String baseUrl, String pName, String pPwd,
			String username, String userPwd, String userCountryIso, String contactNumber,
			String contactCountryIso) {
		String status[] = null;
		
		try {
			String apiRequest = baseUrl + "/getDIDNewContact" + 
				"?pName=" + encode(pName) +	"&pPwd=" + encode(pPwd) + "&username=" + encode(username) + "&userpwd=" +
				encode(userPwd) + "&userCountryIso=" + userCountryIso + "&contactNumber=" + 
				encode(contactNumber) + "&contactCountryIso=" + contactCountryIso;
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(
					apiRequest,	new String[]{"code", "didNumber"});
		} catch (Exception e){
		}
		
		return status;
	}
	
	/**
	 * Send a SMS message
	 * @param baseUrl
	 * @param method Prefix of the SMS endpoint, "send" when empty
	 * @param n The product name
	 * @param p The product password
	 * @param username
	 * @param password
	 * @param userCountry
	 * @param contactNumber
	 * @param countryIso
	 * @param message
	 * @param contactName
	 * @return code and didNumber
	 */
	public static String[] sendSms(String baseUrl, String method, String n, String p, 
			String username, String password, String userCountry, String contactNumber,
			String countryIso, String message, String contactName) {
		String status[] = null;
		
		if (method.equals("")) {
			method = "send";
		}
		
		try {
			
			String apiRequest = baseUrl + "/" + method + "SMS" +
				"?pName=" + encode(n) +	"&pPwd=" + encode(p) + 
				"&username=" + encode(username) + "&userpwd=" + encode(password) +
				"&userCountryIso=" + userCountry + "&contactNumber=" + 
				encode(contactNumber) + "&contactCountryIso=" + countryIso; 
			String urlMessage = URLEncoder.encode(message, "utf-8");
			apiRequest += "&message=" + urlMessage;
			
			if (!contactName.equals("")) {
				apiRequest += "&contactName=" + encode(contactName);
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(
					apiRequest,	new String[]{"code", "didNumber"});
			
		} catch (Exception e){
		}
		
		return status;
	}
	
	/**
	 * Perform the request to log in a device
	 * @param baseUrl The url of the server
	 * @param endPoint To determine the request
	 * @param pname The product name
	 * @param ppwd The password
	 * @param username The user name
	 * @param userpwd The user password
	 * @param deviceid The device id
	 * @param phoneNumber The phone number
	 * @param device The type of device
	 * @param version Of the device
	 * @param protocol The protocol
	 * @param language The language
	 * @param app_version The version of the application
	 * @param satellite The satellite
	 * @return userkey, message, VOIPNumber, code and UploadPhones
	 */
	public static String[] loginDevice(String baseUrl, String endPoint, String pname,
			String ppwd, String username, String userpwd, String deviceid, String phoneNumber,
			String device, String version, String protocol, String language,
			String app_version, String satellite) {
		String status[] = null;
		
		try {
			String apiRequest = baseUrl + "/" + endPoint + "?pname=" + encode(pname) + 
				"&ppwd=" + encode(ppwd) + "&username=" + encode(username) + "&userpwd=" + encode(userpwd) +
				"&deviceid=" + deviceid + "&device=" + device + "&deviceVersion=" + version + 
				"&protocol=" + protocol + "&language=" + language + "&version="+ app_version + 
				"&satellite=" + satellite;
			
			if (!phoneNumber.equals("")) {
				apiRequest += "&phoneNumber=" + phoneNumber;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(
					apiRequest,	new String[]{"userkey", "message", "VOIPNumber",
						"code", "UploadPhones"});
		} catch (Exception e){
		}
		
		return status;
	}
	 
	/**
	 * Register the user
	 * @param baseUrl The url of the server
	 * @param endPoint To determine the request
	 * @param pName The product name
	 * @param pPwd The password
	 * @param userName The user name
	 * @param userPwd The user password
	 * @param deviceId The device id
	 * @param phoneNumber The phone number
	 * @param device The type of device
	 * @param deviceVersion Of the device
	 * @param protocol The protocol
	 * @param language The language
	 * @param email The email
	 * @param country The country
	 * @param appVersion The version of the application
	 * @param satellite The satellite
	 * @param newDeviceId The new device id
	 * @return code, userkey, message and deposit (register) or balance
	 */
	public static String[] registerUser(String baseUrl, String endPoint, String pName, String pPwd,
			String userName, String userPwd, String deviceId, String phoneNumber, String device,
			String deviceVersion, String protocol, String language, String email, String country,
			String appVersion, String satellite, String newDeviceId) {
		String status[] = null;
		
		try {
			// construct our request
			String apiRequest = baseUrl + "/" + endPoint + 
				"?pName=" + encode(pName) + "&pPwd=" + encode(pPwd) +
				"&userName=" + encode(userName) + "&userPwd=" + encode(userPwd) + "&deviceId=" + deviceId + 
				"&device=" + device + "&deviceVersion=" + deviceVersion + "&protocol=" + protocol + 
				"&language=" + language + "&version="+ appVersion + "&satellite=" + satellite + 
				"&userCountry=" + country;
			
			if (!phoneNumber.equals("")) {
				apiRequest += "&phoneNumber=" + phoneNumber;
			}
			
			String urlEmail = URLEncoder.encode(email, "utf-8");
			apiRequest += "&email=" + urlEmail;
			
			if (!newDeviceId.equals("")) {
				apiRequest += "&newDeviceId=" + newDeviceId;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchFields(
					apiRequest,	new String[]{"code", "userkey", "message",
						(endPoint.equals("register"))?"deposit":"balance"});
			
		} catch (Exception e){ 
		}
		
		return status;
	}
	
	/**
	 * Get the servers
	 * @param baseUrl
	 * @param pName
	 * @param pPwd
	 * @return server information
	 * apicode
	 * active
	 * delete
	 * ipAddress
	 * iaxPort
	 * sipPort
	 * updateDate
	 */
	public static String[][] updateServers(String baseUrl, String pName, String pPwd) {
		String[][] status = null;
		
		try {
			String apiRequest = baseUrl + "/updateServers" + 
				"?pName=" + encode(pName) + "&pPwd=" + encode(pPwd) + "&lastUpdate=0" + "&page=0";
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchRecords(apiRequest, new String[]{"apiCode", 
				"active", "delete", "ipAddress", "iaxPort", "sipPort", "updateDate"},
				"ServerCount", "ServerDetails");
		} catch(Exception e){
    	}
		
		return status;
	}
	
	/**
	 * Validate a promo code
	 * @param baseUrl
	 * @param pName The product name
	 * @param pPwd The password
	 * @param username The user name
	 * @param userPwd The user password
	 * @param promo The promotion name
	 * @return the payment records
	 * amount
	 * type
	 * bonus
	 */
	public static String[][] validatePromoCode(String baseUrl, String pName, 
			String pPwd, String username, String userPwd, String promo) {
		String[][] status = null;
		try {
			String apiRequest = baseUrl + "/validatePromoCode" + "?pname=" + encode(pName) + 
				"&ppwd=" + encode(pPwd) + "&username=" + encode(username) + "&userPwd=" + encode(userPwd);
			
			String urlPromo = promo;
			if (!promo.equals("")) {
				urlPromo = URLEncoder.encode(promo, "utf-8");
			}
			apiRequest += "&promo=" + urlPromo;
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = RestClient.fetchRecords(
					apiRequest,	new String[]{"amount", "type", "bonus"},
					"paymentsCount", "payments");
			
		} catch (Exception e){
		}
		
		return status;
	}
	
	/**
	 * Verify if the SSID already exists in the remote database
	 * @param baseUrl
	 * @param pname
	 * @param ppwd
	 * @param ssid
	 * @return true if the hotspot is not known yet
	 */
	public static boolean isNewHotspot(String baseUrl, String pname, 
			String ppwd, String ssid) {
		boolean status = false;
		try {
			String apiRequest = baseUrl + "/isExistingHotspot" + 
				"?pname=" + encode(pname) + "&ppwd=" + encode(ppwd) + 
				"&ssid=" + encode(ssid);
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			status = false;
			
			if (!RestClient.checkKnown(apiRequest)) {
				status = true;
			} else {
				status = false;
			}
		} catch(Exception e) {
		}
		return status;
	}
			
	/**
	 * Upload the contacts
	 * @param baseUrl
	 * @param pname
	 * @param ppwd
	 * @param username
	 * @param req
	 * @return true if the server returned code 0
	 */
	public static boolean uploadPhones(String baseUrl, String pname, 
			String ppwd, String username, String req) {
		boolean status = false;
		try {
			String apiRequest = baseUrl + "/uploadPhones" + 
				"?pname=" + encode(pname) + "&ppwd=" + encode(ppwd) + 
				"&username=" + encode(username) + req;
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			
			String set = RestClient.fetchFields(
					apiRequest,	new String[]{"code"})[0];
			
			if (set.equals("0")) {
				status = true;
			} else {
				status = false;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "cb uploaded: " + status);
			
		} catch (Exception e) {
		}
		
		return status;
	}
	
	/**
	 * Delete a contact from the remote database
	 * @param baseUrl
	 * @param pname
	 * @param ppwd
	 * @param username
	 * @param userpwd
	 * @param contactNumber
	 * @return true if the server returned code 0
	 */
	public static boolean deleteContact(String baseUrl, String pname, 
			String ppwd, String username, String userpwd, String contactNumber) {
		boolean status = false;
		try {
			String apiRequest = baseUrl + "/deleteContact" + 
				"?pname=" + encode(pname) + "&ppwd=" + encode(ppwd) + 
				"&username=" + encode(username) + "&userpwd=" + encode(userpwd) +
				"&contactNumber=" + encode(contactNumber);
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			String set = RestClient.fetchFields(apiRequest, new String[]{"code"})[0];
			
			if (set.equals("0")) {
				status = true;
			} else {
				status = false;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "del contact: " + status);
			
		} catch (Exception e) {
			
		}
		
		return status;
	}
	
	/**
	 * Delete the call history from the remote database
	 * @param baseUrl
	 * @param pname
	 * @param ppwd
	 * @param username
	 * @param userPwd
	 * @return true if the server returned code 0
	 */
	public static boolean deleteHistory(String baseUrl, String pname, 
			String ppwd, String username, String userPwd) {
		boolean status = false;
		
		try {
			String apiRequest = baseUrl + "/deleteHistory" +	"?pname=" + encode(pname) + 
				"&ppwd=" + encode(ppwd) + "&username=" + encode(username) + "&userpwd=" + encode(userPwd);
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			
			String set = RestClient.fetchFields(
					apiRequest,	new String[]{"code"})[0];
			
			if (set.equals("0")) {
				status = true;
			} else {
				status = false;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "del calls: " + status);
		} catch (Exception e) {
			
		}
		
		return status;
	}
	
	/**
	 * Delete the SMS history for a contact from the remote database
	 * @param baseUrl The server name
	 * @param pname The product name
	 * @param ppwd The product password
	 * @param username The username
	 * @param userPwd The password of the user
	 * @param contactNumber The contact number
	 * @return true if the server returned code 0
	 */
	public static boolean deleteContactSms(String baseUrl, String pname, 
			String ppwd, String username, String userPwd, String contactNumber) {
		boolean status = false;
		
		try {
			String apiRequest = baseUrl + "/deleteContactSMS" + 
				"?pname=" + encode(pname) + "&ppwd=" + encode(ppwd) + 
				"&username=" + encode(username) + "&userpwd=" + encode(userPwd) +
				"&contactNumber=" + encode(contactNumber);
			
			AppLogger.logDebug("ValidateAPIRequest", "apiRequest: " + withoutQuery(apiRequest));
			
			String set = RestClient.fetchFields(
					apiRequest,	new String[]{"code"})[0];
			
			if (set.equals("0")) {
				status = true;
			} else {
				status = false;
			}
			
			AppLogger.logDebug("ValidateAPIRequest", "del contact sms: " + status);
			
		} catch (Exception e) {
			
		}
		
		return status;
	}
}
