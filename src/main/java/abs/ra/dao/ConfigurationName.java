/*
 * Holds the fixed text keys for configuration settings as string constants in one holder that
 * can't be instantiated, so other code can name a setting by constant instead of by literal. The
 * class has no state or behaviour beyond these values. The key text is the string value, not the
 * constant's name, and some values differ from their names in case, wording or punctuation. Each
 * constant is a static final String set from a literal, so it is a compile-time constant that Java
 * copies into every class reading it, and changing a value needs those classes recompiled.
 */
package abs.ra.dao;

/**
 * Declared final with only static members, so it can't be subclassed, and its one constructor is
 * private, which leaves the constants as the only usable part.
 */
public final class ConfigurationName {

    /**
     * From here on most values repeat the constant name exactly in upper case, and the exceptions
     * are marked where they appear, so match keys by value rather than by name.
     */
    public final static String TRADESALESWEARER = "TRADESALESWEARER";
    public final static String QUITWEARERINVWITHWOINPROG = "QUITWEARERINVWITHWOINPROG";
    /**
     * Five billing-related keys sit together: four carry a BILL prefix with a digit, and the fifth
     * is spelled out as BILLINGMETHOD6.
     */
    public final static String BILL1FLATRATEDRENT = "BILL1FLATRATEDRENT";
    public final static String BILL2RENTBASEDONMIN = "BILL2RENTBASEDONMIN";
    public final static String BILL3CIRCULATINGINV = "BILL3CIRCULATINGINV";
    public final static String BILL4PIECERENTONLY = "BILL4PIECERENTONLY";
    public final static String BILLINGMETHOD6 = "BILLINGMETHOD6";
    public final static String STOPORDERCHANGE = "STOPORDERCHANGE";
    public final static String CHANGESWEEKRELATEDTOMAX = "CHANGESWEEKRELATEDTOMAX";
    /**
     * The value shortens the name and contains an equals sign, "MAKECIRC=MAXONCHANGEMAX", so text
     * derived from the constant name differs from the key.
     */
    public final static String MAKECIRCEQUALTOMAXONCHANGEMAX = "MAKECIRC=MAXONCHANGEMAX";
    public final static String LOSSCHARGEINVENTORYTYPE = "LOSSCHARGEINVENTORYTYPE";
    public final static String RAMANDATORYSOILCOUNT = "RAMANDATORYSOILCOUNT";
    public final static String RAINVOICELINESORTORDER = "RAINVOICELINESORTORDER";
    /**
     * The shortest key, just "RAS", is also the start of several later keys such as
     * RASHOWGARMENTINFO, so any prefix match on it would catch those as well.
     */
    public final static String RAS = "RAS";
    public final static String RASHOWGARMENTINFO = "RASHOWGARMENTINFO";
    public final static String RASHOWDEPARTMENT = "RASHOWDEPARTMENT";
    public final static String RAALLOWNOSIGNSETTLEMENT = "RAALLOWNOSIGNSETTLEMENT";
    public final static String RASELECTWEARERCPL = "RASELECTWEARERCPL";
    public final static String RAALLOWWEARERFULLCREDIT = "RAALLOWWEARERFULLCREDIT";
    public final static String PDAPRODUCTSELECT = "PDAPRODUCTSELECT";
    public final static String PDAEDITDELIVERQTY = "PDAEDITDELIVERQTY";
    public final static String PDAINVOICEADJUST = "PDAINVOICEADJUST";
    public final static String PDAALLOWCASHPAYMENT = "PDAALLOWCASHPAYMENT";
    public final static String MAXWEARERSPDA = "MAXWEARERSPDA";
    public final static String PDAAUTOSYNCROUTE = "PDAAUTOSYNCROUTE";
    public final static String PDAALLOWEDITCONTRACT = "PDAALLOWEDITCONTRACT";
    public final static String PDASETTINGSPASSWORD = "PDASETTINGSPASSWORD";
    public final static String RAPOVSCANBYPASSALLOWED = "RAPOVSCANBYPASSALLOWED";
    public final static String RAREPLACELOSSGARMENT = "RAREPLACELOSSGARMENT";
    public final static String RAREPLACEMENTAUTORETURN = "RAREPLACEMENTAUTORETURN";
    public final static String ROUTEASSISTANTBILLDAMAGE = "ROUTEASSISTANTBILLDAMAGE";
    public final static String ROUTEASSISTANTSOILSCAN = "ROUTEASSISTANTSOILSCAN";
    public final static String ROUTEASSISTANTDELIVERYSCAN = "ROUTEASSISTANTDELIVERYSCAN";
    public final static String ROUTEASSISTANTONEOFFORDER = "ROUTEASSISTANTONEOFFORDER";
    public final static String ROUTEASSISTANTFIREBASE = "ROUTEASSISTANTFIREBASE";
    public final static String SHOWREMEMBERMECREDENTIALS = "SHOWREMEMBERMECREDENTIALS";
    public final static String AUTOSOILCOUNTOPTIONS = "AUTOSOILCOUNTOPTIONS";
    public final static String SOILCOUNTLOSS = "SOILCOUNTLOSS";
    public final static String SOILDEVIATIONOPTIONS = "SOILDEVIATIONOPTIONS";
    public final static String SOILDEVIATIONPERCENTAGE = "SOILDEVIATIONPERCENTAGE";
    public final static String CONTACTMANAGER = "CONTACTMANAGER";
    public final static String WISBASIS = "WISBASIS";
    /**
     * These two values use mixed case with an _ID suffix instead of the upper-case form. The
     * second also orders its words differently from its constant name, with the reason code before
     * the loss charge.
     */
    public final static String ADJUSTRETURNEDITEMSREASONCODE = "AdjustReturnedItemsReasonCode_ID";
    public final static String ADJUSTREASONCODELOSSCHARGE = "AdjustLossChargeReasonCode_ID";
    public final static String WEARERINVENTPRICE = "WEARERINVENTPRICE";
    public final static String BUDGETPROTECTIONMLP = "BUDGETPROTECTIONMLP";
    public final static String RELIEFDRIVER = "RELIEFDRIVER";
    public final static String MATTRANSPORT = "MATTRANSPORT";
    public final static String SETTLEMENTACTIVE = "SETTLEMENTACTIVE";
    public final static String SETTLEMENTADJDELIVERQTY = "SETTLEMENTADJDELIVERQTY";
    public final static String PDAALLOWTEMPSTOP = "PDAALLOWTEMPSTOP";
    public final static String DISPLAYSTREET2 = "DISPLAYSTREET2";
    public final static String DISPLAYSTREET3 = "DISPLAYSTREET3";
    public final static String PDAAUTOSYNCSTOP = "PDAAUTOSYNCSTOP";
    public final static String LOCKERNUMBERNUMERIC = "LOCKERNUMBERNUMERIC";
    public final static String RAZEROPRICEORDERING = "RAZEROPRICEORDERING";
    public final static String PDASELECTDRIVINGDATE = "PDASELECTDRIVINGDATE";
    public final static String RAWEARERSORTORDER = "RAWEARERSORTORDER";
    public final static String RASHOWDELPOINTDESC = "RASHOWDELPOINTDESC";
    public final static String SHOWWO = "SHOWWO";
    public final static String PREVIEWROUTE = "PREVIEWROUTE";
    public final static String PDAGARMENTORDER = "PDAGARMENTORDER";
    public final static String RABLOCKWEARERACTIONS = "RABLOCKWEARERACTIONS";
    public final static String RASHOWSELECTSTOPINFO = "RASHOWSELECTSTOPINFO";
    public final static String ACTIVETRUCKSONRA = "ACTIVETRUCKSONRA";
    public final static String AMOUNTDECIMALS = "AMOUNTDECIMALS";
    public final static String DELIVERYPICKUPSCANCHECKFM = "DELIVERYPICKUPSCANCHECKFM";
    public final static String RAWEARERINVOICESUMMARY = "RAWEARERINVOICESUMMARY";
    public final static String SMARTBARCODES = "SMARTBARCODES";
    public final static String GOOGLEMAPSNAVIGATION = "GOOGLEMAPSNAVIGATION";
    public final static String PDAVOICERECORDING = "PDAVOICERECORDING";
    public final static String UNIQUEITEMSERVICE = "UNIQUEITEMSERVICE";
    public final static String RAAUTOUSECODOPENPAYMENT = "RAAUTOUSECODOPENPAYMENT";
    public final static String SHOWWOFORLASTDAYS = "SHOWWOFORLASTDAYS";
    public final static String INSURANCEMLPREADONLY = "INSURANCEMLPREADONLY";
    public final static String LAUNDRYCODE = "LAUNDRYCODE";
    public final static String MOBILEAPPACCESSTEMPLATE = "MOBILEAPPACCESSTEMPLATE";
    /**
     * This key is CHANGESWEEKRELATEDTOMAX with an IS prefix and a DEFAULT suffix, and the two are
     * separate keys, so an exact match on one never matches the other.
     */
    public final static String ISCHANGESWEEKRELATEDTOMAXDEFAULT = "ISCHANGESWEEKRELATEDTOMAXDEFAULT";
    /**
     * One of two values written with underscores; UNLOAD_ACTIVE at the end is the other.
     */
    public final static String SCAN_CONTAINER_ACTIVE = "SCAN_CONTAINER_ACTIVE";
    public final static String ROUTESORTING = "ROUTESORTING";
    public final static String INSURANCEMMPREADONLY = "INSURANCEMMPREADONLY";
    public final static String ROUTEASSISTANTCONTRACT = "ROUTEASSISTANTCONTRACT";
    /**
     * The value carries a PDA prefix that the constant name leaves out.
     */
    public final static String NOSIGNATUREBUTTON = "PDANOSIGNATUREBUTTON";
    public final static String RADATAINTEGRITYCHECKS = "RADATAINTEGRITYCHECKS";
    public final static String VERTEXTAX = "VERTEXTAX";
    public final static String ROUTECODECHECK = "ROUTECODECHECK";
    public final static String SRCPROTECTSAGAINSTONRA = "SRCPROTECTSAGAINSTONRA";
    public final static String RASHOWTOTALTOPAY = "RASHOWTOTALTOPAY";
    public final static String FACILITYSERVICE = "FACILITYSERVICE";
    /**
     * These four values are in mixed case, unlike the upper-case style around them, so any
     * case-sensitive comparison needs this exact text.
     */
    public final static String EMAILSTATEMENTYN = "EmailStatementYN";
    public final static String EMAILINVOICESYN = "EmailInvoicesYN";
    public final static String DAMAGECHARGELINETYPEDESC = "DamageChargeLineTypeDesc";
    public final static String LOSSCHARGELINETYPEDESC = "LossChargeLineTypeDesc";
    public final static String AUSCUSTOM = "AUSCUSTOM";
    public final static String UNFCUSTOM = "UNFCUSTOM";
    public final static String MERCHANDISEBUYOUTCHARGE = "MERCHANDISEBUYOUTCHARGE";
    /**
     * This value and SIZESTAR_ID below are in mixed case, and the latter keeps an _ID suffix in
     * the form "SizeStar_ID".
     */
    public final static String IDCODELENGTHS = "IDCodeLengths";
    public final static String PRICEDECIMALS = "PRICEDECIMALS";
    public final static String PDADELIVERPICKUP = "PDADELIVERPICKUP";
    public final static String LOADOFFCYCLECUSTOMERS = "LOADOFFCYCLECUSTOMERS";
    public final static String WEEKSWARNLOSSCHARGE = "WEEKSWARNLOSSCHARGE";
    public final static String DEFAULTWEARERNR = "DEFAULTWEARERNR";
    public final static String SIZESTAR_ID = "SizeStar_ID";
    public final static String TELESERVICES = "TELESERVICES";
    public final static String SHOWACCOUNTABILITY = "SHOWACCOUNTABILITY";
    public final static String ROUTEASSISTANTNAVIGATION = "ROUTEASSISTANTNAVIGATION";
    public final static String ROUTEASSISTANTFULLCREDIT = "ROUTEASSISTANTFULLCREDIT";
    public final static String ROUTEASSISTANTCONTACTSYNC = "ROUTEASSISTANTCONTACTSYNC";
    public final static String PDAALLOWQUITCONTRACT = "PDAALLOWQUITCONTRACT";
    public final static String CAPTUREGPSLOCATION = "CAPTUREGPSLOCATION";
    /**
     * The constant says MODULE, but its value is "UHFREADER".
     */
    public final static String UHFMODULE = "UHFREADER";
    public final static String UNLOAD_ACTIVE = "UNLOAD_ACTIVE";

    /**
     * Nothing inside the class calls it either, so no instance ever exists and all access goes
     * through the static fields.
     */
    private ConfigurationName() {
        // private constructor to prevent instantiation
    }

}
