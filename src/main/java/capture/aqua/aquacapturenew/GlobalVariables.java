/*
 * Public static fields carry values from one screen of the app to another for as long as the
 * process lives: one screen assigns a field and a later one reads it, with no accessors, locking
 * or reset in this class. Most fields are Strings that start as null; only a few are given an
 * initial value, and format is the one constant. In the shown code, HistoryBreakDownActivity reads
 * FirstName for its customer row and writes manual_token when its Finish button is pressed.
 */
package capture.aqua.aquacapturenew;

import org.json.JSONArray;

public class GlobalVariables {
    public static String main_service_url;
    public static String menu_type;
    public static String service_to_run;
    public static String Company_token_to_confirm;
    public static String signature_string;
    public static String payment_instruction;
    public static String view_payment_instructions;
    public static String is_customer_wallet;
    public static String customer_type;
    public static String service_name_new;
    public static String service_code_new;
    public static String company_code;
    public static String min_amount_to_pay;
    //     TRANSACTION CONFIRMATION
    public static String FirstName;
    public static String LastName;
    public static String CustomerName;
    public static String CustomerPhone;
    public static String CustomerCountry;
    public static String CustomerCreditType;
    public static  String CustomerCredit;
    public static String FraudAlert;
    public static  String FraudExplnation;
    public static  String TransactionAmount;
    public static  String TransactionCurrency;
    public static  String TransactionNetAmount;
    public static  String TransactionApproval;
    public static  String TransactionSettlementDate;
    public static String ResultExplanation;
    public static String numericAmount;
    public static String chargeCardExplanationMessage;



//*****************RESELLER VALIDATING VARIABLES*************************************
    public static String isReseller;
    public static String transTicketReseller;
    public static String resellerid;
    public static String usersidentity;
    public static String paymentoption_country;
    public static  String paymentoption_countrycode;
    public static  String paymentoption_currency;
    public static  String paymentoption_amount;
    public static  String paymentoption_paymentname;
    public static String paymentoption_prefix;
    public static String mobilePrefix;
    public static String agent_id;
    public static String Email;
    public static String action;
    public static String selected_country;
    public static String u_token;
    public static String password;
    public static String rechargeToken;
    /**
     * The only int field. It starts at 0, while the other non-constant fields start as null or
     * with an initial text.
     */
    public static int Read=0;
    public static String resultss;
    public static String country_name;
    public static String countryCode;
    public static String retrievalReferenceNumber;
    public static String approval_no;
    public static String status_code;
    public static String explanationresult;
//*****************END RESELLER VALIDATING VARIABLES*************************************


//    ----------------------CHARGE CARD VARIABLES------------------------------
    public static String isResellerValidatingUser;
    public static String cardHolder;
    public static String card1no;
    public static String card2no;
    public static String card3no;
    public static String card4no;
    public static String cvvno;
    public static String month;
    public static String year;
//    ---------------------END CHARGE CARD VARIABLES------------------------------

    public static String tokenstatus;

//    -----------------------PAY AS YOU GO VARIABLES-----------------------
public static String customer_no;
public static String customername;
public static String meter_reading_value;
public static String service_name;
public static String currency;
public static String recharge_token;
/**
 * Set to "Auto" by HistoryBreakDownActivity's Finish button just before it starts the profile
 * screen.
 */
public static String manual_token;
public static String customer_to_confirm;
public static String Token_to_confirm;
public static String recharge_curreny;
public static String meter_number;
public static String service_code;
public static String icmpPaymentDate;
public static String no_to_sms;
/**
 * HistoryBreakDownActivity does not read this field. It keeps its own other_charges field, parsed
 * from the database row it shows.
 */
public static JSONArray other_charges=null;
public static String paying_amount;
    public static String last_four_digits;
    public static String bin_no;
    public static String result_explanation;
    public static String currency_code;
    /**
     * Starts as the empty string, so concatenating it before any assignment adds nothing. A null
     * String would add the text "null" instead.
     */
    public static String currency_symbol="";
    public static String additional_fee;
    public static String mpos_token;
    public static String c_token="YOUR_COMPANY_TOKEN";
    public static String Holdername;
//-----------------------END PAY AS YOU GO-------------------
//    BALANCE ENQUIRY
public static String paying_amount_omr;



public static String should_I_go_back;
    public static String MobilePaymentOption;
    public static String companyselected;
    public static String Phone_no;

    public static String active_token;
    public static String chargevolume;
    public static String confirmmpos;
    public static String country;
    public static String my_service;
    public static String notification_msg;
    public static String trans_token;
    public static String val1;
    public static String val2;

    // Number pattern used for formatting amounts
    public static final String format = "###,###.##";


}
