package com.meltaria.roamaside;

import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.ui.HowitIncoming_x;
import com.meltaria.roamaside.ui.InfoAbout;
import com.meltaria.roamaside.ui.InfoAccount;
import com.meltaria.roamaside.ui.InfoCDR;
import com.meltaria.roamaside.ui.InfoLegal;
import com.meltaria.roamaside.ui.InfoTabRates;
import com.meltaria.roamaside.ui.InfoTerms;
import com.meltaria.roamaside.ui.OtherApps;
import com.meltaria.roamaside.ui.Welcome_x;

import java.util.Locale;

/**
 * The AppConfig holds the application wide configuration, filled in by its constructor.
 * 
 */
public final class AppConfig 
{

	/**
	 * Static initialisers below read this when the class loads, so changing it later leaves
	 * apiBaseUrl and paymentUrl as they were. Hosts and loginUrl set in the constructor use its
	 * value at construction time.
	 */
	public static Boolean testMode = false;
    public static Boolean premiumMode = false;

    public static String packageName  = "com.meltaria.roamaside";
    public static String contentProvider  = "com.meltaria.roamaside.toolbox.databasecprovider";
    public static String appName;
    public static String gcmSenderId;    
    public static int centsAddedMessageResId;
    
    public static final String apiBaseUrl = testMode ? "http://test.api.service.example" : "https://api.service.example";

    /**
     * Fixed when the class loads. With premiumMode false this is 2, and setting premiumMode
     * afterwards does not change it.
     */
    public static int maxRetries = premiumMode ? 5 : 2;
    public static int retryCount;
    public static int retryDelay = 0;
    public static String paymentUrl = testMode
            ? "http://alpha.service.example/pay_by_https.rhtml"
            : "https://www.service.example/pay_by_https.rhtml";
    public static int buttonResId = R.drawable.btn_orange;
    public static int backgroundResId;
    public static int logoBwResId;
    public static int logoResId;
    public static int appIconResId;
    public static String uploadUrl;
    public static String imageBaseUrl;
    public static int termsResId = 0;

    public static Boolean experimentalUi = false;
    public static Boolean autoLogin;
    public static Boolean autoLoginDefault = true;
    public static Boolean legacyMode;
    public static Boolean showBalance;
    public static Boolean promoEnabled;
    public static Boolean betaFeatures;
    public static Boolean historyEnabled;
    public static Boolean autoRenew;
    public static Boolean showMenu;
    public static Boolean smsEnabled;
    public static Boolean richNotifications;
    public static Boolean notificationsEnabled;    

    // Menu def
    public static int imIconResId;
    public static int smsIconResId;
    public static int smsPlusIconResId;
    public static Object[][] menuItems;
    public static Boolean dualSim;    
    public static String homepageUrl = "";
    public static String faqUrl = "";
    public static String aboutText = "";
    public static String brandName = "Acmetel";

    public static Boolean allowPrepaid = false;
    public static Boolean allowCredit = false;
    public static Boolean allowRefund = true;
    public static Boolean showPurchaseHistory;
    public static Boolean showHowItWorks;
    public static Boolean showTerms;
    public static Boolean showShare;
    public static Boolean showAbout;
    /** Shows the user's VoIP number (pref tribapp_my_voip_num) on the main screen. */
    public static Boolean showVoipNumber = true;
    /** Offers the Config (settings) entry in the main screen's options menu. */
    public static Boolean allowPurchases = true;
    /** Shows the inbound-calls tab of the call history. */
    public static Boolean showInbound = true;
    /** Leaves out the change-login warning when the account's login is changed. */
    public static Boolean skipLoginWarning = false;

    // Payment
    public static String[] purchaseOptions;
    public static String paymentDescription = "";
    public static String paymentEmail = "";
    public static String serviceSecret;
    public static float creditThreshold;
    /** The refill option of the pay-as-you-go screen; empty hides its refill button. */
    public static String refillOption = "visamc";
    public static String marketUrl = "https://market.android.com/details?id=com.meltaria.ycallbusiness&amp;feature=search_result";
    public static int purchaseLimit = 100000;
    public static String supportPhone = "15555550123";

    public static int displayMode;
    public static int defaultCreditCardNumber;
    public static int listLimit;
    public static String pendingToken;
    public static String pendingEmail;
    public static Boolean offlineSupport;
    public static Boolean showRates;

    /**
     * Each menu row is {title string id, icon drawable id, activity class}. The balance row has a
     * null class.
     */
    private static final Object[] menuMyAccount={ R.string.menu_my_account, R.drawable.icon_menu_myaccount, InfoAccount.class};
    private static final Object[] menuBalance={ R.string.menu_info_balance, R.drawable.icon_menu_money, null};
    private static final Object[] menuCallHistory={ R.string.infoCDR , R.drawable.icon_menu_lastcalls, InfoCDR.class};
    private static final Object[] menuRates={ R.string.menu_rates, R.drawable.icon_menu_rates, InfoTabRates.class };
    private static final Object[] menuHowItWorks={ R.string.howitworks, R.drawable.icon_menu_howitworks, Welcome_x.class };
    private static final Object[] menuHowItWorksIncoming={ R.string.howitworks, R.drawable.icon_menu_howitworks, HowitIncoming_x.class };
    private static final Object[] menuAbout={ R.string.about, R.drawable.icon_menu_about, InfoAbout.class };
    private static final Object[] menuTerms={ R.string.terms, R.drawable.icon_menu_terms, InfoTerms.class };
    private static final Object[] menuLegal={ R.string.legal_information, R.drawable.icon_menu_terms, InfoLegal.class };
    private static final Object[] menuOtherApps={ R.string.other_apps, R.drawable.icon_menu_about, OtherApps.class};
    public static String aboutPageKey;
    public static String appKey;
    public static String loginUrl;
    public static String supportEmail;
    public static String twitterShareUrl = "";
    public static String facebookShareUrl = "";
    public static String placeholderText;
    public static String imServerHost;
    /** The red button drawable of the IM screens (cancel). */
    public static int RED_BUTTON = R.drawable.btn_lightred;
    /** The subject string of the IM invitation email. */
    public static int INVITE_EMAIL_SUBJECT = R.string.im_invite_subject;
    /** The text string of the IM invitation email; takes the user name. */
    public static int INVITE_EMAIL_TEXT = R.string.im_invite_text;
    public static String yulServerHost;
    /** The SIP port of the gateways. */
    public static int pageSize = 5060;
    public static String domainName;
    public static String partnerId;
    public static String notificationTag;
    public static String appNameUpper;

    // faux constructor, sets the static configuration values
	public AppConfig()
	{
        AppLogger.logVerbose("TribConfig", "+TribConfig");
        AppLogger.logDebug("TribConfig", "partner #" + Integer.toString(17));

        gcmSenderId = "YOUR_GCM_SENDER_ID";
        allowPrepaid = true;
        allowCredit = true;
        purchaseOptions = new String[]{"20 USD", "40 USD"};
        paymentDescription = "RoamAside purchase";
        paymentEmail = "payment@brand.example";            
        legacyMode = false;
        // Overrides the btn_orange value from the class initialiser, as brandName and the purchase
        // flags below override theirs.
        buttonResId = R.drawable.btn_roamaside;
        backgroundResId = R.drawable.bg_roamaside;
        // Nine rows in this order. The incoming variant of the how-it-works row is used, not
        // menuHowItWorks.
        menuItems = new Object[][]{menuMyAccount, menuBalance, menuCallHistory, menuRates, menuHowItWorksIncoming, menuOtherApps, menuAbout, menuTerms, menuLegal}; 
        offlineSupport = true;
        historyEnabled = true;
        autoRenew = false;
        notificationsEnabled = false;
        showRates = true;
        dualSim = false;
        // Reset to 0 on each construction.
        retryCount = 0;
        uploadUrl = "http://www.service.example/upload.php";
        imageBaseUrl = "http://www.service.example/u/";
        promoEnabled = true;
        appName = "Roamaside";
        appKey = "roamaside";
        serviceSecret = "YOUR_SERVICE_SECRET";
        aboutPageKey = "info_about_roamaside";
        homepageUrl = "http://www.brand.example";
        faqUrl = "http://www.brand.example/faq.rhtml";
        aboutText = "";            
        brandName = "RoamAside";
        appNameUpper = "ROAMASIDE";
        betaFeatures = false;
        // Depends on testMode at construction time. TribMService copies this once, so a later
        // change here does not reach that service.
        imServerHost = testMode ? "test.service.example" : "im.service.example";
        domainName = "service.example";
        notificationTag = "TribM";
        showPurchaseHistory = false;
        showHowItWorks = false;
        showTerms = false;
        showAbout = false;
        showMenu = true;            
        listLimit = 25;
        yulServerHost = testMode ? "test.service.example" : "yul.service.example";
        appIconResId = R.drawable.icon_roamaside;
        logoResId = R.drawable.logo_roamaside;
        logoBwResId = R.drawable.logo_bw_roamaside;
        partnerId = "101";
        creditThreshold = 50;
        loginUrl = testMode
                ? "http://alpha.service.example/index.rhtml?l=login&p=password&m=lightbuy&s=&z=language"
                : "https://www.service.example/index.rhtml?l=login&p=password&m=lightbuy&s=&z=language";
        pendingToken = "";
        pendingEmail = "";
        supportEmail = "support@brand.example";

        // Takes the first two characters of the locale string, e.g. "fr_CA" gives "fr". A locale
        // string shorter than two characters throws StringIndexOutOfBoundsException.
        String lang = Locale.getDefault().toString().substring(0, 2);
        if (lang.equals("fr"))
        {
            // Any French locale gets the French terms; every other language falls back to English.
            termsResId = R.raw.terms_roamaside_fr;
        }
        else 
        {
            termsResId = R.raw.terms_roamaside_en;
        }
        
        twitterShareUrl = "http://twitter.com/home?status=I kill roaming fees with http://www.brand.example";
        facebookShareUrl = "http://www.facebook.com/share.php?u=http://www.brand.example";
        showShare = false;
        autoLogin = true;
        showBalance = true;
        smsEnabled = true;
        centsAddedMessageResId = R.string.cents_have_been_added_x;
        imIconResId = R.drawable.icon_im_meltaria;
        smsIconResId = R.drawable.icon_sms;
        smsPlusIconResId = R.drawable.icon_sms_plus;
        richNotifications = true;
        AppLogger.logVerbose("TribConfig","-TribConfig");      
	}
}
