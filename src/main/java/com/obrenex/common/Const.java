/*
 * Holds every server endpoint and outside web link the app uses, as string constants. Most
 * endpoint constants are built by appending a path segment to one shared user-API prefix, so
 * moving the API means editing only that prefix; the remaining links are written out in full.
 * Every field is a static final String built from literals, so each is a compile-time constant
 * that Java copies into any class that reads it, and such classes must be rebuilt after a value
 * here changes.
 */
package com.obrenex.common;

/**
 * Declares only static constants and no constructor, so Java supplies a public no-argument one; an
 * instance can be created but carries no state.
 */
public class Const {
    /**
     * Unlike every other constant here, this holds only a host name, with no scheme and no path.
     */
    public static final String URL_KEPLER = "www.platform.example";
    /**
     * Shared prefix for every constant from URL_login through URL_Deletemessages. It ends with a
     * slash, so each of them appends a bare segment; for example, URL_login becomes this prefix
     * followed by login.
     */
    public static final String URL_BASE = "https://portal.example/apis/1/user/";
    /**
     * Site root rather than the API prefix. No constant in this file is derived from it, and the
     * AboutContent links further down repeat the same host in full, so changing this value leaves
     * them untouched.
     */
    public static final String URL_BASE_PROFILE = "https://portal.example/";
    public static final String URL_login = URL_BASE+"login";
    public static final String URL_vendorsignup = URL_BASE+"vendorsignup";
    /**
     * Ends with an empty FollowerId query parameter, so the URL is complete only once a follower
     * id is appended to it.
     */
    public static final String URL_Profile_Pic = URL_BASE+"uploadprofilepic?FollowerId=";
    /**
     * Resolves to exactly the same string as URL_Profile_Pic, but the two are separate constants,
     * so editing one does not change the other.
     */
    public static final String URL_Profile_UpdatePic = URL_BASE+"uploadprofilepic?FollowerId=";
    public static final String URL_Getcounselormessages = URL_BASE+"getcounselormessages";
    public static final String URL_Searchcounselormessages = URL_BASE+"searchcounselormessages";
    public static final String URL_Getmessages = URL_BASE+"getinboxmessages";
    public static final String URL_Viewmessages = URL_BASE+"openinboxmessage";
    public static final String URL_GetmessagesDetails = URL_BASE+"getmessagedetail";
    public static final String URL_ValidateEmail = URL_BASE+"ValidateEmail";
    public static final String URL_ChangePassword = URL_BASE+"changepassword";
    public static final String URL_Getprofileinfo = URL_BASE+"getfollowerinfo";
    public static final String URL_Logout = URL_BASE+"logout";
    public static final String URL_Dashboard = URL_BASE+"getdashboard";
    public static final String URL_Profile = URL_BASE+"profileupdate";
    public static final String URL_Settings = URL_BASE+"settingupdate";
    public static final String URL_SignUp = URL_BASE+"signup";
    public static final String URL_Common = URL_BASE+"/getcommondata";
    public static final String URL_Varifyuniqueid = URL_BASE+"varifyuniqueid";
    public static final String URL_Forget = URL_BASE+"forgotpassword";
    public static final String URL_Refervendor = URL_BASE+"refervendor";
    public static final String URL_Sharemessages = URL_BASE+"messageshare";
    public static final String URL_Getpresidentmessage = URL_BASE+"getpresidentmessage";
    public static final String URL_getsccvendors = URL_BASE+"getsccvendors";
    public static final String URL_news = URL_BASE+"getnews";
    public static final String URL_newsdetail = URL_BASE+"getnewsdetail";
    public static final String URL_privatenews = URL_BASE+"getprivatenews";
    public static final String URL_privatenewsdetail = URL_BASE+"getprivatenewsdetail";
    public static final String URL_news_Fav = URL_BASE+"getfavnews";
    public static final String URL_privatenews_Fav = URL_BASE+"getfavprivatenews";
    public static final String URL_newsFAV_UNFAV = URL_BASE+"newsfavunfav";
    public static final String URL_privatenewsFAV_UNFAV = URL_BASE+"privatenewsfavunfav";
    public static final String URL_ReadNotifications = URL_BASE+"notificationread";
    public static final String URL_Getmemberbenefits = URL_BASE+"getmemberbenefits";
    public static final String URL_getoffersanddeals = URL_BASE+"getoffersanddeals";
    public static final String URL_getofferanddealdetail = URL_BASE+"getofferanddealdetail";
    public static final String URL_GetNotifications = URL_BASE+"getnotifications";
    public static final String URL_InsertpaymentMethods = URL_BASE+"paymentmethodinsert";
    public static final String URL_GetpaymentMethods = URL_BASE+"getpaymentmethods";
    public static final String URL_PaymentmethodDelete = URL_BASE+"paymentmethoddelete";
    public static final String URL_Setprimary = URL_BASE+"paymentmethodsetprimary";
    public static final String URL_offerlikedislike= URL_BASE+"offerlikedislike";
    public static final String URL_BuyPremimumMembership= URL_BASE+"BuyPremimumMembership";
    public static final String URL_Getdirectories= URL_BASE+"getdirectories";
    public static final String URL_Getdocuments= URL_BASE+"getdocuments";
    public static final String URL_Getdirectoriesbyname= URL_BASE+"getdirectoriesbyname";
    public static final String URL_Viewdocuments= URL_BASE+"documentviewinsert";
    public static final String URL_GetRes_documents= URL_BASE+"getrestricteddocuments";
    public static final String URL_GetMin_documents= URL_BASE+"getminutesofmeeting";
    public static final String URL_ViewMin_documents= URL_BASE+"momviewinsert";
    public static final String URL_ViewRes_documents= URL_BASE+"restricteddocviewinsert";
    public static final String URL_Getinvolvedadd= URL_BASE+"getinvolvedadd";
    public static final String URL_GetRepresentativeContacts= URL_BASE+"getrepresentatives";
    public static final String URL_GETInvolved= URL_BASE+"getinvolvebyemail";
    public static final String URL_Searchrepresentatives= URL_BASE+"searchrepresentatives";
    public static final String URL_Getaboutus= URL_BASE+"getaboutdetail";
    public static final String URL_Getvendors= URL_BASE+"getvendors";
    public static final String URL_getEvents= URL_BASE+"getevents";
    public static final String URL_getEventsDetails= URL_BASE+"geteventdetail";
    public static final String URL_Getresources= URL_BASE+"getresources";
    public static final String URL_getboardmembers= URL_BASE+"getboardmembers";
    public static final String URL_getsscchapter= URL_BASE+"getsscchapter";//sikh chamber chapter
    public static final String URL_Getresourcesdetail= URL_BASE+"getresourcesdetail";
    public static final String URL_getpreferredvendorCategory= URL_BASE+"getpreferredvendorCategory";
    public static final String URL_getpreferredvendors= URL_BASE+"getpreferredvendors";
    public static final String URL_AttendEvents= URL_BASE+"eventattendeeinsert";
    public static final String URL_ResourcesSearch= URL_BASE+"searchresources";
    public static final String URL_Sharenewscount= URL_BASE+"newsshare";
    public static final String URL_Shareprivatenewscount= URL_BASE+"privatenewsshare";
    public static final String URL_Invitation= URL_BASE+"sendfriendinvitation";
    public static final String URL_getUserPackages= URL_BASE+"getUserPackages";
    public static final String URL_Contact_us= URL_BASE+"contactus";
    public static final String URL_Deletemessages= URL_BASE+"messagedelete";

    /**
     * The links from here down are written out in full and depend on neither URL_BASE nor
     * URL_BASE_PROFILE; several of them point to other hosts entirely.
     */
    public static final String DONATION_LINK = "https://donate.example/donate/";
    public static final String APP_DOWNLOAD = "https://portal.example/AboutContent/Download";
    public static final String APP_WEBSITE= "http://www.association.example/";
    public static final String APP_FACEBOOK= "https://www.facebook.com/exampleassociation";
    public static final String APP_TWITTER= "https://twitter.com/exampleassociation";
    public static final String APP_UPCOMING= "https://soon.portal.example/comingsoon.html";
    public static final String PRIVACY_LINK= "https://portal.example/AboutContent/privacypolicy";
    public static final String TERM_LINK= "https://portal.example/AboutContent/termsandcondition";
    public static final String EULA_LINK= "https://portal.example/AboutContent/eula";

}
