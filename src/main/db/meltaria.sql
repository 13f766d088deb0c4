-- The prepopulated database meltaria.db, shipped gzipped as the asset zipPrepoDB (the build makes
-- it from this file: see the "prepo-db" step of pom.xml). It holds the tables DatabaseHelper does
-- not create, with every column of DatabaseCProvider's projection maps, and the reference rows of
-- the dialling rules for a set of countries. user_version stays 0, so that DatabaseHelper.onCreate
-- adds its own tables on the first open.

-- Reference tables --------------------------------------------------------------------------------

CREATE TABLE country (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, name VARCHAR(60),
    ISOCode VARCHAR(2), telephonyCode VARCHAR(6), IDDPrefix VARCHAR(6), NDDPrefix VARCHAR(6),
    minimumDigits INTEGER, phoneFormat VARCHAR(30), aliasSet_uid INTEGER,
    maximumNumberOfDigits INTEGER, regionName VARCHAR(60), lastUpdate INTEGER DEFAULT 0);

-- Every prefix a dialled number may start with, country code included, and its country. Countries
-- that share a country code (1, 7) list their area codes; the others list the country code alone.
CREATE TABLE countryareacode (id INTEGER PRIMARY KEY AUTOINCREMENT, country_uid INTEGER,
    areaCode VARCHAR(8), name VARCHAR(60), completeAreaCode VARCHAR(10), apiCode INTEGER);

-- isZeroNationalOnly = 1: a leading 0 of the national number is dropped after the country code.
CREATE TABLE countryDial (id INTEGER PRIMARY KEY AUTOINCREMENT, ISOCode VARCHAR(2),
    telephonyCode VARCHAR(6), isZeroNationalOnly CHAR(1) DEFAULT '0');
-- International (IDD) and national (NDD) dialling prefixes, one row each.
CREATE TABLE countryDialInternational (id INTEGER PRIMARY KEY AUTOINCREMENT,
    telephonyCode VARCHAR(6), IDD VARCHAR(6));
CREATE TABLE countryDialNational (id INTEGER PRIMARY KEY AUTOINCREMENT,
    telephonyCode VARCHAR(6), NDD VARCHAR(6));

-- Tables the app fills from the server or at run time ----------------------------------------------

CREATE TABLE balance (id INTEGER PRIMARY KEY AUTOINCREMENT, prepaid INTEGER DEFAULT 0,
    planName VARCHAR(40), planStartDate VARCHAR(20), planEndDate VARCHAR(20),
    planInMinutes INTEGER, planOutMinutes INTEGER, planInMinutesRem INTEGER,
    planOutMinutesRem INTEGER);
CREATE TABLE cdr (id INTEGER PRIMARY KEY AUTOINCREMENT, calldate INTEGER, src VARCHAR(20),
    dst VARCHAR(20), duration INTEGER, callType INTEGER, rate VARCHAR(10), cost VARCHAR(10),
    ISOCode VARCHAR(2));
CREATE TABLE rates (id INTEGER PRIMARY KEY AUTOINCREMENT, CountryId INTEGER,
    CountryName VARCHAR(40), CountryShName VARCHAR(40), CountryIso VARCHAR(10),
    subCountry VARCHAR(20), partnerRate INTEGER, apiCode INTEGER);
CREATE TABLE hotspot (id INTEGER PRIMARY KEY AUTOINCREMENT, apiCode INTEGER, ssid VARCHAR(40),
    mac VARCHAR(20), longitude REAL, latitude REAL, qos INTEGER, lastUpdate INTEGER);
CREATE TABLE myhotspot (id INTEGER PRIMARY KEY AUTOINCREMENT, apiCode INTEGER, ssid VARCHAR(40),
    mac VARCHAR(20), longitude REAL, latitude REAL, qos INTEGER, lastUpdate INTEGER,
    street VARCHAR(60), city VARCHAR(40), region VARCHAR(40), country VARCHAR(40));
CREATE TABLE hotspotUpdate (id INTEGER PRIMARY KEY AUTOINCREMENT, reqTopLeftLng REAL,
    reqBottomRightLng REAL, reqTopLeftLat REAL, reqBottomRightLat REAL, lastUpdate INTEGER,
    reqDate INTEGER);
CREATE TABLE modifTable (id INTEGER PRIMARY KEY AUTOINCREMENT, tableName VARCHAR(40),
    lastUpdate INTEGER);
CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER, wizard TEXT,
    display_name TEXT, priority INTEGER, acc_id TEXT NOT NULL DEFAULT '', reg_uri TEXT,
    mwi_enabled INTEGER, publish_enabled INTEGER, reg_timeout INTEGER, ka_interval INTEGER,
    pidf_tuple_id TEXT, force_contact TEXT, allow_contact_rewrite INTEGER,
    contact_rewrite_method INTEGER, contact_params TEXT, contact_uri_params TEXT,
    transport INTEGER, use_srtp INTEGER, proxy TEXT, realm TEXT, scheme TEXT, username TEXT,
    datatype INTEGER, data TEXT);
CREATE TABLE calllogs (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numberlabel TEXT,
    numbertype INTEGER, date INTEGER, duration INTEGER, new INTEGER, number TEXT, type INTEGER);
CREATE TABLE outgoingfilters (id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER,
    account INTEGER, matches TEXT, replace TEXT, action INTEGER);
CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, receiver TEXT,
    contact TEXT, body TEXT, mime_type TEXT, type INTEGER, date INTEGER, status INTEGER,
    read INTEGER);

-- Reference rows -----------------------------------------------------------------------------------

-- uid, name, ISO, country code, IDD, NDD, national number digits min/max, format, short name
INSERT INTO country (uid, name, ISOCode, telephonyCode, IDDPrefix, NDDPrefix, minimumDigits,
    maximumNumberOfDigits, phoneFormat, regionName) VALUES
 (1, 'Australia', 'AU', '61', '0011', '0', 9, 9, '# #### ####', 'Australia'),
 (2, 'Belgium', 'BE', '32', '00', '0', 8, 9, '### ## ## ##', 'Belgium'),
 (3, 'Brazil', 'BR', '55', '00', '0', 10, 11, '## #####-####', 'Brazil'),
 (4, 'Canada', 'CA', '1', '011', '1', 10, 10, '(###) ###-####', 'Canada'),
 (5, 'China', 'CN', '86', '00', '0', 10, 11, '### #### ####', 'China'),
 (6, 'Denmark', 'DK', '45', '00', '', 8, 8, '## ## ## ##', 'Denmark'),
 (7, 'Egypt', 'EG', '20', '00', '0', 9, 10, '## #### ####', 'Egypt'),
 (8, 'Finland', 'FI', '358', '00', '0', 6, 10, '## ### ####', 'Finland'),
 (9, 'France', 'FR', '33', '00', '0', 9, 9, '# ## ## ## ##', 'France'),
 (10, 'Germany', 'DE', '49', '00', '0', 7, 11, '### ########', 'Germany'),
 (11, 'Greece', 'GR', '30', '00', '', 10, 10, '### ### ####', 'Greece'),
 (12, 'Hong Kong', 'HK', '852', '001', '', 8, 8, '#### ####', 'Hong Kong'),
 (13, 'India', 'IN', '91', '00', '0', 10, 10, '##### #####', 'India'),
 (14, 'Ireland', 'IE', '353', '00', '0', 7, 9, '## ### ####', 'Ireland'),
 (15, 'Italy', 'IT', '39', '00', '', 6, 11, '### #######', 'Italy'),
 (16, 'Japan', 'JP', '81', '010', '0', 9, 10, '## #### ####', 'Japan'),
 (17, 'Kenya', 'KE', '254', '000', '0', 9, 9, '### ######', 'Kenya'),
 (18, 'Luxembourg', 'LU', '352', '00', '', 6, 9, '### ###', 'Luxembourg'),
 (19, 'Malaysia', 'MY', '60', '00', '0', 8, 10, '## ### ####', 'Malaysia'),
 (20, 'Mexico', 'MX', '52', '00', '', 10, 10, '## #### ####', 'Mexico'),
 (21, 'Morocco', 'MA', '212', '00', '0', 9, 9, '### ### ###', 'Morocco'),
 (22, 'Netherlands', 'NL', '31', '00', '0', 9, 9, '## ### ####', 'Netherlands'),
 (23, 'Norway', 'NO', '47', '00', '', 8, 8, '## ## ## ##', 'Norway'),
 (24, 'Portugal', 'PT', '351', '00', '', 9, 9, '### ### ###', 'Portugal'),
 (25, 'Qatar', 'QA', '974', '00', '', 8, 8, '#### ####', 'Qatar'),
 (26, 'Russia', 'RU', '7', '810', '8', 10, 10, '### ###-##-##', 'Russia'),
 (27, 'San Marino', 'SM', '378', '00', '', 6, 10, '#### ######', 'San Marino'),
 (28, 'Senegal', 'SN', '221', '00', '', 9, 9, '## ### ## ##', 'Senegal'),
 (29, 'Singapore', 'SG', '65', '000', '', 8, 8, '#### ####', 'Singapore'),
 (30, 'Spain', 'ES', '34', '00', '', 9, 9, '### ### ###', 'Spain'),
 (31, 'Switzerland', 'CH', '41', '00', '0', 9, 9, '## ### ## ##', 'Switzerland'),
 (32, 'Tanzania', 'TZ', '255', '000', '0', 9, 9, '### ### ###', 'Tanzania'),
 (33, 'Thailand', 'TH', '66', '001', '0', 8, 9, '## ### ####', 'Thailand'),
 (34, 'Uganda', 'UG', '256', '000', '0', 9, 9, '### ######', 'Uganda'),
 (35, 'United Kingdom', 'GB', '44', '00', '0', 9, 10, '#### ######', 'UK'),
 (36, 'United States', 'US', '1', '011', '1', 10, 10, '(###) ###-####', 'USA'),
 (37, 'Vietnam', 'VN', '84', '00', '0', 9, 10, '## #### ####', 'Vietnam'),
 (38, 'Zambia', 'ZM', '260', '00', '0', 9, 9, '## ### ####', 'Zambia');

INSERT INTO countryDial (ISOCode, telephonyCode, isZeroNationalOnly)
    SELECT ISOCode, telephonyCode, CASE NDDPrefix WHEN '0' THEN '1' ELSE '0' END FROM country
    ORDER BY uid;
INSERT INTO countryDialInternational (telephonyCode, IDD)
    SELECT DISTINCT telephonyCode, IDDPrefix FROM country ORDER BY uid;
INSERT INTO countryDialNational (telephonyCode, NDD)
    SELECT DISTINCT telephonyCode, NDDPrefix FROM country WHERE NDDPrefix <> '' ORDER BY uid;

-- The area codes of the countries that share a country code
INSERT INTO countryareacode (country_uid, areaCode, name, completeAreaCode) VALUES
 (4, '403', 'Calgary', '1403'),
 (4, '416', 'Toronto', '1416'),
 (4, '418', 'Québec', '1418'),
 (4, '450', 'Montérégie', '1450'),
 (4, '514', 'Montréal', '1514'),
 (4, '604', 'Vancouver', '1604'),
 (4, '613', 'Ottawa', '1613'),
 (36, '202', 'Washington', '1202'),
 (36, '212', 'New York', '1212'),
 (36, '213', 'Los Angeles', '1213'),
 (36, '305', 'Miami', '1305'),
 (36, '312', 'Chicago', '1312'),
 (36, '415', 'San Francisco', '1415'),
 (36, '617', 'Boston', '1617'),
 (26, '495', 'Moscow', '7495'),
 (26, '812', 'Saint Petersburg', '7812'),
 (26, '9', 'Mobile', '79');
-- and the country code of every other country
INSERT INTO countryareacode (country_uid, areaCode, name, completeAreaCode)
    SELECT uid, telephonyCode, name, telephonyCode FROM country
    WHERE telephonyCode NOT IN ('1', '7') ORDER BY uid;
UPDATE countryareacode SET apiCode = id;
