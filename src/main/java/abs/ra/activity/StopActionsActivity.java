/*
 * Runs the screen shown while a driver is at one route stop: it lays out a grid of action buttons,
 * opens the matching screen when one is tapped, and records the departure from the stop.
 * loadScreenData reads the current stop, route, stop data and customer by the ids held in
 * RouteAssistantApp. From modules, configuration values and stored rows it then decides which
 * buttons appear, the state each gets and whether each carries the mark icon. The click handler
 * and the depart path read those same fields, so they depend on that load having run. Departing
 * writes a depart transaction and updates linked transactions, the route and the stop inside one
 * database transaction. After that it either tests the connection and uploads when auto sync is
 * on, or sends contact data, and a Glad view model, when present, is told to return to its
 * previous screen once those steps end or fail.
 */
package abs.ra.activity;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.contract.additionalproducts.NewProductsActivity;
import abs.ra.activity.contract.additionalproducts.SelectProductListActivity;
import abs.ra.activity.contract.contractproducts.ContractProductsActivity;
import abs.ra.activity.deliveryscan.ScanAction;
import abs.ra.activity.invoice.InvoiceSettlementProcess;
import abs.ra.activity.locationpicture.LocationPicturesActivity;
import abs.ra.activity.mattransport.ScanMatCarryUnitActivity;
import abs.ra.activity.offcyclecustomer.OffCycleCustomerActivity;
import abs.ra.activity.oneoffordering.ConsPointLocationActivity;
import abs.ra.activity.oneoffordering.OneOffOrderingActivity;
import abs.ra.activity.oneoffordering.delivernow.OrderDeliveryActivity;
import abs.ra.activity.returntostock.ReturnItemsActivity;
import abs.ra.activity.soilcount.SoilCountEntryActivity;
import abs.ra.activity.soilcount.SoilCountProductActivity;
import abs.ra.activity.uniqueitemservice.ServiceSelectActionsActivity;
import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.RSContractDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.SoilCountProduct;
import abs.ra.dao.StopDTO;
import abs.ra.dao.StopDataDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.gps.GPSCapture;
import abs.ra.gps.LocationCapture;
import abs.ra.helpers.UploadDataTask;
import abs.ra.util.ABSDateUtils;
import abs.ra.util.CustomToast;
import abs.ra.util.CustomerCode;
import abs.ra.util.DeliveryUtils;
import abs.ra.util.PermissionsUtil;
import abs.ra.util.Utils;
import abs.ra.viewmodel.GladViewModel;
import abs.ra.webservice.AsyncTaskManager;
import abs.ra.webservice.OnAsyncTaskCompleteListener;
import abs.ra.webservices.ErrorCodes;
import abs.ra.webservices.UploadWorkerProcess;
import abs.ra.webservices.rest.AbsRetrofitCallback;
import abs.ra.webservices.rest.ContactDataSyncRestProcess;
import abs.ra.webservices.rest.RetrofitClient;
import abs.ra.webservices.soap.ErrorCodesEnum;
import abs.ra.webservices.soap.TestConnectionWebService;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.j256.ormlite.misc.TransactionManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;

/**
 * Also acts as the location permission listener: onPermissionGranted continues either a depart or
 * a GPS capture, chosen by checkLocationPermissionAtDepart. Each Drawable and TextView pair below
 * is the icon and title of one grid button; they are created once in init and reused every time
 * loadScreenData rebuilds the buttons.
 */
public class StopActionsActivity extends BasicActivity implements PermissionsUtil.PermissionListener {
    private static final String TAG = StopActionsActivity.class.getName();
    private GridView gridView;
    private TextView txtCustomerName;
    private TextView txtAccountRank;
    private TextView accountNr;
    private Button departBtn;
    /**
     * Rebuilt on every loadScreenData: cleared, refilled, then replaced by the list that
     * RouteAssistantApp.reorderGridButtons returns, so the field can point to a new list after
     * each load.
     */
    private ArrayList<StopActionsButton> gridButtons = new ArrayList<>();
    private Drawable messagesIcon;
    /**
     * One drawable instance shared by every button that needs a mark; a button receives it when
     * its own condition holds and null otherwise.
     */
    private Drawable markSignIcon;
    private Drawable deliveryPickUpIcon;
    private TextView deliveryPickUpTitle;
    private TextView messagesTitle;
    private Drawable infoIcon;
    private TextView infoTitle;
    private Drawable openHrsIcon;
    private TextView openHrsTitle;
    private Drawable contactsIcon;
    private TextView contactsTitle;
    private Drawable adjustIcon;
    private TextView adjustTitle;
    private Drawable unloadIcon;
    private TextView unloadTitle;
    private Drawable scanContainerIcon;
    private TextView scanContainerTitle;
    private Drawable wearersIcon;
    private TextView wearersTitle;
    private Drawable scanActionsIcon;
    private TextView scanActionsTitle;
    private Drawable signIcon;
    private TextView signTitle;
    private Drawable captureGpsIcon;
    private TextView captureGpsTitle;
    private Drawable locationPicturesIcon;
    private TextView locationPicturesTitle;
    private Drawable settleIcon;
    private TextView settleTitle;
    private Drawable returnItemsIcon;
    private TextView returnItemsTitle;
    private Drawable financialDetailsIcon;
    private TextView financialDetailsTitle;
    private Drawable surveyIcon;
    private TextView surveyTitle;
    private Drawable proofOfVisitIcon;
    private TextView proofOfVisitTitle;
    private Drawable contractProductsIcon;
    private TextView contractProductsTitle;
    private Drawable additionalProductsIcon;
    private TextView additionalProductsTitle;
    private Drawable uniqueItemServiceIcon;
    private TextView uniqueItemServiceTitle;
    private Drawable matCarryUnitIcon;
    private TextView matCarryUnitTitle;
    private Drawable soilCountEntryIcon;
    private TextView soilCountEntryTitle;
    private Drawable orderingIcon;
    private TextView orderingTitle;
    private Drawable orderDeliveryIcon;
    private TextView orderDeliveryTitle;
    /**
     * Top right text of the settle button; loadScreenData writes noOfInvoicesNotSettled into it
     * before building that button.
     */
    private TextView topRightTextSettle;
    private StopActionsGridViewAdapter stopActionsGridAdapter;
    private StopDTO currentStop;
    private StopDataDTO currentStopData;
    private RouteDTO currentRoute;
    private CustomerDTO currentCustomer;
    private List<RSContractDTO> productLists;
    private List<SoilCountProduct> soilCountProductsList;
    /**
     * Written only by isSettlementScreenEnabled, and only when the stop has access mode 0 and has
     * invoices; otherwise it keeps its earlier value, which starts at 0. The BTN_SETTLE click
     * reads it to pick the target screen.
     */
    private long noOfInvoicesNotSettled;
    /**
     * Loaded from RouteAssistantApp in loadScreenData; besides button visibility, the depart
     * transaction uses it to decide whether the stop can count as settled.
     */
    private boolean settlementActive;
    private boolean garmentOrderingActive;
    private boolean pdaDelPickUp;
    /**
     * From the PDAAUTOSYNCSTOP configuration; a missing entry keeps the previous value. It selects
     * between upload and contact sync after a depart and also decides whether the depart path
     * navigates back itself.
     */
    private boolean autoSyncStop;
    private AsyncTaskManager taskManager;
    private List<TransactionDTO> transactionsListToUpload;
    /**
     * From the CAPTUREGPSLOCATION configuration; any non-zero value adds the capture GPS button.
     * onDepart reads the same configuration directly and requests location first when it is 2.
     */
    private int captureGpsSS;
    /**
     * Set once the user answers yes to the position question; later captures in the same activity
     * instance skip the question.
     */
    private boolean confirmedPositionAtCurrentCustomer;
    /**
     * Overwritten before each step inside the depart database transaction, so the catch block logs
     * the text of the last step that started.
     */
    private String errorMessage;
    /**
     * True when the intent carried OPENED_FROM_GLAD or the app-wide Glad return flag was set;
     * controls which screen returnToStopsActivity opens.
     */
    private boolean openedFromGlad;
    private GladViewModel gladViewModel;
    /**
     * Recomputed by getScanAction on each load and passed to SelectScanActionActivity as the
     * scanActions extra.
     */
    private ScanAction scanAction = ScanAction.ALL_OPTIONS;
    private StopActionsButton surveyBtn;
    /**
     * Tells onPermissionGranted which path asked for location: true from onDepart, false from the
     * capture GPS button.
     */
    private boolean checkLocationPermissionAtDepart;
    /**
     * Starts true; getPOVBypassStatus may turn it off from configuration. While true,
     * isPOVRequired only returns true when no type 206 transaction exists.
     */
    private boolean bypassStopPov = true;
    /**
     * Time of the last accepted depart tap in milliseconds; onDepart ignores taps less than three
     * seconds after it.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout to the base class; any exception there is logged and not rethrown.
        try {
            super.onCreate(savedInstanceState, R.layout.activity_stopactions);
        } catch (Exception e) {
            RaLog.e(TAG, "Failed to initialize StopActionsActivity ", e);
        }
    }

    /**
     * Reads the proof of visit bypass setting first, then finds the header views and creates one
     * icon and one TextView title per button. The titles are built with the application context
     * and never attached to the layout here; loadScreenData hands them to each StopActionsButton.
     * checkForGlad runs last, after all views exist.
     */
    @Override
    public void init() {
        getPOVBypassStatus();
        txtCustomerName = findViewById(R.id.txtCustomerName);
        txtAccountRank = findViewById(R.id.txtAccountRank);
        departBtn = findViewById(R.id.btnDepart);
        accountNr = findViewById(R.id.accountNumberStopActions);
        gridView = findViewById(R.id.gridViewStopActions);

        // This mark drawable is not tied to one button; loadScreenData attaches it to any button
        // whose mark condition holds.
        markSignIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.mark_1_new);

        messagesIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.message_6);
        messagesTitle = new TextView(getApplicationContext());
        messagesTitle.setText(getString(R.string.btnMessages));

        infoIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.info256);
        infoTitle = new TextView(getApplicationContext());
        infoTitle.setText(getString(R.string.btnInfo));

        openHrsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.open256);
        openHrsTitle = new TextView(getApplicationContext());
        openHrsTitle.setText(getString(R.string.btnClock));

        contactsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.contact_6);
        contactsTitle = new TextView(getApplicationContext());
        contactsTitle.setText(getString(R.string.btnContacts));

        adjustIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.adjust_stopactions256);
        adjustTitle = new TextView(getApplicationContext());
        adjustTitle.setText(getString(R.string.btnAdjust));

        settleIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.settle);
        settleTitle = new TextView(getApplicationContext());
        settleTitle.setText(getString(R.string.btnSettle));
        // Has no text yet; loadScreenData fills it with the count of unsettled invoices each time
        // the grid is rebuilt.
        topRightTextSettle = new TextView(getApplicationContext());

        financialDetailsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.due);
        financialDetailsTitle = new TextView(getApplicationContext());
        financialDetailsTitle.setText(getString(R.string.btnFinancialDetails));

        surveyIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.survey);
        surveyTitle = new TextView(getApplicationContext());
        surveyTitle.setText(getString(R.string.btnSurvey));

        proofOfVisitIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.proof_256);
        proofOfVisitTitle = new TextView(getApplicationContext());
        proofOfVisitTitle.setText(getString(R.string.btnProof));

        unloadIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.unload256);
        unloadTitle = new TextView(getApplicationContext());
        unloadTitle.setText(getString(R.string.btnUnload));

        wearersIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.shirt);
        wearersTitle = new TextView(getApplicationContext());
        wearersTitle.setText(getString(R.string.btnGarments));

        scanActionsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.barcode256);
        scanActionsTitle = new TextView(getApplicationContext());
        scanActionsTitle.setText(getString(R.string.btnScanActions));

        scanContainerIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.container256);
        scanContainerTitle = new TextView(getApplicationContext());
        scanContainerTitle.setText(getString(R.string.btnScanContainers));

        signIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sign);
        signTitle = new TextView(getApplicationContext());
        signTitle.setText(getString(R.string.btnSign));

        captureGpsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gpslocation);
        captureGpsTitle = new TextView(getApplicationContext());
        captureGpsTitle.setText(getString(R.string.btnCaptureGps));

        deliveryPickUpIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.deliverandpickup);
        deliveryPickUpTitle = new TextView(getApplicationContext());
        deliveryPickUpTitle.setText(getString(R.string.btnDeliveryPickup));

        returnItemsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.returnitems);
        returnItemsTitle = new TextView(getApplicationContext());
        returnItemsTitle.setText(getString(R.string.btnReturnItems));

        soilCountEntryIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.soilcountentry);
        soilCountEntryTitle = new TextView(getApplicationContext());
        soilCountEntryTitle.setText(getString(R.string.btnSoilCountEntry));

        // The toolbar becomes the action bar so the options menu and its status text from
        // onPrepareOptionsMenu appear there.
        setSupportActionBar(findViewById(R.id.toolbar));

        // The remaining buttons get their icon and title from separate helpers; each only prepares
        // drawables and titles, and loadScreenData decides later whether the button is shown.
        initContractButtons();
        initLocationPicturesButton();
        initUniqueItemServiceButton();
        initOrderingButton();
        initMatCarryUnitButton();
        initOrderDeliveryButton();

        checkForGlad();
    }

    /**
     * Decides whether this screen belongs to the Glad flow and, if so, registers an observer on
     * the view model's return signal. On a true signal the observer opens StopDetailsActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and the OPENED_FROM_GLAD extra, and clears the app-wide flag first
     * so the next screen does not repeat the return.
     */
    private void checkForGlad() {
        Intent callingIntent = getIntent();
        // Either the intent extra or the app-wide flag is enough; the app-wide flag lets screens
        // reached later still find their way back to the Glad flow.
        openedFromGlad = callingIntent.getBooleanExtra("OPENED_FROM_GLAD", false) || RouteAssistantApp.shouldReturnToGladActivity();
        if (openedFromGlad) {
            gladViewModel = new ViewModelProvider(this).get(GladViewModel.class);
            gladViewModel.getReturnToPreviousScreen().observe(this,
                    aBoolean -> {
                        // The flag is checked again when the signal arrives, since either value
                        // may have changed between registering and receiving.
                        if (aBoolean && (openedFromGlad || RouteAssistantApp.shouldReturnToGladActivity())) {
                            Intent stopDetailsIntent = new Intent(getApplicationContext(), StopDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            RouteAssistantApp.setShouldReturnToGladActivity(false);
                            stopDetailsIntent.putExtra("OPENED_FROM_GLAD", true);
                            startActivity(stopDetailsIntent);
                        }
                    });
            // Set after the observer is registered so that screens opened from here also treat the
            // flow as coming from Glad.
            RouteAssistantApp.setShouldReturnToGladActivity(true);
        }
    }

    private void initOrderDeliveryButton() {
        orderDeliveryIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_order_delivery);
        orderDeliveryTitle = new TextView(getApplicationContext());
        orderDeliveryTitle.setText(R.string.btnOrderDeliveryTitle);
    }

    private void initLocationPicturesButton() {
        locationPicturesIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pictures);
        locationPicturesTitle = new TextView(getApplicationContext());
        locationPicturesTitle.setText(getString(R.string.locationPictures));
    }

    private void initUniqueItemServiceButton() {
        uniqueItemServiceIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_service);
        uniqueItemServiceTitle = new TextView(getApplicationContext());
        uniqueItemServiceTitle.setText(getString(R.string.btnUniqueItemService));
    }

    private void initMatCarryUnitButton() {
        matCarryUnitIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pallet_green);
        matCarryUnitTitle = new TextView(getApplicationContext());
        matCarryUnitTitle.setText(getString(R.string.btnMatCarryUnit));
    }

    private void initOrderingButton() {
        orderingIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.shoppingcart256);
        // The ordering icon is tinted green with Utils.setColorFilter; the other icons are used
        // with their own colors.
        Utils.setColorFilter(orderingIcon, ContextCompat.getColor(getApplicationContext(), R.color.textColorGreen));
        orderingTitle = new TextView(getApplicationContext());
        orderingTitle.setText(getString(R.string.btnOrdering));
    }

    private void initContractButtons() {
        additionalProductsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.additional_products256);
        additionalProductsTitle = new TextView(getApplicationContext());
        additionalProductsTitle.setText(getString(R.string.btnAdditionalProducts));

        contractProductsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.contract_products256);
        contractProductsTitle = new TextView(getApplicationContext());
        contractProductsTitle.setText(getString(R.string.btncontractProducts));
    }

    /**
     * Wires the depart button to onDepart and dispatches grid taps on the button code string. Each
     * case must use the same code that loadScreenData or addOrderDeliveryButton passed to
     * StopActionsButton; a code with no case falls to default and does nothing.
     */
    @Override
    public void initListeners() {
        departBtn.setOnClickListener(v -> onDepart());

        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // The adapter is created in loadScreenData from the reordered list, so the position is
            // looked up there rather than in a fixed order.
            StopActionsButton button = stopActionsGridAdapter.getItem(position);
            switch (button.getCode()) {
                case "BTN_SIGN":
                    Intent intentSign = new Intent(getApplicationContext(), SignActivity.class);
                    // The signature flag is read from the database at tap time instead of from
                    // currentStopData.
                    intentSign.putExtra("PARAM_SIGNATURE_REQUIRED", DatabaseHelper.getInstance().getStopDataDbMgr().getStopData(RouteAssistantApp.getCurrentStopID()).isSignatureRequired());
                    startActivity(intentSign);
                    break;
                case "BTN_MESG":
                    startActivity(new Intent(getApplicationContext(), MessagesActivity.class));
                    break;
                case "BTN_WEARERS":
                    // Customers flagged with too many wearers get an explanatory dialog instead of
                    // the wearer screen.
                    if (currentCustomer.isTooManyWearersYN()) {
                        showMaxWearersReachedMessage();
                    } else {
                        Intent intentWearers = new Intent(getApplicationContext(), WearersActivity.class);
                        // The wearer screen starts from the first wearer each time it is opened
                        // from here.
                        RouteAssistantApp.setSelectedWearerIndex(0);
                        startActivity(intentWearers);
                    }
                    break;
                case "BTN_RETURN_ITEMS":
                    startActivity(new Intent(getApplicationContext(), ReturnItemsActivity.class));
                    break;
                case "BTN_CAPTURE_GPS":
                    // Marks this permission request as coming from the GPS button, so
                    // onPermissionGranted runs actionCaptureGPS rather than the depart path.
                    checkLocationPermissionAtDepart = false;
                    PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_LOCATION);
                    break;
                case "BTN_SETTLE":
                    Intent intentSettle = null;
                    // noOfInvoicesNotSettled is filled by isSettlementScreenEnabled during
                    // loadScreenData: one invoice opens SettleActivity directly, more than one
                    // opens the invoice list. With zero, intentSettle stays null.
                    if (noOfInvoicesNotSettled == 1) {
                        // With exactly one open invoice its id becomes the current invoice, which
                        // SettleActivity then works on.
                        RouteAssistantApp.setCurrentInvoiceID(DatabaseHelper.getInstance().getInvoiceDbMgr().getNotSettledInvoicePerStop(currentStop.getId()).getId());
                        intentSettle = new Intent(getApplicationContext(), SettleActivity.class);
                        intentSettle.putExtra("PARAM_SIGNATURE_REQUIRED", currentStopData.isSignatureRequired());
                    } else if (noOfInvoicesNotSettled > 1) {
                        intentSettle = new Intent(getApplicationContext(), InvoicesActivity.class);
                        // The extra tells InvoicesActivity it was opened from the settle button;
                        // the adjust button opens the same screen without it.
                        intentSettle.putExtra("PARAM_CALLED_FROM_BTN_SETTLED", true);
                    }
                    startActivity(intentSettle);
                    break;
                case "BTN_ADJUST":
                    startActivity(new Intent(getApplicationContext(), InvoicesActivity.class));
                    break;
                case "BTN_ADDITIONAL_PRODUCTS":
                    // productLists is filled in loadScreenData. Example: two contracts open the
                    // list selection, one contract is stored as current and opens
                    // NewProductsActivity directly, and zero contracts do nothing.
                    if (productLists.size() > 1) {
                        startActivity(new Intent(getApplicationContext(), SelectProductListActivity.class));
                    } else if (productLists.size() == 1) {
                        Intent intentAdditionalProducts = new Intent(getApplicationContext(), NewProductsActivity.class);
                        RouteAssistantApp.setCurrentContract(productLists.get(0).getId());
                        startActivity(intentAdditionalProducts);
                    }
                    break;
                case "BTN_CONTRACT_PRODUCTS":
                    // -1L clears any selected customer product before the contract products screen
                    // opens.
                    RouteAssistantApp.setCurrentCustomerProductId(-1L);
                    startActivity(new Intent(getApplicationContext(), ContractProductsActivity.class));
                    break;
                case "BTN_SURVEY":
                    // The survey tap only shows a two-part message, then stores satisfaction
                    // survey value 2 and reloads, so the survey button is rebuilt in state 2
                    // without the mark.
                    String msg = getResources().getString(R.string.surveymsg1) + "\n\r" + getResources().getString(R.string.surveymsg2);
                    CustomToast.showLong(getApplicationContext(), msg);
                    StopDataDTO stopDataTemp = DatabaseHelper.getInstance().getStopDataDbMgr().getStopData(RouteAssistantApp.getCurrentStopID());
                    stopDataTemp.setSatisfactionSurvey(2);
                    DatabaseHelper.getInstance().getStopDataDbMgr().update(stopDataTemp);
                    mapObjectToView();
                    break;
                case "BTN_PROOF_OF_VISIT":
                    startActivity(new Intent(getApplicationContext(), ProofOfVisitActivity.class));
                    break;
                case "BTN_BSN_HOURS":
                    startActivity(new Intent(getApplicationContext(), BusinessHoursActivity.class));
                    break;
                case "BTN_INFO":
                    startActivity(new Intent(getApplicationContext(), InfoActivity.class));
                    break;
                case "BTN_SCAN_ACTIONS":
                    Intent i = new Intent(getApplicationContext(), SelectScanActionActivity.class);
                    // ScanAction is passed as an intent extra so SelectScanActionActivity can
                    // limit the choices computed by getScanAction.
                    i.putExtra("scanActions", scanAction);
                    // -1L clears any current wearer before scanning starts.
                    RouteAssistantApp.setCurrentWearerID(-1L);
                    startActivity(i);
                    break;
                case "BTN_SCAN_CONTAINERS":
                    startActivity(new Intent(getApplicationContext(), SelectContainerScanActionActivity.class));
                    break;
                case "BTN_UNLOAD":
                    startActivity(new Intent(getApplicationContext(), UnloadActivity.class));
                    break;
                case "BTN_FINANCIAL_DETAILS":
                    startActivity(new Intent(getApplicationContext(), FinancialDetailsActivity.class));
                    break;
                case "BTN_DELIVERY_PICKUP":
                    // DeliveryUtils chooses the delivery screen; this activity is passed as the
                    // context to start it from.
                    DeliveryUtils.openDeliveryScreen(this);
                    break;
                case "BTN_CONTACTS":
                    startActivity(new Intent(getApplicationContext(), ContactsActivity.class));
                    break;
                case "BTN_ORDERING":
                    openOrderingScreen();
                    break;
                case "BTN_UNIQUE_ITEM_SERVICE":
                    startActivity(new Intent(getApplicationContext(), ServiceSelectActionsActivity.class));
                    break;
                case "BTN_MATS":
                    startActivity(new Intent(getApplicationContext(), ScanMatCarryUnitActivity.class));
                    break;
                case "BTN_SOILCOUNT_ENTRY":
                    // The entry screen opens directly only when all of these hold: access mode 0
                    // or 1, exactly one soil count product, and RAMANDATORYSOILCOUNT equal to 1.
                    // Example: with two products, or with the setting at 0, the product selection
                    // screen opens instead.
                    int mandatorySoilCount = RouteAssistantApp.getIntegerConfigurationValue("RAMANDATORYSOILCOUNT");
                    if ((currentStop.getAccessMode() == 0
                            || currentStop.getAccessMode() == 1)
                            && (soilCountProductsList != null && !soilCountProductsList.isEmpty())
                            && soilCountProductsList.size() == 1
                            && mandatorySoilCount == 1) {
                        startActivity(new Intent(getApplicationContext(), SoilCountEntryActivity.class)); //only one soil count product: go straight to the entry screen
                    } else { //product select screen
                        startActivity(new Intent(getApplicationContext(), SoilCountProductActivity.class));
                    }
                    break;
                case "BTN_LOCATION_PICTURES":
                    // The same check decides the button's state in loadScreenData; it is repeated
                    // here so a tap without a delivery point shows a message instead of the
                    // pictures screen.
                    if (isDeliveryPointDefined()) {
                        startActivity(new Intent(getApplicationContext(), LocationPicturesActivity.class));
                    } else {
                        CustomToast.showLong(getApplicationContext(), getString(R.string.msgDeliveryPointNotDefined));
                    }
                    break;
                case "BTN_ORDER_DELIVERY":
                    openOrderDeliveryScreen();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Ignores taps that come less than 3000 ms after the last accepted one; lastClickTime starts
     * at 0, so the first tap always passes. Example: accepted tap at 10000 ms, tap at 12000 gives
     * 2000 and is ignored, tap at 13500 gives 3500 and proceeds. A stop that is missing or already
     * has status 1 only returns to the stop list.
     */
    private void onDepart() {
        if (System.currentTimeMillis() - lastClickTime > 3000L) {
            lastClickTime = System.currentTimeMillis();
            //if stop is already departed, no new transaction is created
            if (currentStop == null || currentStop.getStatus() == 1) {
                returnToStopsActivity();
                return;
            }

            // Builds the message from the customer name and the current time in the device's
            // format; laundry code BDE gets no toast.
            String msg = getResources().getString(R.string.departedFrom) + " " + currentStop.getCustomername() + "\n\r" + ABSDateUtils.formatCurrentTimeUsingDeviceSettings(getApplicationContext(), ABSDateUtils.getLocalDateTime());
            if (!CustomerCode.BDE.getCode().equals(RouteAssistantApp.getLaundryCode())) {
                CustomToast.showLong(getApplicationContext(), msg);
            }
            // With CAPTUREGPSLOCATION equal to 2 the depart waits for location permission;
            // onPermissionGranted then captures a location and calls
            // createDepartTransactionAndUploadData with it. Any other value departs at once with a
            // null location.
            if (RouteAssistantApp.getIntegerConfigurationValue("CAPTUREGPSLOCATION") == 2) {
                checkLocationPermissionAtDepart = true;
                PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_LOCATION);
            } else {
                createDepartTransactionAndUploadData(null);
            }
        }
    }

    /**
     * Opens StopDetailsActivity with the OPENED_FROM_GLAD extra when in the Glad flow, clearing
     * the app-wide flag; otherwise opens StopsActivity as a new task. Both use
     * FLAG_ACTIVITY_CLEAR_TOP so the existing instance is brought forward with the screens above
     * it removed.
     */
    private void returnToStopsActivity() {
        final Intent intent;
        if (openedFromGlad || RouteAssistantApp.shouldReturnToGladActivity()) {
            intent = new Intent(getApplicationContext(), StopDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            RouteAssistantApp.setShouldReturnToGladActivity(false);
            intent.putExtra("OPENED_FROM_GLAD", true);
        } else {
            intent = new Intent(getApplicationContext(), StopsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    /**
     * Runs every depart write through ORMLite TransactionManager.callInTransaction, which rolls
     * back all of them when any step throws. previousStopLocation may be null and is only stored
     * when present. Navigation back happens after the transaction and only when it succeeded.
     */
    private void createDepartTransactionAndUploadData(Location previousStopLocation) {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // -----create depart transaction
                            errorMessage = "exception during saving depart transaction";
                            saveDepartFromStopTransaction(ABSDateUtils.getLocalDateTime(), previousStopLocation);
                            // ----- update transaction status linked to the stop
                            errorMessage = "exception during updating trans linked to stop";
                            updateStopLinkedTransactions();
                            // -----create settlement transaction for the locked invoices
                            errorMessage = "exception during saving settle transaction";
                            InvoiceSettlementProcess.createSettleTransactionForLockedInvoices(currentStop);
                            // -----update driving date when it is the first stop
                            if (!DatabaseHelper.getInstance().getStopDbMgr().existsDepartedStop()) {
                                updateRouteDateAfterDepartFirstStop();
                            }
                            // Updating RouteDTO with the new number of settled stops and update the stop status
                            if (settlementActive) {
                                errorMessage = "exception calling countInvoicesNotSettledUnLockedByStop";
                                long invoicesNotSettled = DatabaseHelper.getInstance().getInvoiceDbMgr().countInvoicesNotSettledUnLockedByStop(currentStop.getId());
                                if (invoicesNotSettled == 0) {
                                    currentRoute.setSettledStops(currentRoute.getSettledStops() + 1);
                                    currentStop.setStatus(1);
                                }
                            } else {
                                currentRoute.setSettledStops(currentRoute.getSettledStops() + 1);
                                currentStop.setStatus(1);
                            }
                            // -----update route and stop
                            DatabaseHelper.getInstance().getRouteDbMgr().update(currentRoute);
                            DatabaseHelper.getInstance().getStopDbMgr().update(currentStop);
                            // Remembers this stop as the previous one for later screens.
                            RouteAssistantApp.setPreviousStopID(currentStop.getId());
                            // Reached only when every write above succeeded; it starts network
                            // work that continues on its own after this callable returns.
                            callTestAndUploadWebService();
                            return null;
                        }
                    });
        } catch (Exception e) {
            // The rollback left the rows as they were; re-reading the stop and route drops the
            // in-memory changes such as status 1 and the extra settled stop.
            RaLog.e(TAG, errorMessage, e);
            // The rollback kept the rows as they were: read the stop and route again and stay here
            currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(currentStop.getId());
            currentRoute = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(currentRoute.getId());
            CustomToast.showLong(getApplicationContext(), R.string.msgDepartNotSaved);
            return;
        }
        // The condition reduces to: not in the Glad flow, or auto sync off. Example: in the Glad
        // flow with auto sync on, nothing happens here; the Glad view model's observer navigates
        // once the upload or its failure signals it.
        if (((!openedFromGlad && !RouteAssistantApp.shouldReturnToGladActivity()) ||
                ((openedFromGlad || RouteAssistantApp.shouldReturnToGladActivity())&& !autoSyncStop))) {
            returnToStopsActivity();
        }
    }

    /**
     * Does nothing when the AUSCUSTOM module is active. Otherwise, when the route's driving date
     * still equals its original date and differs from today, it moves the date to today in three
     * places: longDate2 of the first type 100 route transaction, the route reached through
     * currentStop, and currentRoute. Example: driving date equal to the original but on another
     * day is replaced by today; a driving date already changed is left alone.
     */
    private void updateRouteDateAfterDepartFirstStop() {
        if (RouteAssistantApp.hasModule("AUSCUSTOM")) {
            return;
        }
        long systemDate = ABSDateUtils.fromLocalDateToLong(LocalDate.now());
        // The route is read through currentStop here, which can be a different object from
        // currentRoute, so both are updated below.
        RouteDTO routeDTO = currentStop.getRoute();
        //if routeDTO is not driven and the current driving date of routeDTO is different from system date
        if ((routeDTO.getDrivingDate() == routeDTO.getOriginalDrivingDate()) && (routeDTO.getDrivingDate() != systemDate)) {
            TransactionDTO transactionDeparted = DatabaseHelper.getInstance().getTransactionDBManager().getFirstRouteTransactionByType(
                    currentStop.getRoute().getId(), 100);
            transactionDeparted.setLongDate2(systemDate);
            DatabaseHelper.getInstance().getTransactionDBManager().update(transactionDeparted);

            // currentRoute is written again later in the depart transaction; without setting its
            // date too that later write would put the old date back.
            currentStop.getRoute().setDrivingDate(systemDate);
            DatabaseHelper.getInstance().getRouteDbMgr().update(currentStop.getRoute());
            // currentRoute is written again after this with the settled stops count
            currentRoute.setDrivingDate(systemDate);
        }
    }

    /**
     * Asks for the position once; after a yes, further captures go straight to GPSCapture.
     */
    private void actionCaptureGPS() {
        if (confirmedPositionAtCurrentCustomer) {
            captureGPSCoordinates();
        } else {
            askForCurrentCustomerPosition();
        }
    }

    /**
     * Informational dialog; the maximum wearer count shown comes from
     * RouteAssistantApp.getMaxWearersPda.
     */
    private void showMaxWearersReachedMessage() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.titleTooManyWearers));
        builder.setMessage(getResources().getString(R.string.msgTooManyWearers1) + " " + RouteAssistantApp.getMaxWearersPda() + " " + getResources().getString(R.string.msgTooManyWearers2));
        builder.setCancelable(true);
        builder.setNeutralButton(getResources().getString(R.string.yes),
                (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Every reload goes through loadScreenData; the survey tap and the GPS skip callback call this
     * to rebuild the grid after saving.
     */
    @Override
    public void mapObjectToView() {
        loadScreenData();
    }

    /**
     * The screen has no edited values to collect, so it returns null.
     */
    @Override
    public Object mapViewToObject() {
        return null;
    }

    /**
     * Rebuilds the whole screen state: reads configuration and modules, reloads stop, route,
     * customer and stop data from the database, rebuilds every button and replaces the adapter.
     * Each button gets a state of 1 or 2 and an optional mark; visibility decides whether it is
     * added at all, so a button can exist but not be added. Order matters:
     * isSettlementScreenEnabled must run before its count is shown, and getScanAction before
     * scanAction is read.
     */
    public void loadScreenData() {
        boolean contactManagerActive = RouteAssistantApp.hasModule("CONTACTMANAGER");
        boolean rasActive = RouteAssistantApp.hasModule("RAS");
        settlementActive = RouteAssistantApp.getSettlementActive();
        boolean matTransportActive = RouteAssistantApp.hasModule("MATTRANSPORT");

        // A missing PDAGARMENTORDER entry keeps the previous value, which starts false; an
        // exception while reading it turns garment ordering on.
        try {
            ConfigurationDTO config = RouteAssistantApp.getConfigurationObject("PDAGARMENTORDER");
            if (config != null) {
                garmentOrderingActive = Boolean.valueOf(config.getPropertyValue());
            }
        } catch (Exception e) {
            garmentOrderingActive = true;
            RaLog.e(TAG, e.getMessage(), e);
        }

        List<TransactionDTO> transactionsList;
        ConfigurationDTO config = RouteAssistantApp.getConfigurationObject("PDAAUTOSYNCSTOP");
        if (config != null)
            autoSyncStop = Boolean.valueOf(config.getPropertyValue());

        config = RouteAssistantApp.getConfigurationObject("CAPTUREGPSLOCATION");
        if (config != null)
            captureGpsSS = Integer.parseInt(config.getPropertyValue());

        // 0 hides the unload button; values 1 and 2 select the two visibility rules used for its
        // mark below.
        int unloadAction = 0;//default transport action
        boolean showScanContainer = false;
        try {
            config = RouteAssistantApp.getConfigurationObject("UNLOAD_ACTIVE");
            if (config != null)
                unloadAction = Integer.parseInt(config.getPropertyValue());

            config = RouteAssistantApp.getConfigurationObject("SCAN_CONTAINER_ACTIVE");
            if (config != null)
                showScanContainer = Boolean.valueOf(config.getPropertyValue());
        } catch (Exception e) {
            RaLog.e(TAG, e.getMessage(), e);
        }

        // A missing PDADELIVERPICKUP entry keeps the previous value, while an exception turns the
        // flag off.
        try {
            config = RouteAssistantApp.getConfigurationObject("PDADELIVERPICKUP");
            if (config != null)
                pdaDelPickUp = Boolean.valueOf(config.getPropertyValue());
        } catch (Exception e) {
            pdaDelPickUp = false;
            RaLog.e(TAG, e.getMessage(), e);
        }

        // The stop and route are loaded by the ids in RouteAssistantApp; the customer id is taken
        // from the stop and off cycle mode is switched off because this is a regular stop.
        currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
        currentRoute = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
        RouteAssistantApp.setCurrentCustomerID(currentStop.getCustomerID());
        RouteAssistantApp.setOffCycleMode(false);

        currentCustomer = DatabaseHelper.getInstance().getCustomerDBManager().queryForId(RouteAssistantApp.getCurrentCustomerID());
        // Only the header text depends on this null check.
        if (currentCustomer != null) {
            txtCustomerName.setText(currentCustomer.getCustomerName());
            accountNr.setText(String.valueOf(currentCustomer.getCustomerNumber()));
            txtAccountRank.setText(currentCustomer.getCustomerRanking() != null ? currentCustomer.getCustomerRanking() : "");
        }

        currentStopData = DatabaseHelper.getInstance().getStopDataDbMgr().getStopData(RouteAssistantApp.getCurrentStopID());

        // Status 1 is set by the depart transaction; the depart button then reads as exit and
        // onDepart only navigates back.
        if (currentStop.getStatus() == 1) {
            departBtn.setText(getResources().getString(R.string.exitStop));
        }

        gridButtons.clear();

        boolean existNotViewedMessages;
        // For laundry code AMM the flag comes from existNotViewedMessages(true), which returns
        // whether block-on-depart messages are still unanswered; other codes use the count of not
        // yet replied messages since the route's driving date. The same flag also drives the BDE
        // reply prompt further down.
        if (CustomerCode.AMM.getCode().equals(RouteAssistantApp.getLaundryCode())) {
            existNotViewedMessages = existNotViewedMessages(true);
        } else {
            existNotViewedMessages = existNotRepliedMessages();
        }
        // Built every time but only added to the grid with the CONTACTMANAGER module.
        StopActionsButton messagesBtn = new StopActionsButton(getApplicationContext(), messagesIcon, messagesTitle,
                existNotViewedMessages ? markSignIcon : null, null, "BTN_MESG", getMessageBtnState());
        if (contactManagerActive) {
            gridButtons.add(messagesBtn);
        }

        StopActionsButton infoBtn = new StopActionsButton(getApplicationContext(), infoIcon, infoTitle, null, null, "BTN_INFO", isInfoScreenEnabled() ? 1 : 2);
        gridButtons.add(infoBtn);

        StopActionsButton openHrsBtn = new StopActionsButton(getApplicationContext(), openHrsIcon, openHrsTitle, null, null, "BTN_BSN_HOURS", isOpenHoursScreenEnabled() ? 1 : 2);
        gridButtons.add(openHrsBtn);

        StopActionsButton contactsBtn = new StopActionsButton(getApplicationContext(), contactsIcon, contactsTitle, null, null, "BTN_CONTACTS", 1);
        gridButtons.add(contactsBtn);

        // Adjust, settle and financial details are shown only with both the RAS module and
        // settlement active; adjust gets state 1 when the stop has invoices.
        boolean rasAdjustVisible = rasActive && settlementActive;
        boolean adjustBtnEnabled = !currentStop.hasNoInvoices();
        StopActionsButton adjustBtn = new StopActionsButton(getApplicationContext(), adjustIcon, adjustTitle, null, null, "BTN_ADJUST", adjustBtnEnabled ? 1 : 2);
        if (rasAdjustVisible) {
            gridButtons.add(adjustBtn);
        }

        boolean rasSettleVisible = rasActive && settlementActive;
        // Must run before the next line, because it refreshes noOfInvoicesNotSettled that the top
        // right text shows.
        boolean settleBtnEnabled = isSettlementScreenEnabled();
        topRightTextSettle.setText(String.valueOf(noOfInvoicesNotSettled));
        StopActionsButton settleBtn = new StopActionsButton(getApplicationContext(), settleIcon, settleTitle, settleBtnEnabled ? markSignIcon : null, topRightTextSettle, "BTN_SETTLE", settleBtnEnabled ? 1 : 2);
        if (rasSettleVisible) {
            gridButtons.add(settleBtn);
        }

        boolean rasFinancialDetailsVisible = rasActive && settlementActive;
        StopActionsButton financialDetailsBtn = new StopActionsButton(getApplicationContext(), financialDetailsIcon, financialDetailsTitle, null, null, "BTN_FINANCIAL_DETAILS", 1);
        if (rasFinancialDetailsVisible) {
            gridButtons.add(financialDetailsBtn);
        }

        // Survey value 0 hides the button. Value 1 gives state 1 with a mark unless access mode is
        // 2, and value 2, which the survey tap stores, gives state 2 without a mark.
        boolean surveyVisible = contactManagerActive && currentStopData.getSatisfactionSurvey() != 0;
        switch (currentStopData.getSatisfactionSurvey()) {
            case 0:
                break;
            case 1:
                surveyBtn = new StopActionsButton(getApplicationContext(), surveyIcon, surveyTitle, currentStop.getAccessMode() != 2 ? markSignIcon : null, null, "BTN_SURVEY", 1);
                break;
            case 2:
                surveyBtn = new StopActionsButton(getApplicationContext(), surveyIcon, surveyTitle, null, null, "BTN_SURVEY", 2);
                break;
        }
        if (surveyVisible) {
            gridButtons.add(surveyBtn);
        }

        boolean isServiceRequired = false;
        // Proof of visit appears when the stop has a non-empty POV barcode and no signature is
        // required; its mark depends on isPOVRequired with the stop's type 206 transaction, and
        // its state on full access.
        boolean proofOfVisitVisible = currentStop.getPovBarCode() != null && !"".equals(currentStop.getPovBarCode()) && !currentStopData.isSignatureRequired();
        TransactionDTO transaction = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(currentStop.getId(), 206);
        if (proofOfVisitVisible && isPOVRequired(transaction)) {
            isServiceRequired = true;
        }

        StopActionsButton proofOfVisitBtn = new StopActionsButton(getApplicationContext(), proofOfVisitIcon, proofOfVisitTitle, isServiceRequired ? markSignIcon : null, null, "BTN_PROOF_OF_VISIT", isFullAccess() ? 1 : 2);
        if (proofOfVisitVisible) {
            gridButtons.add(proofOfVisitBtn);
        }

        // Type 212 transactions of this stop drive both unload and scan container.
        // unloadBtnVisible needs transport items plus at least one 212 transaction, and with
        // unloadAction 2 also a POV barcode. Example: unloadAction 1, transport items and no 212
        // transaction gives false, so the unload mark below is shown.
        transactionsList = DatabaseHelper.getInstance().getTransactionDBManager().getAllStopTransactionsByType(currentRoute.getId(), currentStop.getId(), 212);
        boolean unloadBtnVisible = ((currentStop.getTransportItemsList() != null && !currentStop.getTransportItemsList().isEmpty() &&
                ((1 == unloadAction &&
                        (transactionsList != null && !transactionsList.isEmpty())) ||
                        (2 == unloadAction &&
                                (transactionsList != null && !transactionsList.isEmpty()) &&
                                currentStop.getPovBarCode() != null))));

        // The unload mark is set either when unload was not visited outside access mode 2, or when
        // unloadBtnVisible is false.
        boolean unloadScanVisible = (!currentStop.isUnloadBtnVisited() && currentStop.getAccessMode() != 2) || !unloadBtnVisible;
        StopActionsButton unloadBtn = new StopActionsButton(getApplicationContext(), unloadIcon, unloadTitle, unloadScanVisible ? markSignIcon : null, null, "BTN_UNLOAD", isFullAccess() ? 1 : 2);
        // Scan container applies while there are transport items and no type 212 transaction yet;
        // its mark also needs unload not visited and an access mode other than 2.
        boolean scanBtnVisible = currentStop.getTransportItemsList() != null && !currentStop.getTransportItemsList().isEmpty()
                && (transactionsList == null || transactionsList.isEmpty());
        boolean scanContainerVisible = scanBtnVisible && !currentStop.isUnloadBtnVisited() && currentStop.getAccessMode() != 2;
        StopActionsButton scanContainerBtn = new StopActionsButton(getApplicationContext(), scanContainerIcon, scanContainerTitle, scanContainerVisible ? markSignIcon : null, null, "BTN_SCAN_CONTAINERS", 1);
        // Whether these two buttons are added depends only on UNLOAD_ACTIVE with transport items,
        // and on SCAN_CONTAINER_ACTIVE; the conditions above only set marks and states.
        if (unloadAction > 0 && currentStop.getTransportItemsList() != null && !currentStop.getTransportItemsList().isEmpty()) {
            gridButtons.add(unloadBtn);
        }
        if (showScanContainer) {
            gridButtons.add(scanContainerBtn);
        }

        //check customer
        int rablockWearerActions = RouteAssistantApp.getIntegerConfigurationValue("RABLOCKWEARERACTIONS");
        // The wearer button gets state 1 when the customer has wearers, queried with false, or has
        // garments registered.
        boolean currentCustomerHasWearerServices = (DatabaseHelper.getInstance().getWearerDBMgr().hasCurrentStopWearers(currentStop.getCustomerID(), false) ||
                DatabaseHelper.getInstance().getCustProdDBMgr().hasCustomerGarments(currentStop.getCustomerID()));

        StopActionsButton wearersBtn = new StopActionsButton(getApplicationContext(), wearersIcon, wearersTitle, null, null, "BTN_WEARERS", currentCustomerHasWearerServices ? 1 : 2);
        // Added only when garment ordering is on and RABLOCKWEARERACTIONS is 0.
        if (garmentOrderingActive && rablockWearerActions == 0) {
            gridButtons.add(wearersBtn);
        }

        //check stops
        boolean hasCurrentStopWearers = DatabaseHelper.getInstance().getWearerDBMgr().hasCurrentStopWearers(currentStop.getCustomerID(), true);
        boolean deliveryScanActive = hasDeliveryScans();

        // Sets the scanAction field that the next line reads.
        getScanAction(rablockWearerActions, hasCurrentStopWearers, deliveryScanActive);

        // Example: no wearers on the stop but SOIL_SCAN_ONLY gives state 1; NO_SCAN_OPTION always
        // gives state 2.
        boolean scanActionsEnabled = (hasCurrentStopWearers || scanAction == ScanAction.SOIL_SCAN_ONLY) && scanAction != ScanAction.NO_SCAN_OPTION;
        TransactionDTO scanActionsTransaction = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(currentRoute.getId(), currentStop.getId(), 200);
        TransactionDTO transactionNoSig808 = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(currentStop.getId(), 808);
        boolean isDeliveryNeedsToBeScanned = deliveryScanActive &&
                DatabaseHelper.getInstance().getDeliveryPickUpDBManager().existProductsToBeScanned(currentStop.getOriginalID());
        // The scan actions mark shows when the type 200 transaction is missing or has no long2,
        // delivery products still need scanning, and no type 808 transaction exists.
        boolean scanActionVisited = (scanActionsTransaction == null || scanActionsTransaction.getLong2() == null) &&
                isDeliveryNeedsToBeScanned && transactionNoSig808 == null;
        StopActionsButton scanActionsBtn = new StopActionsButton(getApplicationContext(), scanActionsIcon, scanActionsTitle, scanActionVisited ? markSignIcon : null, null, "BTN_SCAN_ACTIONS", scanActionsEnabled ? 1 : 2);
        if (garmentOrderingActive) {
            gridButtons.add(scanActionsBtn);
        }

        // Sign is marked and gets state 1 only when no sign transaction exists, a signature is
        // required and the stop does not have status 1; the button is added only when settlement
        // is off.
        boolean signVisible = !DatabaseHelper.getInstance().getTransactionDBManager().existsTransactionSignForStop(currentStop) && ((currentStopData.isSignatureRequired() && currentStop.getStatus() != 1));
        StopActionsButton signBtn = new StopActionsButton(getApplicationContext(), signIcon, signTitle, signVisible ? markSignIcon : null, null, "BTN_SIGN", signVisible ? 1 : 2);
        if (!settlementActive) {
            gridButtons.add(signBtn);
        }
        // The GPS button loses its mark once a type 209 transaction exists, both stored
        // coordinates are non-empty, or capture was skipped; state 1 only for access mode 0.
        boolean gpsTransactionVisited = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(currentStop.getId(), 209) != null;
        boolean gpsLocationVisited = (currentStop.getGpsWidth() != null && currentStop.getGpsLength() != null)
                && !"".equals(currentStop.getGpsWidth()) && !"".equals(currentStop.getGpsLength());
        boolean gpsVisitedCondition = gpsTransactionVisited || gpsLocationVisited || currentStop.isGpsCoordinatesSkipped();
        StopActionsButton captureGpsBtn = new StopActionsButton(getApplicationContext(), captureGpsIcon, captureGpsTitle, gpsVisitedCondition ? null : markSignIcon, null, "BTN_CAPTURE_GPS", currentStop.getAccessMode() == 0 ? 1 : 2);

        if (captureGpsSS != 0) {
            gridButtons.add(captureGpsBtn);
        }
        //------------------------Delivery & Pick/Up---------------------//
        boolean deliverPickUpVisible = RouteAssistantApp.hasModule("WISBASIS") &&
                (!settlementActive || pdaDelPickUp);
        boolean deliverPickUpVisited = DatabaseHelper.getInstance().getDeliveryPickUpDBManager().existProductsToConfirm(currentStop.getOriginalID()) &&
                !DatabaseHelper.getInstance().getStopDbMgr().isStopVisited();
        StopActionsButton deliveryPickUpBtn = new StopActionsButton(getApplicationContext(), deliveryPickUpIcon, deliveryPickUpTitle, deliverPickUpVisited ? markSignIcon : null, null, "BTN_DELIVERY_PICKUP", 1);
        if (deliverPickUpVisible) {
            gridButtons.add(deliveryPickUpBtn);
        }

        //------------------------Return Items---------------------//
        boolean returnItemsVisible = rasActive && settlementActive && garmentOrderingActive;
        boolean returnItemsVisited = !currentStop.isReturnItemsVisited()
                && DatabaseHelper.getInstance().getWearerInventoryDBMgr().existsWearerInventoryWithLossStatus(currentStop.getCustomerID());
        StopActionsButton returnItemsBtn = new StopActionsButton(getApplicationContext(), returnItemsIcon, returnItemsTitle, returnItemsVisited ? markSignIcon : null, null, "BTN_RETURN_ITEMS", 1);
        if (returnItemsVisible) {
            gridButtons.add(returnItemsBtn);
        }

        //------------------------Soil Count Entry---------------------//
        boolean soilCountEntryBtnVisible = RouteAssistantApp.hasModule("RAS")
                && settlementActive;
        boolean soilCountEntryBtnVisited = false;
        boolean existsSoilCountLinesWithoutCountEntered = DatabaseHelper.getInstance().getSoilTicketLineDBManager().existsSoilCountLinesWithoutCountEntered();
        soilCountProductsList = DatabaseHelper.getInstance().getSoilTicketLineDBManager().getSoilCountProductList();
        boolean existsSoilCountProducts = soilCountProductsList != null && !soilCountProductsList.isEmpty();
        int mandatorySoilCount = RouteAssistantApp.getIntegerConfigurationValue("RAMANDATORYSOILCOUNT");
        if (mandatorySoilCount == 1) {
            soilCountEntryBtnVisited = !DatabaseHelper.getInstance().getStopDbMgr().isStopVisited()
                    && existsSoilCountProducts
                    && RouteAssistantApp.getSettlementActive()
                    && existsSoilCountLinesWithoutCountEntered;
        } else {
            soilCountEntryBtnVisited = !currentStop.isSoilCountBtnVisited()
                    && !DatabaseHelper.getInstance().getStopDbMgr().isStopVisited()
                    && existsSoilCountProducts;
        }
        StopActionsButton soilCountEntryBtn = new StopActionsButton(getApplicationContext(), soilCountEntryIcon, soilCountEntryTitle, soilCountEntryBtnVisited ? markSignIcon : null,
                null, "BTN_SOILCOUNT_ENTRY", existsSoilCountProducts ? 1 : 2);
        if (soilCountEntryBtnVisible) {
            gridButtons.add(soilCountEntryBtn);
        }

        //------------------------Contract Products ---------------------//
        boolean contractsActive = RouteAssistantApp.hasModule("ROUTEASSISTANTCONTRACT");

        // Additional products appear with the contract module and either route service info for
        // the customer or any route service contract; contract products need customer products
        // instead.
        boolean customerHasRouteServiceInfoContract = DatabaseHelper.getInstance().getRSCPerCustomerDBManager().existRecordsForCustomer(currentStop.getCustomerID());
        boolean customerHasRouteServiceContracts = DatabaseHelper.getInstance().getContractDBManager().existRecordsWithRouteServiceContract();

        boolean custHasProducts = DatabaseHelper.getInstance().getCustProdDBMgr().existRecordsForCustomer(currentStop.getCustomerID());

        // Kept in a field because the additional products tap chooses its target from the size of
        // this list.
        productLists = DatabaseHelper.getInstance().getContractDBManager().getAllContractForCustomerID(currentCustomer.getId(), currentCustomer.isAllowNonContractProducts());

        boolean additionalProductsBtnEnabled = (currentStop.getAccessMode() == 0) && !productLists.isEmpty();
        StopActionsButton additionalProductsBtn = new StopActionsButton(getApplicationContext(), additionalProductsIcon, additionalProductsTitle, null, null, "BTN_ADDITIONAL_PRODUCTS", additionalProductsBtnEnabled ? 1 : 2);
        if (contractsActive && (customerHasRouteServiceInfoContract || customerHasRouteServiceContracts)) {
            gridButtons.add(additionalProductsBtn);
        }
        boolean contractProductsBtnEnabled = currentStop.getAccessMode() == 0;
        StopActionsButton contractProductsBtn = new StopActionsButton(getApplicationContext(), contractProductsIcon, contractProductsTitle, null, null, "BTN_CONTRACT_PRODUCTS", contractProductsBtnEnabled ? 1 : 2);
        if (contractsActive && custHasProducts) {
            gridButtons.add(contractProductsBtn);
        }
        //------------------------Unique Item Service ---------------------//
        boolean isUISModuleActive = RouteAssistantApp.hasModule("UNIQUEITEMSERVICE");
        // The unique item service button appears with its module; state 1 needs access mode 0 and
        // services on the current customer, and the mark shows while any item needs action.
        boolean uisEnabled = currentStop.getAccessMode() == 0
                && DatabaseHelper.getInstance().getUISItemDBManager().existsUniqueItemServicesOnCurrentCustomer();
        boolean uisNeedAction = DatabaseHelper.getInstance().getUISItemDBManager().existsUISItemNeedAction();
        StopActionsButton uniqueItemServiceBtn = new StopActionsButton(getApplicationContext(), uniqueItemServiceIcon, uniqueItemServiceTitle,
                uisNeedAction ? markSignIcon : null, null, "BTN_UNIQUE_ITEM_SERVICE", uisEnabled ? 1 : 2);
        if (isUISModuleActive)
            gridButtons.add(uniqueItemServiceBtn);


        //------------------------Mat Carry unit ---------------------//
        boolean matCarryUnitBtnEnabled = currentStop.getAccessMode() == 0;
        // Mat carry unit uses only access mode 0 for its state and the MATTRANSPORT module for
        // visibility.
        StopActionsButton matCarryUnitBtn = new StopActionsButton(getApplicationContext(), matCarryUnitIcon, matCarryUnitTitle, null, null, "BTN_MATS",
                matCarryUnitBtnEnabled ? 1 : 2);
        if (matTransportActive)
            gridButtons.add(matCarryUnitBtn);

        // For laundry code BDE the reply prompt shows once: the app-wide flag is cleared before
        // the dialog so later reloads skip it.
        if (CustomerCode.BDE.getCode().equals(RouteAssistantApp.getLaundryCode()) &&
                existNotViewedMessages && RouteAssistantApp.isShownReplyMessageForBDE()) {
            RouteAssistantApp.setShowReplyMessageBDE(false);
            showNewMessagesToReplyMessage();
        }

        // Repeats on each reload until the dialog's button saves confirmPODMsg on the stop.
        if (currentStop.isFullPaymentOnDelivery() && !currentStop.isConfirmPODMsg()) {
            showFullPaymentOnDeliveryNotice();
        }

        //-----------------------Location Pictures ---------------------//
        StopActionsButton locationPicturesButton = new StopActionsButton(getApplicationContext(), locationPicturesIcon, locationPicturesTitle, null, null, "BTN_LOCATION_PICTURES", isDeliveryPointDefined() ? 1 : 2);
        gridButtons.add(locationPicturesButton);

        //------------------------- Ordering  ----------------------------//
        StopActionsButton orderingButton = new StopActionsButton(getApplicationContext(), orderingIcon, orderingTitle, null,
                null, "BTN_ORDERING", currentStop.getStatus() != 1 ? 1 : 2);

        // Ordering, and order delivery with FACILITYSERVICE, only appear with the one-off order
        // module; ordering gets state 2 once the stop has status 1.
        if (RouteAssistantApp.hasModule("ROUTEASSISTANTONEOFFORDER")) {
            gridButtons.add(orderingButton);
            addOrderDeliveryButton();
        }

        // Reordering happens after all buttons are added, so positions in the grid follow the
        // returned order rather than the order above.
        gridButtons = RouteAssistantApp.reorderGridButtons(gridButtons);
        stopActionsGridAdapter = new StopActionsGridViewAdapter(this, R.layout.activity_stopactions_row_grid, gridButtons);
        gridView.setAdapter(stopActionsGridAdapter);

        // The depart button takes the adapter's areAllItemsEnabled result, so it follows the
        // states given to the buttons above.
        departBtn.setEnabled(stopActionsGridAdapter.areAllItemsEnabled());
    }

    /**
     * Needs the FACILITYSERVICE module. State 1 needs a stop without status 1, no type 362
     * transaction and some ordered products; the mark ignores the stop status. Example: a departed
     * stop with ordered products and no 362 transaction is marked but gets state 2.
     */
    private void addOrderDeliveryButton() {
        if(RouteAssistantApp.hasModule("FACILITYSERVICE")){
            TransactionDTO orderTransaction = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(currentStop.getId(), 362);
            boolean existsOrderedProducts = DatabaseHelper.getInstance().getTransactionDBManager().existsOrderTransactions();
            boolean orderDeliveryEnabled = currentStop.getStatus() != 1 && orderTransaction == null && existsOrderedProducts;
            boolean orderDeliveryMarked = existsOrderedProducts && orderTransaction == null;

            StopActionsButton orderDeliveryButton = new StopActionsButton(getApplicationContext(), orderDeliveryIcon, orderDeliveryTitle,
                    orderDeliveryMarked ? markSignIcon : null, null, "BTN_ORDER_DELIVERY",
                    orderDeliveryEnabled ? 1 : 2);
            gridButtons.add(orderDeliveryButton);
        }
    }

    private int getMessageBtnState() {
        // No contact categories gives state 2, otherwise 1.
        return DatabaseHelper.getInstance().getContactCategoryDBManager().getAllContactCategories().isEmpty() ? 2 : 1;
    }

    /**
     * Sets scanAction, starting from ALL_OPTIONS. Soil scan only applies when delivery scan is off
     * and either the stop has no wearers and on-site soil is off, or wearer actions are blocked
     * with mode 2 and the stop has wearers. Blocked wearers with delivery scan give delivery only,
     * or soil plus delivery. If no branch matches, ALL_OPTIONS stays.
     */
    private void getScanAction(int rablockWearerActions, boolean hasCurrentStopWearers, boolean deliveryScanActive) {
        scanAction = ScanAction.ALL_OPTIONS;
        boolean soilScanActive = hasSoilScans();
        boolean isOnSiteSoilActive = RouteAssistantApp.getDevicePreferences().isCheckOnSiteSoilScan();
        // Example: soil scan active, delivery scan off, no wearers on the stop and on-site soil
        // check off gives SOIL_SCAN_ONLY whatever RABLOCKWEARERACTIONS is.
        if (soilScanActive && !deliveryScanActive && ((!hasCurrentStopWearers && !isOnSiteSoilActive) ||
                (rablockWearerActions == 2 && hasCurrentStopWearers))) {
            scanAction = ScanAction.SOIL_SCAN_ONLY;
        } else if ((hasCurrentStopWearers && rablockWearerActions == 2) && deliveryScanActive) {
            if (soilScanActive) {
                scanAction = ScanAction.SOIL_AND_DELIVERY_SCAN;
            } else
                scanAction = ScanAction.DELIVERY_SCAN_ONLY;
        } else if (rablockWearerActions == 2 && ((!deliveryScanActive && !soilScanActive) || (soilScanActive && isOnSiteSoilActive)))
            scanAction = ScanAction.NO_SCAN_OPTION;
    }

    /**
     * Both the ROUTEASSISTANTSOILSCAN module and the stop data's on-site soil scan flag must be
     * set.
     */
    private boolean hasSoilScans() {
        return RouteAssistantApp.hasModule("ROUTEASSISTANTSOILSCAN") && currentStopData.isOnSiteSoilScanAllowed();
    }

    /**
     * All three must hold: the delivery scan module, the customer allowing on-site delivery scan,
     * and garment delivery products being present.
     */
    private boolean hasDeliveryScans() {
        boolean garmentsOnTicket = DatabaseHelper.getInstance().getDeliveryPickUpDBManager().hasGarmentDeliveryProducts();
        return RouteAssistantApp.hasModule("ROUTEASSISTANTDELIVERYSCAN") &&
                currentCustomer.isOnSiteDeliveryScanAllowed() && garmentsOnTicket;
    }

    private boolean isOpenHoursScreenEnabled() {
        return DatabaseHelper.getInstance().getBusinessHourDbManager().hasBusinessHoursDefined(currentStop.getCustomerID());
    }

    /**
     * Besides the result, refreshes noOfInvoicesNotSettled with the count of unlocked unsettled
     * invoices of the stop. Example: three such invoices returns true and stores 3; a stop without
     * invoices returns false and leaves the count unchanged.
     */
    private boolean isSettlementScreenEnabled() {
        boolean isEnable = false;
        // Settle stays active while at least one unlocked invoice of the stop is not settled
        if (currentStop.getAccessMode() == 0 && !currentStop.hasNoInvoices()) {
            noOfInvoicesNotSettled = DatabaseHelper.getInstance().getInvoiceDbMgr().countInvoicesNotSettledUnLockedByStop(currentStop.getId());
            if (noOfInvoicesNotSettled >= 1)
                isEnable = true;
        }
        return isEnable;
    }

    /**
     * Counts replies still missing for this customer from the route's driving date; one or more is
     * enough.
     */
    private boolean existNotRepliedMessages() {
        return (DatabaseHelper.getInstance().getContactDBManager().countContactNotYetReplied(
                currentStop.getCustomerID(), currentRoute.getDrivingDate()) >= 1);
    }

    /**
     * With true the result comes from existsNotRepliedBlockOnDepartMessages; the not-yet-viewed
     * count is returned only when the argument is false.
     */
    private boolean existNotViewedMessages(boolean isCalledFromDepart) {
        boolean existsNotYetViewedMessages = DatabaseHelper.getInstance().getContactDBManager().countContactNotYetViewed(currentStop.getCustomerID()) >= 1;
        if (isCalledFromDepart) {
            return existsNotRepliedBlockOnDepartMessages();
        }
        return existsNotYetViewedMessages;
    }

    private boolean existsNotRepliedBlockOnDepartMessages() {
        return DatabaseHelper.getInstance().getContactDBManager().countNotRepliedBlockOnDepartMessages(currentStop.getCustomerID()) > 0;
    }

    /**
     * The info screen gets state 1 when any of these exist: delivery instructions, a POV barcode,
     * a required signature, a COD invoice on the stop, or business hours for today.
     */
    private boolean isInfoScreenEnabled() {
        boolean povBarcodeUsed = (currentStop.getPovBarCode() != null && !"".equals(currentStop.getPovBarCode()));
        BusinessHoursDTO todayBusinessHours = DatabaseHelper.getInstance().getBusinessHourDbManager().getTodayBusinessHours(RouteAssistantApp.getCurrentCustomerID());
        return ((currentStop.getDeliveryInstructions() != null && !"".equals(currentStop.getDeliveryInstructions())) ||
                povBarcodeUsed || currentStopData.isSignatureRequired() || DatabaseHelper.getInstance().getInvoiceDbMgr().hasCOD(RouteAssistantApp.getCurrentStopID()) ||
                todayBusinessHours != null);
    }

    /**
     * Access mode 0 is the only value treated as full access.
     */
    private boolean isFullAccess() {
        return currentStop.getAccessMode() == 0;
    }

    /**
     * Save into database a transaction of type depart from the current stop
     */
    public final void saveDepartFromStopTransaction(LocalDateTime creationTimestamp, Location previousStopLocation) {
        if (currentStop != null) {
            TransactionDTO departFromStopTransaction = new TransactionDTO();
            // The route is read again by id so the transaction links to the stored route row.
            RouteDTO routeDTO = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
            departFromStopTransaction.setStopDto(currentStop);
            // Original ids from the stop and the route are stored next to the local objects.
            departFromStopTransaction.setStopID(currentStop.getOriginalID());
            departFromStopTransaction.setRouteDto(routeDTO);
            departFromStopTransaction.setRouteID(routeDTO.getOriginalRouteID());
            departFromStopTransaction.setType(201);
            departFromStopTransaction.setStatus(1);
            departFromStopTransaction.setMobileDeviceData(new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID()));
            departFromStopTransaction.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());
            // The creation timestamp is always the current time; the creationTimestamp parameter
            // feeds the duration and longDate1 below.
            departFromStopTransaction.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());

            TransactionDTO stopArrivalTransaction = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(routeDTO.getId(), currentStop.getId(), 200);
            long arrival = 0;
            if (stopArrivalTransaction != null) {
                arrival = stopArrivalTransaction.getLongDate1();
            }
            // long1 holds whole minutes between the stop's type 200 transaction and the depart,
            // both cut to the minute. Example: 10:04:50 to 10:31:10 becomes 10:04 to 10:31, so 27.
            // Without that transaction, with arrival 0 or with a null timestamp it is 0.
            departFromStopTransaction.setLong1(arrival != 0 && creationTimestamp != null ? ABSDateUtils.fromLongToLocalDateTime(
                    arrival).truncatedTo(ChronoUnit.MINUTES).until(creationTimestamp.truncatedTo(ChronoUnit.MINUTES), ChronoUnit.MINUTES) : 0);
            departFromStopTransaction.setLongDate1(ABSDateUtils.fromLocalDateTimeToLong(creationTimestamp));

            // Latitude and longitude go into string1 and string2 only when a location was captured
            // at depart.
            if (previousStopLocation != null) {
                // previous stop location
                departFromStopTransaction
                        .setString1(String.valueOf(previousStopLocation.getLatitude()));
                departFromStopTransaction
                        .setString2(String.valueOf(previousStopLocation.getLongitude()));
            }
            DatabaseHelper.getInstance().getTransactionDBManager().create(departFromStopTransaction);
        }
    }

    /**
     * Update the status of all transactions linked with the current stop
     */
    public final void updateStopLinkedTransactions() {
        if (currentStop != null) {
            // Sets status 1 on every transaction linked to the stop; the depart transaction calls
            // this inside its database transaction, so a later failure rolls it back.
            DatabaseHelper.getInstance().getTransactionDBManager().updateStatusForAllTransactionsLinkedToStop(currentStop.getId(),
                    1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_stopactions_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the stop status text in the action bar view when both exist, and shows the off cycle
     * customer item only when loading off cycle customers is active.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.item_text);
        if (currentStop != null && item.getActionView() != null) {
            TextView tv = item.getActionView().findViewById(R.id.ab_text);
            tv.setText(currentStop.getStatusDescription(this));
        }
        menu.findItem(R.id.action_offCycleCustomer).setVisible(RouteAssistantApp.isLoadOffCycleCustomersActive());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Off cycle customers cannot be opened while an auto sync upload runs or once the current
        // route is exported; otherwise off cycle mode is set and TAG records this screen as the
        // caller.
        if (id == R.id.action_offCycleCustomer) {
            if (RouteAssistantApp.isUploadWithAutosyncInProgress() ||
                    DatabaseHelper.getInstance().getRouteDbMgr().isCurrentRouteExported(RouteAssistantApp.getCurrentRouteID())) {
                CustomToast.showLong(getApplicationContext(), getString(R.string.msgOffCycleSyncMessage));
            } else {
                Intent intentToOffCycleActivity = new Intent(getApplicationContext(), OffCycleCustomerActivity.class);
                RouteAssistantApp.setOffCycleMode(true);
                RouteAssistantApp.setOffCycleCalledFromActivity(TAG);
                startActivity(intentToOffCycleActivity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills transactionsListToUpload with the current route's transactions;
     * callUploadWorkerProcess sends that list.
     */
    public void prepareUploadData() {
        transactionsListToUpload = DatabaseHelper.getInstance().getTransactionDBManager().
                getAllTransactionsForRoute(RouteAssistantApp.getCurrentRouteID(), -1, 1);
    }


    private void uploadTransactionsForAutoSync() {
        // UploadDataTask is given this activity; the upload goes on outside this method.
        new UploadDataTask(this, false).execute();
    }

    /**
     * Sets the autosync upload flag and sends the route's transactions when the list has entries.
     * With a null or empty list nothing is sent, and the Glad view model, when present, is still
     * told to return.
     */
    public void callUploadWorkerProcess() {
        if (transactionsListToUpload != null && !transactionsListToUpload.isEmpty()) {
            RouteAssistantApp.setUploadWithAutosyncInProgress(true);
            //send all transactions for current route
            boolean isFromGlad = (openedFromGlad || RouteAssistantApp.shouldReturnToGladActivity());
            UploadWorkerProcess.callUploadTransactionsWebService(this, taskManager, currentRoute,
                    transactionsListToUpload, isFromGlad, getResources().getString(R.string.msgUploading), true,
                    RouteAssistantApp.hasModule("ROUTEASSISTANTCONTACTSYNC") &&
                            RouteAssistantApp.getDevicePreferences().isRestWebService(), false, gladViewModel);
        }else{
            if(gladViewModel!=null){
                gladViewModel.setReturnToPreviousScreen(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Created once and kept across resumes; the SOAP connection test and
        // callUploadWorkerProcess pass this manager on.
        if (taskManager == null)
            taskManager = new AsyncTaskManager();
    }

    /**
     * Yes records the confirmation and captures at once; no only closes the dialog, so the next
     * tap asks again.
     */
    private void askForCurrentCustomerPosition() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.msgCaptureGPS));
        builder.setMessage(getResources().getString(R.string.msgCurrentLocation));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.msgYes),
                (dialog, which) -> {
                    dialog.dismiss();
                    confirmedPositionAtCurrentCustomer = true;
                    captureGPSCoordinates();
                });
        builder.setNegativeButton(getResources().getString(R.string.msgNo), (dialog, id) -> dialog.cancel());
        builder.show();
    }

    private void captureGPSCoordinates() {
        // The callback marks GPS as skipped on the stop, saves it and reloads the screen, which
        // removes the mark from the GPS button.
        new GPSCapture(this, () -> {
            currentStop.setGpsCoordinatesSkipped(true);
            DatabaseHelper.getInstance().getStopDbMgr().update(currentStop);
            mapObjectToView();
        }).tryRetrieveCurrentLocation();
    }

    /**
     * Several consumption points open the location list; exactly one is stored as current and
     * opens ordering directly; none does nothing.
     */
    public void openOrderingScreen() {
        List<ConsumptionPointDTO> list = DatabaseHelper.getInstance().getConsumptionPointDBManager().getAllConsumptionPointsPerCustomer(RouteAssistantApp.getCurrentCustomerID());
        if (list.size() > 1) { //maps consumption point locations
            startActivity(new Intent(getApplicationContext(), ConsPointLocationActivity.class));
        } else if (list.size() == 1) {
            RouteAssistantApp.setCurrentConsumptionPointID(list.get(0).getId());
            startActivity(new Intent(getApplicationContext(), OneOffOrderingActivity.class));
        }
    }

    /**
     * Same choice as for ordering, but over consumption points with ordered products; the list
     * screen gets fromOrderDelivery so it continues to order delivery.
     */
    private void openOrderDeliveryScreen() {
        List<ConsumptionPointDTO> list = DatabaseHelper.getInstance().getConsumptionPointDBManager().getAllConsumptionPointsWithOrderedProducts();
        if(list.size()>1){
            Intent intentToConsPointActivity = new Intent(getApplicationContext(), ConsPointLocationActivity.class);
            intentToConsPointActivity.putExtra("fromOrderDelivery", true);
            startActivity(intentToConsPointActivity);
        }
        else if(list.size() == 1){
            Intent orderDeliveryIntent = new Intent(getApplicationContext(), OrderDeliveryActivity.class);
            RouteAssistantApp.setCurrentConsumptionPointID(list.get(0).getId());
            startActivity(orderDeliveryIntent);
        }
    }

    /**
     * The dialog cannot be cancelled, so only the view button, which opens the messages screen,
     * closes it; it is placed at the top, centered horizontally.
     */
    public void showNewMessagesToReplyMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.msgReplyMessageTitle));
        builder.setMessage(getResources().getString(R.string.msgNewMessagesToReply));
        builder.setCancelable(false);
        builder.setNeutralButton(getResources().getString(R.string.btnView),
                (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), MessagesActivity.class));
                });
        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;//top + horizontal center
        wmlp.x = 0;
        wmlp.y = 0;
        dialog.show();
    }

    /**
     * Tests the REST connection before uploading. A CODE_OK result starts the upload; any other
     * result only shows a toast. Network or HTTP failures report the error and signal the Glad
     * view model when present.
     */
    private void callTestAndUploadRestWebService(boolean autoSyncStop) {
        // ---create class for calling the test rest webservice
        Call<String> call = RetrofitClient.testConnection();
        call.enqueue(new AbsRetrofitCallback<String>(this, null, openedFromGlad || RouteAssistantApp.shouldReturnToGladActivity()) {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ErrorCodes.showConnectionErrorsOnTaskFail(StopActionsActivity.this, new Exception(t), autoSyncStop);
                if (gladViewModel != null) {
                    gladViewModel.setReturnToPreviousScreen(true);
                }
            }

            @Override
            public void onSuccessResponse(String result) {
                RaLog.d(TAG, result);
                if (result.equals(ErrorCodesEnum.CODE_OK.getErrorCode())) {
                    uploadTransactionsForAutoSync();
                } else {
                    CustomToast.showLong(getApplicationContext(),
                            getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
                }
            }

            @Override
            public void onHttpFailureResponse() {
                super.onHttpFailureResponse();
                if (gladViewModel != null) {
                    gladViewModel.setReturnToPreviousScreen(true);
                }
            }
        });
    }

    /**
     * The SOAP counterpart runs the test through taskManager with a loading message; results are
     * handled as over REST, and an exception while creating the request is only logged.
     */
    private void callTestAndUploadSoapWebService(boolean autoSyncStop) {
        final TestConnectionWebService testConnectionWebService = new TestConnectionWebService(this);
        try {
            SoapObject request = testConnectionWebService.createRequest();
            taskManager.executeTask(testConnectionWebService, request, getString(R.string.loading), new OnAsyncTaskCompleteListener<String>() {
                @Override
                public void onTaskCompleteSuccess(String result) {
                    RaLog.d(TAG, result);
                    if (result.equals(ErrorCodesEnum.CODE_OK.getErrorCode())) {
                        uploadTransactionsForAutoSync();
                    } else {
                        CustomToast.showLong(getApplicationContext(),
                                getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    ErrorCodes.showConnectionErrorsOnTaskFail(StopActionsActivity.this, e, autoSyncStop);
                    // As over REST, failures still signal the Glad view model so its return navigation can proceed.
                    if (gladViewModel != null) {
                        gladViewModel.setReturnToPreviousScreen(true);
                    }
                }

            });
        } catch (Exception e) {
            RaLog.e(TAG, e);
        }
    }

    /**
     * Runs after the depart writes. With auto sync the keyboard is closed and the connection test
     * goes over REST or SOAP; without it, contact data is synchronized only with the contact sync
     * module over REST.
     */
    private void callTestAndUploadWebService() {
        if (autoSyncStop) {
            RaLog.d(TAG, "callTestAndUploadWebService");
            //close the keyboard from current activity
            Utils.closeKeyboard(currentAct);
            if (Utils.isRestWebservice()) {
                callTestAndUploadRestWebService(true);
            } else {
                callTestAndUploadSoapWebService(true);
            }
        } else {
            //send contact data only if module is active + it is REST + auto sync stop setting is off.
            if (RouteAssistantApp.hasModule("ROUTEASSISTANTCONTACTSYNC") &&
                    RouteAssistantApp.getDevicePreferences().isRestWebService()) {
                ContactDataSyncRestProcess.callSynchronizeContactData(this,
                        false,
                        DatabaseHelper.getInstance().getTransactionDBManager().getTransactionsTypeUpdateContactMessage(),
                        currentRoute.getOriginalRouteID(), gladViewModel);
            }
        }
    } // send contact data only if auto sync stops is not ON

    /**
     * Cancelling leaves confirmPODMsg unset, so the notice returns on the next reload; the button
     * saves the confirmation on the stop.
     */
    private void showFullPaymentOnDeliveryNotice() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.titleFullPaymentOnDelivery));
        builder.setMessage(getResources().getString(R.string.msgFullPaymentOnDelivery));
        builder.setCancelable(true);
        builder.setNeutralButton(getResources().getString(R.string.yes),
                (dialog, which) -> {
                    currentStop.setConfirmPODMsg(true);
                    DatabaseHelper.getInstance().getStopDbMgr().update(currentStop);
                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * For a depart, LocationCapture delivers a location that becomes the previous stop location of
     * the depart transaction; otherwise the GPS button flow continues.
     */
    @Override
    public void onPermissionGranted(PermissionsUtil permissionsUtil) {
        if (checkLocationPermissionAtDepart)
            new LocationCapture(this, location -> createDepartTransactionAndUploadData(location));
        else
            actionCaptureGPS();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled; PermissionsUtil calls back
        // onPermissionGranted with this listener.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_LOCATION);
    }

    private boolean isDeliveryPointDefined() {
        return DatabaseHelper.getInstance().getDeliveryPointDBManager().existDeliveryPointDefined(RouteAssistantApp.getCurrentStopID());
    }

    /**
     * Returns true if the proof of visit scan is still required for the current stop
     */
    private boolean isPOVRequired(TransactionDTO transaction) {
        // Returns true whenever no type 206 transaction exists. With one, it returns true only
        // when bypass is off, the stop has a non-empty POV barcode and the transaction's string1
        // differs from it. Example: bypass on, the default, with a 206 transaction gives false.
        return (!bypassStopPov && (currentStop.getPovBarCode() != null && !currentStop.getPovBarCode().isEmpty())
                //checked whether the transaction barcodeString is equals to stop barcodeString
                && transaction != null && !transaction.getString1().equals(currentStop.getPovBarCode())) || transaction == null;
    }

    /**
     * Reads RAPOVSCANBYPASSALLOWED; values of two or more characters set bypass from whether the
     * first is Y. Example: YES gives true, NO gives false, and a single character or a missing
     * entry keeps the default true.
     */
    private void getPOVBypassStatus() {
        ConfigurationDTO config = RouteAssistantApp.getConfigurationObject("RAPOVSCANBYPASSALLOWED");
        if (config != null && config.getPropertyValue().length() >= 2) {
            bypassStopPov = "Y".equals(config.getPropertyValue().substring(0, 1));
        }
    }
}
