/*
 * Shows the details of the app's current stop (customer, address, instructions, payment and proof
 * flags, business hours and products) and drives the driver's arrive action from there. Every
 * onResume reloads the stop from the global current stop ID, and refreshData fills the views from
 * it. The arrive button branches on the stop status: it opens the stop actions screen, offers to
 * cancel an undeliverable state, or records an arrive-at-stop transaction (type 200) and marks the
 * stop in progress (status 4). When started with the DELIVER_STOP action, it resolves the route
 * and stop from the intent's JSON and makes them current. Results for that caller go back as a
 * JSON DeliveryResponse through setResult, followed by finish. The checkLocationPermission flag
 * decides whether a granted location permission captures GPS for the arrival or opens the map.
 */
package abs.ra.activity;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.locationpicture.LocationPicturesActivity;
import abs.ra.activity.offcyclecustomer.OffCycleCustomerActivity;
import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.DeliveryProduct;
import abs.ra.dao.MatCarryUnitContentDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.ProductQuantitiesPerConsumptionPoint;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.StopDataDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.external.glad.DeliveryResponse;
import abs.ra.external.glad.GladActionValue;
import abs.ra.external.glad.GladStopDto;
import abs.ra.fragment.ContactDialog;
import abs.ra.fragment.SimpleMessageDialog;
import abs.ra.fragment.UndeliverableStopDialog;
import abs.ra.gps.LocationCapture;
import abs.ra.util.ABSDateUtils;
import abs.ra.util.CustomToast;
import abs.ra.util.MaaTemplateUtils;
import abs.ra.util.PermissionsUtil;
import abs.ra.util.Utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StopDetailsActivity extends AppCompatActivity implements ContactDialog.ContactDialogListener, UndeliverableStopDialog.UndeliverableStopDialogListener, PermissionsUtil.PermissionListener {

	private final static String TAG = StopDetailsActivity.class.getName();
	private Button btnArrive;
	private Button btnLocationPictures;
	/**
	 * Time of the last accepted arrive click, in epoch milliseconds. It starts at 0, so the first
	 * click always passes the 3-second debounce.
	 */
	private long lastClickTime;
	/**
	 * Reloaded from the database in refreshData, and also in isUndeliverableScreenEnabled and
	 * isContactPersonScreenEnabled. After the options menu is prepared it holds that fresh copy.
	 */
	private StopDTO currentStop;
	private TextView txtCustomerName;
	private TextView txtCustomerNr;
	private TextView txtCity;
	private TextView txtStreet;
	private TextView txtStreet2;
	private TextView txtStreet3;
	private TextView txtDrivingInstruction;
	private TextView txtDeliveryInstructions;
	private TextView txtFullPaymentOnDelivery;
	private TextView txtRanking;
	private TextView txtCashOnDelivery;
	private TextView txtProofOfVisitRequired;
	private TextView txtSignatureRequired;
	private TextView txtOpen;
	private TextView txtBreakHours;
	private TextView txtDeliveryPointDesc;
	private LinearLayout layoutBanner;
	private LinearLayout llNoOfColi;
	private FrameLayout flBagContainer;
	private TextView txtBagContainer;
	private TextView txtNoOfColi;
	private ListView listViewProducts;
	private TextView txtProducts;
	private TextView txtPickUp;
	/**
	 * Toggling it rebuilds the product list, switching between the flat product list and the list
	 * grouped by consumption point.
	 */
	private MaterialSwitch switchShowDetailsYN;
	private ExpandableListView expandableListStopDetailsProducts;
	/**
	 * Loaded in refreshData by the stop's original ID. Used by the flat list and by the
	 * pickup-label visibility check.
	 */
	private List<DeliveryProduct> productList;
	/**
	 * Source for the grouped view; initProductListView groups it by consumption point description.
	 */
	private List<ProductQuantitiesPerConsumptionPoint> productQuantitiesPerConsumptionPointsList;
	/**
	 * Shared launcher whose result is ignored. The map, pictures, call, SMS, off-cycle and
	 * (outside GlaD) stop actions screens are all started through it.
	 */
	private ActivityResultLauncher<Intent> activityLauncher;
	/**
	 * Registered only on the GlaD path. Launching it when openedFromGlad is false would hit a null
	 * field, so every use checks openedFromGlad first.
	 */
	private ActivityResultLauncher<Intent> stopActionsActivityLauncherForGlad;
	/**
	 * Number picked in the contact dialog. It is kept here because the call is only placed later,
	 * in onPermissionGranted, after the phone permission is granted.
	 */
	private String phoneNr;
	/**
	 * Configuration value read once at creation. A value of 1 lets the delivery point description
	 * show even when the customer has a single delivery point.
	 */
	private int raShowDelPointDesc;
	/**
	 * Set only in actionWhenCalledFromGlad. It routes back-press, undeliverable completion and
	 * stop actions to the GlaD result path instead of normal navigation.
	 */
	private boolean openedFromGlad;
	/**
	 * Set from onNewIntent. refreshData checks it on the following onResume and, if true, reports
	 * back to GlaD.
	 */
	private boolean returnToGlad;
	/**
	 * Tells onPermissionGranted why location was requested: true for recording an arrival with
	 * GPS, false for opening the map.
	 */
	private boolean checkLocationPermission;

	@Override
	public void onCreate(Bundle data) {
		super.onCreate(data);
		setContentView(R.layout.stopdetailsheader);
		initViewAndData();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	public void initViewAndData() {
		btnArrive = findViewById(R.id.btnArrive);
		txtCustomerName = findViewById(R.id.txtCustomerName);
		listViewProducts = findViewById(R.id.listStopDetailsProducts);
		txtCustomerNr = findViewById(R.id.customerNr);
		txtDeliveryPointDesc = findViewById(R.id.txtDeliveryPointDesc);
		txtCity = findViewById(R.id.txtCity);
		txtStreet = findViewById(R.id.txtStreet);
		txtStreet2 = findViewById(R.id.txtStreet2);
		txtStreet3 = findViewById(R.id.txtStreet3);
		txtDrivingInstruction = findViewById(R.id.txtDrivingInstruction);
		txtDeliveryInstructions = findViewById(R.id.txtDeliveryInstructions);
		txtFullPaymentOnDelivery = findViewById(R.id.txtFullPaymentOnDelivery);
		txtRanking = findViewById(R.id.txtRanking);
		txtCashOnDelivery = findViewById(R.id.txtCashOnDelivery);
		txtSignatureRequired = findViewById(R.id.signatureRequired);
		txtProofOfVisitRequired = findViewById(R.id.proofOfVisitRequired);
		txtOpen = findViewById(R.id.txtOpen);
		txtBreakHours = findViewById(R.id.breakHours);
		layoutBanner = findViewById(R.id.layoutBanner);
		btnLocationPictures = findViewById(R.id.btnLocationPictures);
		flBagContainer = findViewById(R.id.flBagContainer);
		txtBagContainer = findViewById(R.id.bag_container_text_right_top);
		llNoOfColi = findViewById(R.id.llNoOfColi);
		txtNoOfColi = findViewById(R.id.txtNoOfColi);
		txtProducts = findViewById(R.id.txtProducts);
		txtPickUp = findViewById(R.id.txtPickUp);
		switchShowDetailsYN = findViewById(R.id.switchShowDetailsYN);
		expandableListStopDetailsProducts = findViewById(R.id.expandableListStopDetailsProducts);
		// Read here rather than per refresh, so a configuration change takes effect only when the
		// activity is recreated.
		raShowDelPointDesc = RouteAssistantApp.getIntegerConfigurationValue("RASHOWDELPOINTDESC");

		Toolbar myToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);

		// check if called from GlaD
		String gladAction = getIntent().getStringExtra("GLAD_RASA_ACTION");
		// Only the DELIVER_STOP action takes the GlaD path; any other or missing action counts as
		// a normal start. Launchers must be registered before the activity reaches STARTED, which
		// is why this runs from onCreate.
		// initialize activityLauncher; the GlaD path opens the same screens (map, pictures, call) through it
		activityLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> {
				}
		);
		// The empty check also covers a missing extra, since getStringExtra returns null when the
		// key is absent.
		if (!Utils.isEmptyString(gladAction) && GladActionValue.DELIVER_STOP.toString().equals(gladAction)) {
			actionWhenCalledFromGlad();
		}
	}

	private void actionWhenCalledFromGlad() {
		// Set before the login check, so even the early-error exits count as GlaD starts.
		openedFromGlad = true;

		// A missing user name, missing password or non-positive system user ID all count as not
		// logged in. The error still comes back as RESULT_OK, with the reason in GLAD_RASA_ERROR.
		if (RouteAssistantApp.getCurrentUserName() == null || RouteAssistantApp.getCurrentPassword(true) == null || RouteAssistantApp.getCurrentSystemUserID() <= 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("GLAD_RASA_ACTION", GladActionValue.DELIVER_STOP.toString());
			resultIntent.putExtra("GLAD_RASA_ERROR", "USER_NOT_LOGGED_IN");
			setResult(RESULT_OK, resultIntent);
			finish();
			return;
		}

		// deserialize the data fetched from the body of the intent
		String rabodyFromGlad = getIntent().getStringExtra("GLAD_RASA_DATA");
		// The TypeToken only supplies the target type; for a non-generic class it resolves to
		// GladStopDto itself.
		GladStopDto gladStopDto = new Gson().fromJson(rabodyFromGlad,
				new TypeToken<GladStopDto>() {
				}.getType());

		// A route ID of -1 skips the route and stop lookup completely, leaving the app's current
		// route and stop IDs unchanged.
		long gladRouteId = gladStopDto.getRouteID();
		if (gladRouteId != -1) {
			RouteDTO route = null;
			StopDTO stop = null;
			try {
				// Matches GlaD's route ID against the stored original route ID as a string and
				// takes the first match. A SQLException is swallowed, so it is treated as route
				// not found.
				List<RouteDTO> routes = DatabaseHelper.getInstance().getRouteDbMgr().queryForEq("originalRouteID", String.valueOf(gladRouteId));
				if (!Utils.isEmptyList(routes))
					route = routes.get(0);
			} catch (SQLException e) {
			}

			if (route == null) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("GLAD_RASA_ACTION", GladActionValue.DELIVER_STOP.toString());
				resultIntent.putExtra("GLAD_RASA_ERROR", "ROUTE_NOT_FOUND");
				setResult(RESULT_OK, resultIntent);
				finish();
			} else if (route.getRouteStatus() == 0) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("GLAD_RASA_ACTION", GladActionValue.DELIVER_STOP.toString());
				resultIntent.putExtra("GLAD_RASA_ERROR", "ROUTE_NOT_STARTED");
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				try {
					// Looks up the stop by its original ID, the same ID that returnToGlad later
					// sends back in the DeliveryResponse.
					List<StopDTO> stops = DatabaseHelper.getInstance().getStopDbMgr().queryForEq("original_id", String.valueOf(gladStopDto.getStopID()));
					if (!Utils.isEmptyList(stops))
						stop = stops.get(0);
				} catch (SQLException e) {
				}
				if (stop == null) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("GLAD_RASA_ACTION", GladActionValue.DELIVER_STOP.toString());
					resultIntent.putExtra("GLAD_RASA_ERROR", "STOP_NOT_FOUND");
					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					// Making these the current IDs is what lets refreshData in onResume load this
					// stop and its customer data.
					RouteAssistantApp.setCurrentRouteID(route.getId());
					RouteAssistantApp.setCurrentStopID(stop.getId());
				}
			}
		}

		// Initialize activityLauncher
		stopActionsActivityLauncherForGlad = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(), result -> {
					// GlaD is only answered when the stop actions screen returns RESULT_OK with
					// OPENED_FROM_GLAD set; any other result leaves this screen open.
					if (result.getResultCode() == RESULT_OK) {
						Intent resultIntent = result.getData();
						if (resultIntent != null) {
							boolean wantedToReturnToGlad = resultIntent.getBooleanExtra("OPENED_FROM_GLAD", false);
							if (wantedToReturnToGlad)
								returnToGlad();
						}
					}
				});
	}

	public void initListeners() {
		btnArrive.setOnClickListener(v -> actionArriveAtStop());

		btnLocationPictures.setOnClickListener(v -> actionLocationPictures());

		// The colli counter and the bag container badge both just explain the amounts with the
		// same toast.
		llNoOfColi.setOnClickListener(v -> CustomToast.showLong(this, getString(R.string.txtAmountsToDeliver)));

		flBagContainer.setOnClickListener(v -> CustomToast.showLong(this, getString(R.string.txtAmountsToDeliver)));

		switchShowDetailsYN.setOnCheckedChangeListener((buttonView, isChecked) -> initProductListView());
	}

	private void actionLocationPictures() {
		// Pictures need a delivery point for the current stop. Without one the button shows a
		// toast, and initLocationPicturesView also dims it.
		if (isDeliveryPointDefined()) {
			Intent intent = new Intent(getApplicationContext(), LocationPicturesActivity.class);
			activityLauncher.launch(intent);
		} else {
			CustomToast.showLong(getApplicationContext(), getString(R.string.msgDeliveryPointNotDefined));
		}
	}

	private void actionArriveAtStop() {
		if (currentStop == null)
			return;

		//prevent fast double click
		if (System.currentTimeMillis() - lastClickTime > 3000) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		// Looked up once and shared by the status branches below, which use it to choose between
		// continuing and cancelling or arriving.
		StopDTO stopAlreadyInProgress = DatabaseHelper.getInstance().getStopDbMgr().getStopAlreadyInProgress(RouteAssistantApp.getCurrentRouteID(), currentStop.getId());

		switch (currentStop.getStatus()) {
			// undeliverable stop
			case 2: {
				// Type 202 is the undeliverable transaction, the same type cancelUndeliverable
				// deletes and returnToGlad reads the reason from.
				TransactionDTO stopUndeliverableTransaction = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(
						RouteAssistantApp.getCurrentRouteID(), RouteAssistantApp.getCurrentStopID(), 202);

				// Access mode 3 only shows a toast, whatever the transaction state.
				if (currentStop.getAccessMode() == 3) {
					CustomToast.showLong(getApplicationContext(), getResources().getString(R.string.msgArriveAtUndeliveredStopRouteCompleted));
				} else if (stopUndeliverableTransaction != null && stopUndeliverableTransaction.getStatus() != 2) {
					if (stopAlreadyInProgress != null) {
						Intent myIntent = new Intent(getApplicationContext(), StopActionsActivity.class);

						if (openedFromGlad) {
							myIntent.putExtra("OPENED_FROM_GLAD", true);
							stopActionsActivityLauncherForGlad.launch(myIntent);
						} else {
							activityLauncher.launch(myIntent);
						}
					} else {
						askForCancelUndeliverable();
					}
				} else {
					CustomToast.showLong(getApplicationContext(), R.string.msgArriveAtUndeliveredStop);
				}

				break;
			}
			case 1:
			case 4: {
				Intent myIntent = new Intent(getApplicationContext(), StopActionsActivity.class);
				// The current customer ID is set before the actions screen opens. This is the ID
				// refreshData uses for today's business hours.
				RouteAssistantApp.setCurrentCustomerID(currentStop.getCustomerID());
				if (openedFromGlad) {
					myIntent.putExtra("OPENED_FROM_GLAD", true);
					stopActionsActivityLauncherForGlad.launch(myIntent);
				} else {
					activityLauncher.launch(myIntent);
				}
				break;
			}
			case 0:
			case 3: {
				// Status 0 or 3 records an arrival only when the lookup found no stop in progress;
				// otherwise the click does nothing.
				if (stopAlreadyInProgress == null) {
					createArriveAtStopTransaction();
				}
				break;
			}
			default:
				return;
		}
	}

	public void refreshData() {
		// Reloaded first so that returnToGlad below reports the stop's latest status, not the copy
		// from an earlier refresh.
		currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
		if (returnToGlad)
			returnToGlad();
		CustomerDTO customer = DatabaseHelper.getInstance().getCustomerDBManager().queryForId(currentStop.getCustomerID());
		StopDataDTO stopData = DatabaseHelper.getInstance().getStopDataDbMgr().getStopData(RouteAssistantApp.getCurrentStopID());
		BusinessHoursDTO businessHoursDTO = DatabaseHelper.getInstance().getBusinessHourDbManager().getTodayBusinessHours(RouteAssistantApp.getCurrentCustomerID());
		// Preview mode hides the arrive button; showPreviewBanner shows the banner under the same
		// flag.
		btnArrive.setVisibility(RouteAssistantApp.hasBooleanGlobalProperty("previewRouteMode") ? View.GONE : View.VISIBLE);
		productList = DatabaseHelper.getInstance().getDeliveryPickUpDBManager().getProductsDeliverStopDetails(currentStop.getOriginalID());
		productQuantitiesPerConsumptionPointsList = DatabaseHelper.getInstance().getDeliveryPickUpDBManager().getProductsDeliverByConsumptionPoint(currentStop.getOriginalID());

		// Only hides the label here; initProductListView later sets it both ways for the flat
		// view.
		if (productList.stream().filter(p -> p.isStraightEvenReturnYN()).count() == 0)
			txtPickUp.setVisibility(View.GONE);

		// Status 1 reads "View" and status 4 "Continue". Any other status keeps the label set in
		// the layout.
		if (currentStop.getStatus() == 1)
			btnArrive.setText(getResources().getString(R.string.btnView));
		if (currentStop.getStatus() == 4)
			btnArrive.setText(getResources().getString(R.string.btnContinue));

		if (currentStop != null)
			setCurrentStopData(customer);
		if (stopData != null)
			setStopDataValues(stopData, businessHoursDTO);
		showPreviewBanner();
		// Must run after both product lists are loaded above, since the adapters read those
		// fields.
		initProductListView();
		// Forces onPrepareOptionsMenu to run again, so the enabled and greyed states of the menu
		// items follow the refreshed data.
		invalidateOptionsMenu();
		initLocationPicturesView();
		initBagContainerTagsViews();
	}

	private void initLocationPicturesView() {
		if (!isDeliveryPointDefined()) {
			// An alpha of 70 out of 255 greys the button. mutate() gives this view its own
			// drawable state, so other users of the same drawable are not dimmed.
			btnLocationPictures.getBackground().mutate().setAlpha(70);
		}
	}

	private void initBagContainerTagsViews() {
		// Each badge is made visible only when its count is above zero; this method never hides
		// them.
		long countTransportItem = DatabaseHelper.getInstance().getTransportItemsDBManager().getCountTransportItems();
		if (countTransportItem > 0) {
			flBagContainer.setVisibility(View.VISIBLE);
			txtBagContainer.setText(String.valueOf(countTransportItem));
		}

		long countNumberOfDeliveryNotesCols = DatabaseHelper.getInstance().getDeliveryNoteDBManager().getNoOfColli();
		if (countNumberOfDeliveryNotesCols > 0) {
			llNoOfColi.setVisibility(View.VISIBLE);
			txtNoOfColi.setText(String.valueOf(countNumberOfDeliveryNotesCols));
		}
	}

	private void showPreviewBanner() {
		layoutBanner.setVisibility(RouteAssistantApp.hasBooleanGlobalProperty("previewRouteMode") ? View.VISIBLE : View.GONE);
	}

	private void setCurrentStopData(CustomerDTO customer) {
		txtCustomerName.setText(currentStop.getCustomername());
		txtCustomerNr.setText(String.valueOf(currentStop.getCustomerNumber()));

		displayDeliveryPointDescription();

		// ZIP CODE, CITY, STATE
		boolean settlementModuleActive = RouteAssistantApp.hasModule("SETTLEMENTACTIVE");
		if (settlementModuleActive) {
			txtCity.setText(currentStop.getCustomerCity() + (currentStop.getCustomerState() != null ? ", " + currentStop.getCustomerState() : "")
					+ (currentStop.getCustomerZipcode() != null ? (", " + currentStop.getCustomerZipcode()) : ""));
		} else {
			txtCity.setText((currentStop.getCustomerZipcode() != null ? currentStop.getCustomerZipcode() + ", " : "") + currentStop.getCustomerCity()
					+ (currentStop.getCustomerState() != null ? ", " + currentStop.getCustomerState() : ""));
		}

		// ADDRESSES
		txtStreet.setText(currentStop.getAddress1());

		// Three-line addresses are enabled when the number the version helper returns for the
		// server version is at least 90703.
		boolean areThreeAddressesEnabled = Utils.getAbssoluteServerVersionNoReleaseOrPatch(
				DatabaseHelper.getInstance().getMobileDeviceDataDbManager().getMobileDeviceData().getAbssoluteVersion()) >= 90703;

		// for older server versions street2 is displayed regardless of the display street2 configuration
		if (areThreeAddressesEnabled && (!RouteAssistantApp.getBooleanConfigurationValue("DISPLAYSTREET2")
				|| !Utils.isValueFilledAndDifferentThanDash(currentStop.getAddress2()))) {
			txtStreet2.setVisibility(View.GONE);
		} else {
			txtStreet2.setVisibility(View.VISIBLE);
			txtStreet2.setText(currentStop.getAddress2());
		}

		// Street 3 has no version gate; it needs DISPLAYSTREET3 on and a filled address 3 that is
		// not just a dash.
		if (RouteAssistantApp.getBooleanConfigurationValue("DISPLAYSTREET3")
				&& Utils.isValueFilledAndDifferentThanDash(currentStop.getAddress3())) {
			txtStreet3.setVisibility(View.VISIBLE);
			txtStreet3.setText(currentStop.getAddress3());
		} else {
			txtStreet3.setVisibility(View.GONE);
		}

		// DRIVING AND DELIVERY INSTRUCTIONS
		if (Utils.isEmptyString(currentStop.getDrivingInstructions())) {
			txtDrivingInstruction.setVisibility(View.GONE);
		} else {
			txtDrivingInstruction.setText(currentStop.getDrivingInstructions());
		}

		// Only null hides the delivery instructions; an empty string leaves the view visible with
		// no text.
		if (currentStop.getDeliveryInstructions() == null) {
			txtDeliveryInstructions.setVisibility(View.GONE);
		} else {
			txtDeliveryInstructions.setText(currentStop.getDeliveryInstructions());
		}

		txtFullPaymentOnDelivery.setVisibility(currentStop.isFullPaymentOnDelivery() ? View.VISIBLE : View.GONE);

		// RANKING
		if (customer != null) {
			txtRanking.setText(customer.getCustomerRanking());
		}
	}

	private void displayDeliveryPointDescription() {
		// Delivery Point Description
		currentStop.setNrOfDeliveryPoints(DatabaseHelper.getInstance().getStopDbMgr().getNumberOfDeliveryPoints(currentStop.getCustomerID()));
		// The description needs a count other than -1 and at least two characters. It is shown for
		// more than one delivery point, or for exactly one when raShowDelPointDesc is 1. Example:
		// 3 points with "Dock B" show it; 1 point shows it only under that setting.
		if (currentStop.getNrOfDeliveryPoints() != -1 && !Utils.isEmptyString(currentStop.getDeliveryPointDesc()) && currentStop.getDeliveryPointDesc().length() > 1) {
			if (currentStop.getNrOfDeliveryPoints() > 1 || (currentStop.getNrOfDeliveryPoints() == 1 && raShowDelPointDesc == 1)) {
				txtDeliveryPointDesc.setVisibility(View.VISIBLE);
				txtDeliveryPointDesc.setText(currentStop.getDeliveryPointDesc());
			} else {
				txtDeliveryPointDesc.setVisibility(View.GONE);
			}
		} else {
			txtDeliveryPointDesc.setVisibility(View.GONE);
		}
	}

	private void setStopDataValues(StopDataDTO stopData, BusinessHoursDTO businessHoursDTO) {
		// Cash on delivery comes from the stop's invoices; the signature flag comes from the stop
		// data.
		boolean hasCOD = DatabaseHelper.getInstance().getInvoiceDbMgr().hasCOD(RouteAssistantApp.getCurrentStopID());
		txtCashOnDelivery.setVisibility(hasCOD ? View.VISIBLE : View.GONE);
		txtSignatureRequired.setVisibility(stopData.isSignatureRequired() ? View.VISIBLE : View.GONE);
		txtProofOfVisitRequired.setVisibility(hasPOVBarcodeDefined() ? View.VISIBLE : View.GONE);
		if (businessHoursDTO != null) {
			txtOpen.setVisibility(View.VISIBLE);
			txtOpen.setText(getResources().getString(R.string.Open) + " " + businessHoursDTO.getStartTime() + " - " + businessHoursDTO.getEndTime());
		} else {
			txtOpen.setVisibility(View.GONE);
		}

		// Only an exactly empty string hides the break-time line; any other returned text is shown
		// after the label.
		String breakingHoursForCurrentStop = DatabaseHelper.getInstance().getBusinessHourDbManager().getBreakingHours(RouteAssistantApp.getCurrentStopID());

		if (!"".equals(breakingHoursForCurrentStop)) {
			txtBreakHours.setVisibility(View.VISIBLE);
			txtBreakHours.setText(getResources().getString(R.string.breakTime) + " " + breakingHoursForCurrentStop);
		} else {
			txtBreakHours.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_stopdetails_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_contact) {
			new ContactDialog().show(getSupportFragmentManager(), "Contact");
			return true;
		} else if (id == R.id.action_map_location) {
			// Cleared so that a granted location permission opens the map instead of capturing a
			// position for an arrival.
			checkLocationPermission = false;
			PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_LOCATION);
			return true;
		} else if (id == R.id.action_undeliverable) {
			new UndeliverableStopDialog().show(getSupportFragmentManager(), "Undeliverable");
			return true;
		} else if (id == R.id.action_offCycleCustomer) {
			// Off-cycle customers are blocked while an autosync upload runs or after the current
			// route has been exported.
			if (RouteAssistantApp.isUploadWithAutosyncInProgress() || DatabaseHelper.getInstance().getRouteDbMgr().isCurrentRouteExported(
					RouteAssistantApp.getCurrentRouteID())) {
				CustomToast.showLong(getApplicationContext(), getString(R.string.msgOffCycleSyncMessage));
				return true;
			} else {
				Intent myIntent = new Intent(getApplicationContext(), OffCycleCustomerActivity.class);
				// The global off-cycle mode and this activity's TAG as the caller are recorded
				// before the off-cycle screen is launched.
				RouteAssistantApp.setOffCycleMode(true);
				RouteAssistantApp.setOffCycleCalledFromActivity(TAG);
				activityLauncher.launch(myIntent);
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void openMapActivity() {

		Intent myIntent = new Intent(this, MapActivity.class);
		activityLauncher.launch(myIntent);
	}

	/**
	 * ACTION_CALL dials directly and needs the phone permission; it is only reached from
	 * onPermissionGranted for REQUEST_PHONE, using the number saved in onDialWork.
	 */
	private void openCallIntent() {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + phoneNr));
		activityLauncher.launch(callIntent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// disable and set grayed undeliverable menu item
		MenuItem undeliverableMenuItem = menu.findItem(R.id.action_undeliverable);
		// A disabled item gets its icon dimmed to alpha 70. mutate() stops the change from
		// spreading to other users of the shared icon drawable.
		if (!isUndeliverableScreenEnabled()) {
			undeliverableMenuItem.setEnabled(false);
			Drawable menuIcon = undeliverableMenuItem.getIcon();
			menuIcon.mutate().setAlpha(70);
			undeliverableMenuItem.setIcon(menuIcon);
		}
		// The template is applied whether or not the item was disabled above.
		MaaTemplateUtils.applyTemplate(undeliverableMenuItem, "action_undeliverable");

		// disable and set grayed contact person menu item
		MenuItem contactPersonMenuItem = menu.findItem(R.id.action_contact);
		if (!isContactPersonScreenEnabled()) {
			contactPersonMenuItem.setEnabled(false);
			Drawable menuIcon = contactPersonMenuItem.getIcon();
			menuIcon.mutate().setAlpha(70);
			contactPersonMenuItem.setIcon(menuIcon);
		}

		MenuItem mapLocation = menu.findItem(R.id.action_map_location);
		// Only hidden here; the map item stays visible by default when navigation is configured.
		if (!shouldGoogleMapsNavigationBeVisible()) {
			mapLocation.setVisible(false);
		}

		MenuItem offCycleCustomers = menu.findItem(R.id.action_offCycleCustomer);
		offCycleCustomers.setVisible(RouteAssistantApp.isLoadOffCycleCustomersActive());

		return true;
	}

	/**
	 * Enabled only if the stop exists, has status other than 2 and access mode 0, has no settled
	 * invoices and preview mode is off. With the UNFCUSTOM module a stop flagged to block
	 * undeliverable is disabled too. Reloads currentStop as a side effect.
	 */
	private boolean isUndeliverableScreenEnabled() {
		long numberOfSettledInvoices = DatabaseHelper.getInstance().getInvoiceDbMgr().countInvoicesSettledByStop(RouteAssistantApp.getCurrentStopID());
		currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
		boolean isEnabled = currentStop != null && currentStop.getStatus() != 2 && currentStop.getAccessMode()
				== 0 && numberOfSettledInvoices < 1 && !RouteAssistantApp.hasBooleanGlobalProperty("previewRouteMode");

		if (RouteAssistantApp.hasModule("UNFCUSTOM")) {
			boolean isBlockedToDeliverUndeliverable = currentStop != null && currentStop.isBlockUndeliverable();
			isEnabled = isEnabled && !isBlockedToDeliverUndeliverable;
		}

		return isEnabled;
	}

	private boolean isContactPersonScreenEnabled() {
		currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
		// Needs both the work phone and the mobile number to be non-null and non-empty; either one
		// alone leaves the contact item disabled.
		boolean isEnabled = currentStop != null && currentStop.getContactPersonPhone() != null
				&& !"".equals(currentStop.getContactPersonPhone()) && currentStop.getContactPersonMobile() != null && !"".equals(currentStop.getContactPersonMobile());
		return isEnabled;
	}

	@Override
	public void onDialMobile(String phoneNr) {
		onDialWork(phoneNr);
	}

	@Override
	public void onDialWork(String phoneNr) {
		this.phoneNr = phoneNr;
		PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_PHONE);
	}

	@Override
	public void onSmsWork(String phoneNr) {
		onSmsMobile(phoneNr);
	}

	@Override
	public void onSmsMobile(String phoneNr) {
		String smsUri = "smsto:" + phoneNr;
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse(smsUri));

		// The SMS screen only opens when a default SMS app exists; otherwise the driver gets a
		// toast.
		if (Utils.isDefaultSmsAppEnabled(this)) {
			activityLauncher.launch(smsIntent);
		} else {
			CustomToast.showLong(getApplicationContext(), getString(R.string.msgDefaultSmsAppNotFound));
		}

	}

	private void createArriveAtStopTransaction() {
		// Setting 2 requires a GPS fix. The arrival is then recorded in onPermissionGranted
		// through LocationCapture; any other setting records it at once without coordinates.
		if (RouteAssistantApp.getIntegerConfigurationValue("CAPTUREGPSLOCATION") == 2) {
			checkLocationPermission = true;
			PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_LOCATION);
		} else {
			createTransactionAndStartActivity(null);
		}
	}

	/*
	 * Creates the transaction for arrive at stop and marks the stop as "In progress"
	 * */
	private void createTransactionAndStartActivity(Location loc) {
		// The toast shows the customer name and the local arrival time in hours and minutes.
		LocalTime timeNow = LocalTime.now();
		CustomToast.showLong(this, getResources().getString(R.string.arrivedAt) + " " + currentStop.getCustomername() + "\n\r\n\r" + ABSDateUtils.formatTimeHoursMinutes(timeNow));

		// The order is save the arrival, set status 4, then open the actions screen, so that
		// screen sees the stop already in progress.
		saveArriveAtStopTransaction(loc);
		updateStopStatusInProgress();
		Intent myIntent = new Intent(getApplicationContext(), StopActionsActivity.class);

		if (openedFromGlad) {
			myIntent.putExtra("OPENED_FROM_GLAD", true);
			stopActionsActivityLauncherForGlad.launch(myIntent);
		} else {
			activityLauncher.launch(myIntent);
		}
	}

	/**
	 * Builds a type 200 transaction with status 0. It links the stop and route both as objects and
	 * by their original IDs, so the server-side IDs are stored. Returns quietly when there is no
	 * current stop.
	 */
	public final void saveArriveAtStopTransaction(Location location) {
		if (currentStop == null)
			return;
		LocalDateTime timestamp = ABSDateUtils.getLocalDateTime();

		TransactionDTO transactionDTO = new TransactionDTO();

		transactionDTO.setStopDto(currentStop);
		transactionDTO.setStopID(currentStop.getOriginalID());
		RouteDTO route = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
		transactionDTO.setRouteDto(route);
		transactionDTO.setRouteID(route.getOriginalRouteID());
		transactionDTO.setType(200);
		transactionDTO.setStatus(0);

		MobileDeviceDataDTO deviceObj = new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID());

		transactionDTO.setMobileDeviceData(deviceObj);
		transactionDTO.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());

		transactionDTO.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
		// longDate1 holds the arrival time, and long1 the travel minutes the transaction manager
		// works out for this route up to that time.
		transactionDTO.setLongDate1(ABSDateUtils.fromLocalDateTimeToLong(timestamp));

		transactionDTO.setLong1(DatabaseHelper.getInstance().getTransactionDBManager().getTravelMinutes(route.getId(), timestamp));

		// Coordinates are stored as decimal strings, latitude in string1 and longitude in string2,
		// and only when a fix was passed in.
		if (location != null) {
			transactionDTO.setString1(String.valueOf(location.getLatitude()));
			transactionDTO.setString2(String.valueOf(location.getLongitude()));
		}

		// add transaction
		DatabaseHelper.getInstance().getTransactionDBManager().create(transactionDTO);
	}

	private void updateStopStatusInProgress() {
		if (this.currentStop == null)
			return;
		// The status change is written straight to the database, so the next refreshData and the
		// stop list show the stop as in progress.
		this.currentStop.setStatus(4);
		DatabaseHelper.getInstance().getStopDbMgr().update(this.currentStop);
	}

	@Override
	public void onOKUndeliverableStop() {
		// With the MATTRANSPORT module, the stop's mats are dealt with before leaving the screen;
		// otherwise it navigates back right away.
		if (RouteAssistantApp.hasModule("MATTRANSPORT")) {
			showRemoveMatsMessage();
		} else {
			returnToStopsActivity();
		}
	}

	private void showRemoveMatsMessage() {
		// Every mat still to be delivered for this stop is set to status 1 and saved in one batch.
		// A dialog shows their count and navigates back when dismissed.
		List<MatCarryUnitContentDTO> matsUnableToDelivered = DatabaseHelper.getInstance().getMatCarryUnitContentDBManager().getMatsToBeDelivered(currentStop.getId());

		if (!matsUnableToDelivered.isEmpty()) {
			for (MatCarryUnitContentDTO m : matsUnableToDelivered) {
				m.setStatus(1);
			}

			// update status for mats
			DatabaseHelper.getInstance().getMatCarryUnitContentDBManager().updateListOfRecordsInBatch(matsUnableToDelivered);

			SimpleMessageDialog dlg = new SimpleMessageDialog(() -> returnToStopsActivity());
			Bundle args = new Bundle();
			args.putString("PARAM_TITLE", getResources().getString(R.string.titleInfo));
			args.putString("PARAM_MESSAGE", getString(R.string.msgUndeliverableExistingMats, matsUnableToDelivered.size()));
			dlg.setArguments(args);
			dlg.show(getSupportFragmentManager(), "");
		} else {
			returnToStopsActivity();
		}
	}

	/**
	 * GlaD gets the result back; otherwise the stop list is brought to the front, and CLEAR_TOP
	 * removes the activities above it.
	 */
	private void returnToStopsActivity() {
		if (openedFromGlad) {
			returnToGlad();
		} else {
			Intent intent = new Intent(getApplicationContext(), StopsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void returnToGlad() {
		// The type 202 transaction gives the undeliverable reason. Without it, or without a reason
		// code, an empty reason is sent.
		TransactionDTO stopUndeliverableTransaction = DatabaseHelper.getInstance().getTransactionDBManager().getStopTransactionByType(RouteAssistantApp.getCurrentRouteID(),
				RouteAssistantApp.getCurrentStopID(), 202);

		Intent resultIntent = new Intent();
		resultIntent.putExtra("GLAD_RASA_ACTION", GladActionValue.DELIVER_STOP.toString());
		// The response carries the stop's original ID, its status as mapped for GlaD and the
		// reason. It is serialized to JSON under GLAD_RASA_DATA.
		DeliveryResponse deliveryResponseForGlad = new DeliveryResponse(
				currentStop.getOriginalID(),
				currentStop.getStopStatusForGlad(),
				stopUndeliverableTransaction != null && stopUndeliverableTransaction.getReasonCodeDTO() != null ? stopUndeliverableTransaction.getReasonCodeDTO().getDescription() : ""
		);
		resultIntent.putExtra("GLAD_RASA_DATA", new Gson().toJson(deliveryResponseForGlad));
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	public void cancelUndeliverable() {
		try {
			// All steps run in one database transaction; ORMLite rolls it back if any step throws.
			// The exception is then logged and the driver told.
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {

				DatabaseHelper.getInstance().getTransactionDBManager().deleteStopTransactionByType(currentStop.getId(), 202);

				// When CAPTUREGPSLOCATION is 2 this only requests permission, so the arrival is
				// recorded later in the permission callback, after this transaction has committed.
				createArriveAtStopTransaction();

				RouteDTO route = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
				// Lowers the route's undeliverable-stop counter by one to match the deleted 202
				// transaction.
				route.setUndeliverableStops(route.getUndeliverableStops() - 1);

				DatabaseHelper.getInstance().getRouteDbMgr().update(route);

				// Updates the service transactions linked to this stop, passing -1 and 0 as the
				// status arguments.
				DatabaseHelper.getInstance().getTransactionDBManager().updateStatusForServiceTransactionsLinkedToStop(currentStop.getId(), -1, 0);

				// update global properties previousStopID
				RouteAssistantApp.setPreviousStopID(currentStop.getId());

				return null;
			});
		} catch (Exception e) {
			RaLog.e(TAG, "exception during cancelling the undeliverable state", e);
			CustomToast.showLong(getApplicationContext(), R.string.msgCancelUndeliverableNotSaved);
		}
	}

	public void askForCancelUndeliverable() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(currentStop.getCustomername());
		builder.setMessage(getResources().getString(R.string.msgCancelUndeliverableTransaction));
		// Cancelling only happens after the driver confirms; the negative button closes the dialog
		// without changes.
		builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
			dialog.dismiss();
			cancelUndeliverable();
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
		builder.show();
	}

	public void initProductListView() {
		if (switchShowDetailsYN.isChecked()) {
			txtProducts.setText(R.string.txtConsumptionPoint);
			// distinct() keeps the first-seen order, which becomes the group order. groupingBy
			// puts each description's rows in its group. Example: (A, milk), (B, bread), (A, eggs)
			// gives groups [A, B], with A holding milk and eggs.
			List<String> consumptionPoints = productQuantitiesPerConsumptionPointsList.stream().map(p -> p.getConsPointDescription()).distinct().collect(Collectors.toList());
			Map<String, List<ProductQuantitiesPerConsumptionPoint>> consumptionPointProductsMap = productQuantitiesPerConsumptionPointsList.stream()
					.collect(Collectors.groupingBy(ProductQuantitiesPerConsumptionPoint::getConsPointDescription));

			ConsumptionPointQuantitiesExpandableListAdapter adapter = new ConsumptionPointQuantitiesExpandableListAdapter(this, consumptionPoints, consumptionPointProductsMap);
			expandableListStopDetailsProducts.setAdapter(adapter);

			// Every group is expanded, so all quantities show without tapping.
			for (int i = 0; i < consumptionPoints.size(); i++) {
				expandableListStopDetailsProducts.expandGroup(i);
			}

			listViewProducts.setVisibility(View.GONE);
			expandableListStopDetailsProducts.setVisibility(View.VISIBLE);
		} else {
			txtProducts.setText(R.string.txtProductsToDeliver);
			// The pickup label shows only when at least one product is a straight-even return.
			txtPickUp.setVisibility(productList.stream().filter(p -> p.isStraightEvenReturnYN()).count() == 0 ? View.GONE : View.VISIBLE);
			ProductsAdapter adapter = new ProductsAdapter(getApplicationContext(), this, productList);
			listViewProducts.setAdapter(adapter);
			listViewProducts.setVisibility(View.VISIBLE);
			expandableListStopDetailsProducts.setVisibility(View.GONE);
		}
	}

	private boolean hasPOVBarcodeDefined() {
		String povBarcodeAtConsumptionPointLevel = DatabaseHelper.getInstance().getConsumptionPointDBManager().getPOVBarcode(currentStop.getId());
		// Proof of visit counts as required when either the stop or one of its consumption points
		// has a non-empty barcode.
		return ((currentStop.getPovBarCode() != null) && !"".equals(currentStop.getPovBarCode()))
				|| (povBarcodeAtConsumptionPointLevel != null && !"".equals(povBarcodeAtConsumptionPointLevel));
	}

	private boolean shouldGoogleMapsNavigationBeVisible() {
		ConfigurationDTO configObj = RouteAssistantApp.getConfigurationObject("GOOGLEMAPSNAVIGATION");
		// The map item needs the GOOGLEMAPSNAVIGATION property with a value that parses to 1; a
		// missing property hides it.
		return configObj != null && Integer.parseInt(configObj.getPropertyValue()) == 1;
	}

	@Override
	public void onPermissionGranted(PermissionsUtil permission) {
		if (permission == PermissionsUtil.REQUEST_LOCATION) {
			// A location grant either captures a position and records the arrival with it, or
			// opens the map, depending on the flag the caller set.
			if (checkLocationPermission) {
				new LocationCapture(this, this::createTransactionAndStartActivity);
			} else {
				openMapActivity();
			}
		} else if (permission == PermissionsUtil.REQUEST_PHONE) {
			openCallIntent();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result on for each of the two permission kinds this screen asks for; a grant
		// leads to onPermissionGranted.
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_LOCATION);
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_PHONE);
	}

	private boolean isDeliveryPointDefined() {
		return DatabaseHelper.getInstance().getDeliveryPointDBManager().existDeliveryPointDefined(RouteAssistantApp.getCurrentStopID());
	}

	@Override
	public void onBackPressed() {
		// From GlaD, back sends the current stop status to the caller and finishes instead of
		// going back normally.
		if (openedFromGlad) {
			returnToGlad();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Android calls onResume after onNewIntent on a reused activity, so refreshData then sees
		// this flag and reports back to GlaD.
		returnToGlad = intent.getBooleanExtra("OPENED_FROM_GLAD", false);
		super.onNewIntent(intent);
	}
}
