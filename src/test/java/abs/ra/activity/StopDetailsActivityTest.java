/*
 * Drives StopDetailsActivity on Robolectric, using rows from TestData. Helpers turn each outcome
 * into a compact string, so one assertEquals checks several facts at once: t for texts, shown for
 * visibility digits, next for the activity started. Menu actions go through select, dialogs are
 * confirmed with ok, and permission prompts are answered with answer. Each of these idles the main
 * looper before the result is read.
 */
package abs.ra.activity;

import static abs.ra.R.id.*;
import static abs.ra.RouteAssistantApp.*;
import static abs.ra.TestData.*;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.R;
import abs.ra.dao.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.*;
import android.view.MenuItem;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StopDetailsActivityTest {

	/**
	 * setup runs create, start and resume; idle then drains the tasks posted during them.
	 */
	StopDetailsActivity act(Intent... i) {
		var a = Robolectric.buildActivity(StopDetailsActivity.class, i.length > 0 ? i[0] : null).setup().get();
		idle();
		return a;
	}

	<T> T row(T o, boolean save) {
		try {
			var d = (Dao<T, ?>) db().getDao(o.getClass());
			if (save) d.createOrUpdate(o); else d.refresh(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	<T> T save(T o) { return row(o, true); }

	/**
	 * Each id adds its text, or "-" when the view is not shown, followed by "|"; for example
	 * "Hotel Aurora|-|".
	 */
	String t(Activity a, int... ids) {
		String r = "";
		for (int id : ids) {
			TextView v = a.findViewById(id);
			r += (v.isShown() ? v.getText() : "-") + "|";
		}
		return r;
	}

	/**
	 * Gives one digit per id in order: 1 if shown, 0 if not.
	 */
	String shown(Activity a, int... ids) {
		String r = "";
		for (int id : ids)
			r += a.findViewById(id).isShown() ? 1 : 0;
		return r;
	}

	MenuItem item(Activity a, int id) { return ((Toolbar) a.findViewById(toolbar)).getMenu().findItem(id); }

	String select(Activity a, int id) {
		a.onOptionsItemSelected(item(a, id));
		idle();
		return next(a);
	}

	<A extends Activity> A click(A a, int id) { a.findViewById(id).performClick(); idle(); return a; }
	void ok() { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); }

	/**
	 * The greedy regex drops everything up to the last dot. So
	 * "abs.ra.activity.StopActionsActivity" becomes "StopActionsActivity", and an intent with no
	 * component, action "android.intent.action.CALL" and data "tel:0301", becomes "CALL tel:0301".
	 */
	String next(Activity a) {
		var i = shadowOf(a).getNextStartedActivity();
		return i == null ? null
				: (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData()).replaceAll(".*\\.", "");
	}

	void toast(Activity a, int text) { assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast()); }
	TransactionDTO tx(StopDTO s, int type) { return db().getTransactionDBManager().getStopTransactionByType(s.getId(), type); }

	/**
	 * Answers the latest permission request with one grant result, then returns the first
	 * permission requested and the activity that followed.
	 */
	String answer(Activity a, boolean granted) {
		var r = shadowOf(a).getLastRequestedPermission();
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		idle();
		return r.requestedPermissions[0] + " " + next(a);
	}

	/**
	 * Each entry reads as consumption point, product and quantity. Point A gets Towel 5, Mat 1 and
	 * Towel 3, point B gets Towel 2, and only Mat is marked as a straight even return.
	 */
	void products() {
		for (String p : "A Towel 5,B Towel 2,A Mat 1,A Towel 3".split(",")) {
			var f = p.split(" ");
			var d = new DeliveryProduct();
			d.setOriginalStopID(900); d.setConsPointDescription(f[0]); d.setProductDescription(f[1]);
			d.setProductCode(f[1]); d.setQuantity(Integer.parseInt(f[2])); d.setStraightEvenReturnYN(f[1].equals("Mat"));
			save(d);
		}
	}

	/**
	 * First case: an older version with two stops on the route. The city reads "62701,
	 * Springfield, IL", and street 2 and the delivery point are shown. After the version rises and
	 * the second stop is removed, both are hidden. Once configured, the city becomes "Springfield,
	 * IL, 62701". Every flag shows except the arrive button, and the product list has 4 rows.
	 */
	@Test
	public void detailsShown() throws Exception {
		var s = currentStop(0);
		s.setCustomerState("IL"); s.setCustomerZipcode("62701"); s.setAddress2("A2"); s.setAddress3("A3");
		s.setDeliveryPointDesc("Dock"); s.setDrivingInstructions("Gate"); save(s);
		var d = db().getMobileDeviceDataDbManager().getMobileDeviceData(); d.setAbssoluteVersion("9.7.2"); save(d);
		var s2 = newStop(901, 0);
		int[] texts = {txtCustomerName, txtRanking, txtCity, txtStreet2, txtStreet3, txtDeliveryPointDesc, txtDrivingInstruction,
				txtDeliveryInstructions, txtOpen, breakHours, bag_container_text_right_top, txtNoOfColi};
		int[] flags = {txtFullPaymentOnDelivery, txtCashOnDelivery, signatureRequired, proofOfVisitRequired, layoutBanner, txtPickUp, btnArrive};
		// old server, 2 stops
		var a = act();
		assertEquals("Hotel Aurora|A|62701, Springfield, IL|A2|-|Dock|Gate|-|-|-|-|-|", t(a, texts));
		assertEquals("0000001", shown(a, flags));
		d.setAbssoluteVersion("9.7.3.1"); save(d); db().getStopDbMgr().delete(s2);
		assertEquals("-|-|", t(act(), txtStreet2, txtDeliveryPointDesc));
		for (String c : "SETTLEMENTACTIVE DISPLAYSTREET2 DISPLAYSTREET3".split(" "))
			config(c, "true");
		config("RASHOWDELPOINTDESC", "1");
		s.setFullPaymentOnDelivery(true); s.setPovBarCode("POV1"); s.setDeliveryInstructions("Ring"); save(s);
		stopData.setSignatureRequired(true); save(stopData);
		var i = new InvoiceDTO(); i.setStop(s); i.setCashOnDelivery(true); save(i);
		var h = new BusinessHoursDTO(); h.setCustomerId(customer.getId()); h.setDayOfWeek(java.time.LocalDate.now().getDayOfWeek().getValue());
		h.setStartTime("08:00"); h.setEndTime("17:00"); h.setBreakStart("12:00"); h.setBreakEnd("13:00"); save(h);
		var b = new TransportItemDTO(); b.setStopId(s.getId()); save(b);
		var n = new DeliveryNoteDTO(); n.setStopId(s.getId()); n.setNoOfColli(7); save(n);
		products();
		getGlobalProperties().edit().putBoolean("previewRouteMode", true).commit();
		a = act();
		assertEquals("Hotel Aurora|A|Springfield, IL, 62701|A2|A3|Dock|Gate|Ring|Open 08:00 - 17:00|Break 12:00 - 13:00|1|7|",
				t(a, texts));
		assertEquals("1111110 4", shown(a, flags) + " " + ((ListView) a.findViewById(listStopDetailsProducts)).getCount());
	}

	@Test
	public void consumptionPointSwitch() {
		currentStop(0); products();
		var a = click(act(), switchShowDetailsYN);
		ExpandableListView e = a.findViewById(expandableListStopDetailsProducts);
		var l = e.getExpandableListAdapter();
		assertEquals("01 2 A B 2 8 true", shown(a, listStopDetailsProducts, expandableListStopDetailsProducts) + " "
				+ l.getGroupCount() + " " + l.getGroup(0) + " " + l.getGroup(1) + " " + l.getChildrenCount(0) + " "
				+ ((ProductQuantitiesPerConsumptionPoint) l.getChild(0, 0)).getQuantity() + " " + (e.isGroupExpanded(0) && e.isGroupExpanded(1)));
	}

	/**
	 * While another stop is in status 4, arriving records nothing and opens nothing. Once that
	 * stop is released, arrival stores 30 minutes since the route start and the GPS fix, sets this
	 * stop to 4 and opens the actions. Arriving again goes straight there.
	 */
	@Test
	public void arriveOnNewStop() {
		var s = currentStop(0); var other = newStop(901, 4);
		config("CAPTUREGPSLOCATION", "2");
		shadowOf(getInstance()).grantPermissions(ACCESS_FINE_LOCATION);
		var l = new Location("gps"); l.setLatitude(52.5); l.setLongitude(4.25);
		shadowOf(getInstance().getSystemService(LocationManager.class)).setLastKnownLocation("gps", l);
		var a = click(act(), btnArrive);
		assertEquals("null null", tx(s, 200) + " " + next(a));
		other.setStatus(1); save(other);
		a = click(act(), btnArrive);
		var t = tx(s, 200);
		assertEquals("30 52.5 4.25 4 StopActionsActivity", t.getLong1() + " " + t.getString1() + " " + t.getString2() + " "
				+ row(s, false).getStatus() + " " + next(a));
		assertEquals("StopActionsActivity", next(click(act(), btnArrive)));
	}

	/**
	 * Access mode 3 and an open 202 each only show a toast. With the 202 at status 1, confirming
	 * removes it, resets the undeliverable count from 1 to 0 and sets the 206 from -1 to 0.
	 */
	@Test
	public void arriveOnUndeliverableStop() {
		var s = currentStop(2);
		s.setAccessMode(3); save(s);
		var a = click(act(), btnArrive);
		toast(a, R.string.msgArriveAtUndeliveredStopRouteCompleted);
		s.setAccessMode(0); save(s);
		var u = transaction(s, 202, 2);
		click(act(), btnArrive);
		toast(a, R.string.msgArriveAtUndeliveredStop);
		u.setStatus(1); save(u);
		var v = transaction(s, 206, -1);
		route.setUndeliverableStops(1); save(route);
		a = click(act(), btnArrive);
		ok();
		assertNull(tx(s, 202));
		assertEquals("30 4 0 0 StopActionsActivity", tx(s, 200).getLong1() + " " + row(s, false).getStatus() + " "
				+ row(route, false).getUndeliverableStops() + " " + row(v, false).getStatus() + " " + next(a));
	}

	@Test
	public void locationPictures() {
		var s = currentStop(0);
		var a = click(act(), btnLocationPictures);
		toast(a, R.string.msgDeliveryPointNotDefined);
		assertNull(next(a));
		var p = new DeliveryPointDTO(); p.setStopId(s.getId()); save(p);
		assertEquals("LocationPicturesActivity", next(click(act(), btnLocationPictures)));
	}

	/**
	 * Opens the contact menu, then clicks a button inside the view of the "Contact" fragment.
	 */
	String contact(StopDetailsActivity a, int b) {
		select(a, action_contact);
		a.getSupportFragmentManager().findFragmentByTag("Contact").requireView().findViewById(b).performClick();
		idle();
		return next(a);
	}

	/**
	 * A phone number alone leaves the menu disabled; adding a mobile enables it. Calling dials the
	 * phone number only once permission is granted. SMS shows a toast until a default SMS app
	 * exists.
	 */
	@Test
	public void contactMenu() {
		var s = currentStop(0);
		s.setContactPersonPhone("0301"); save(s);
		assertFalse(item(act(), action_contact).isEnabled());
		s.setContactPersonMobile("0612"); save(s);
		var a = act();
		assertTrue(item(a, action_contact).isEnabled());
		assertEquals("REQUEST_PERMISSIONS null", contact(a, btnCallPhone));
		assertEquals(CALL_PHONE + " null", answer(a, false));
		assertEquals(CALL_PHONE + " CALL tel:0301", answer(a, true));
		assertNull(contact(a, btnSmsPhone));
		toast(a, R.string.msgDefaultSmsAppNotFound);
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("sms");
		assertEquals("VIEW smsto:0612", contact(a, btnSmsMobile));
	}

	/**
	 * The map item is visible only with GOOGLEMAPSNAVIGATION, and it opens the map once location
	 * permission is granted.
	 */
	@Test
	public void mapMenu() {
		currentStop(0);
		assertFalse(item(act(), action_map_location).isVisible());
		config("GOOGLEMAPSNAVIGATION", "1");
		var a = act();
		assertTrue(item(a, action_map_location).isVisible());
		assertEquals("REQUEST_PERMISSIONS null", select(a, action_map_location));
		assertEquals(ACCESS_FINE_LOCATION + " MapActivity", answer(a, true));
	}

	ReasonCodeDTO reason() {
		var r = new ReasonCodeDTO(); r.setDescription("Closed");
		return save(r);
	}

	/**
	 * Chooses undeliverable from the menu, confirms the dialog, and reports what was started next.
	 */
	String undeliverable(Activity a) { select(a, action_undeliverable); ok(); return next(a); }

	/**
	 * A settled invoice disables the menu item. Marking the stop undeliverable stores a 202 with
	 * status 1 and the reason, sets the stop to 2, counts one undeliverable stop and sets the open
	 * 206 to -1.
	 */
	@Test
	public void undeliverableMenu() {
		var s = currentStop(0);
		var i = new InvoiceDTO(); i.setStop(s); i.setSettled(true); save(i);
		assertFalse(item(act(), action_undeliverable).isEnabled());
		i.setSettled(false); save(i);
		reason();
		var open = transaction(s, 206, 0);
		var a = act();
		assertTrue(item(a, action_undeliverable).isEnabled());
		assertEquals("StopsActivity", undeliverable(a));
		var u = tx(s, 202);
		assertEquals("1 Closed 2 1 -1", u.getStatus() + " " + u.getReasonCodeDTO().getDescription() + " " + row(s, false).getStatus() + " "
				+ row(route, false).getUndeliverableStops() + " " + row(open, false).getStatus());
		// MATTRANSPORT
		var s2 = newStop(901, 0); setCurrentStopID(s2.getId()); config("MATTRANSPORT", "true");
		// Under MATTRANSPORT, the mats are first set to status 1 and a second dialog quotes their
		// count. Only after it is confirmed is StopsActivity started.
		var m = new MatCarryUnitContentDTO(); m.setStopId(s2.getId()); save(m);
		a = act();
		assertNull(undeliverable(a));
		assertEquals(1, row(m, false).getStatus());
		assertEquals(a.getString(R.string.msgUndeliverableExistingMats, 1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		assertEquals("StopsActivity", next(a));
	}

	/**
	 * Autosync blocks the item with a toast, and route status 2 blocks it without opening
	 * anything. With status 1 it opens and sets offCycleMode.
	 */
	@Test
	public void offCycleMenu() {
		currentStop(0);
		assertFalse(item(act(), action_offCycleCustomer).isVisible());
		config("LOADOFFCYCLECUSTOMERS", "true");
		var a = act();
		assertTrue(item(a, action_offCycleCustomer).isVisible());
		setUploadWithAutosyncInProgress(true);
		assertNull(select(a, action_offCycleCustomer));
		toast(a, R.string.msgOffCycleSyncMessage);
		setUploadWithAutosyncInProgress(false);
		route.setRouteStatus(2); save(route);
		assertNull(select(a, action_offCycleCustomer));
		route.setRouteStatus(1); save(route);
		assertEquals("OffCycleCustomerActivity", select(a, action_offCycleCustomer));
		assertTrue(hasBooleanGlobalProperty("offCycleMode"));
	}

	/**
	 * GlaD passes the route and stop as original ids in brace-delimited text, for example
	 * "{routeID:500,stopID:900}".
	 */
	Intent glad(int r, int s) {
		return new Intent().putExtra("GLAD_RASA_ACTION", "DELIVER_STOP").putExtra("GLAD_RASA_DATA", "{routeID:" + r + ",stopID:" + s + "}");
	}

	/**
	 * Asserts the activity finished with RESULT_OK, and returns the error and data extras joined
	 * by a space.
	 */
	String result(Activity a) {
		var r = shadowOf(a).getResultIntent();
		assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
		return r.getStringExtra("GLAD_RASA_ERROR") + " " + r.getStringExtra("GLAD_RASA_DATA");
	}

	/**
	 * Only create is run, because a rejected request finishes the activity there with an error
	 * result.
	 */
	String error(int r, int s) { return result(Robolectric.buildActivity(StopDetailsActivity.class, glad(r, s)).create().get()); }

	/**
	 * Route 500 and stop 900 are TestData's original ids. Each error line changes one more thing,
	 * which shows their precedence. A missing stop gives STOP_NOT_FOUND. An unstarted route
	 * outranks that, an unknown route outranks both, and being signed out outranks all three.
	 */
	@Test
	public void gladDeliverStop() {
		var s = currentStop(2);
		var u = transaction(s, 202, 1); u.setReasonCodeDTO(reason()); save(u);
		setCurrentStopID(-1); // GlaD sets the current ids
		var a = act(glad(500, 900));
		a.onBackPressed();
		var json = "null {\"stopID\":900,\"stopStatus\":\"%s\",\"reason\":\"Closed\"}";
		assertEquals(String.format(json, "UNDELIVERABLE"), result(a));
		s.setStatus(4); save(s);
		a = click(act(glad(500, 900)), btnArrive);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("OPENED_FROM_GLAD", true));
		idle();
		assertEquals(String.format(json, "IN_PROGRESS"), result(a));
		var p = new DeliveryPointDTO(); p.setStopId(s.getId()); save(p);
		assertEquals("LocationPicturesActivity", next(click(act(glad(500, 900)), btnLocationPictures)));
		// errors: each alone
		assertEquals("STOP_NOT_FOUND null", error(500, 901));
		route.setRouteStatus(0); save(route);
		assertEquals("ROUTE_NOT_STARTED null", error(500, 901));
		assertEquals("ROUTE_NOT_FOUND null", error(501, 901));
		getGlobalProperties().edit().clear().commit();
		assertEquals("USER_NOT_LOGGED_IN null", error(501, 901));
	}
}
