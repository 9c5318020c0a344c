/*
 * Exercises StopActionsActivity on Robolectric. @Before creates a started route with one stop in
 * status 4. Each test adds configuration rows and data through small helpers, then starts or
 * resumes the activity. It then checks the button grid, started intents, dialogs, toasts and
 * database rows. codes() writes the grid as each button's code followed by its state, so one
 * string checks both order and state. Intents are read from a queue that each check consumes, so
 * tests assert them in the order they were fired.
 */
package abs.ra.activity;

import static abs.ra.RouteAssistantApp.*;
import static abs.ra.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.R;
import abs.ra.activity.contract.additionalproducts.*;
import abs.ra.activity.deliveryscan.ScanAction;
import abs.ra.activity.locationpicture.*;
import abs.ra.activity.offcyclecustomer.*;
import abs.ra.activity.oneoffordering.*;
import abs.ra.activity.oneoffordering.delivernow.*;
import abs.ra.activity.soilcount.*;
import abs.ra.dao.*;
import abs.ra.db.TransactionDBManager;
import abs.ra.util.ABSDateUtils;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import com.j256.ormlite.dao.Dao;
import java.time.LocalDate;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StopActionsActivityTest {
    private ActivityController<StopActionsActivity> ctl;
    private StopActionsActivity a;
    private GridView g;

    @Before
    public void arrived() { currentStop(4); }

    /**
     * The optional intent stands in for the launching intent; with none, null is passed. idle runs
     * work the activity posted during setup.
     */
    private void start(Intent... in) { ctl = buildActivity(StopActionsActivity.class, in.length > 0 ? in[0] : null); a = ctl.setup().get(); g = a.findViewById(R.id.gridViewStopActions); idle(); }
    /**
     * The tests rely on a pause and resume showing rows added since start.
     */
    private void resume() { ctl.pause().resume(); idle(); }
    /**
     * "=true" is appended before splitting, so a bare key gets the value true. For example "RAS"
     * becomes ["RAS","true"], while "CAPTUREGPSLOCATION=1" becomes
     * ["CAPTUREGPSLOCATION","1","true"] and stores "1".
     */
    private static void cfg(String... keys) { for (String k : keys) { String[] kv = (k + "=true").split("="); config(kv[0], kv[1]); } }
    /**
     * The DAO is looked up by the row's runtime class, so any ORMLite entity can be added.
     * Failures become an AssertionError, which fails the test.
     */
    private static <T> T add(T row) { try { ((Dao<T, ?>) db().getDao(row.getClass())).create(row); } catch (Exception e) { throw new AssertionError(e); } return row; }
    private static InvoiceDTO inv(boolean locked) { InvoiceDTO i = new InvoiceDTO(); i.setStop(stop); i.setLocked(locked); return add(i); }
    private static void contact() { ContactDTO c = new ContactDTO(); c.setCustomerId(customer.getId()); c.setDrivingDate(route.getDrivingDate()); add(c); }
    private static void contract() { RSContractDTO c = new RSContractDTO(); c.setCustomerId(customer.getId()); add(c); }
    private static void soil(String code) { SoilTicketLineDTO l = new SoilTicketLineDTO(); l.setStopId(stop.getId()); l.setProductCode(code); add(l); }
    /**
     * An order is a consumption point for the customer plus a type 361 stop transaction whose
     * long1 holds that point's id.
     */
    private static void order() { ConsumptionPointDTO p = new ConsumptionPointDTO(); p.setCustomerId(customer.getId()); TransactionDTO t = transaction(stop, 361, 0); t.setLong1(add(p).getId()); txm().update(t); }
    private StopActionsButton btn(int i) { return (StopActionsButton) g.getItemAtPosition(i); }
    /**
     * Returns -1 when no button has the code.
     */
    private int pos(String code) { for (int i = 0; i < g.getCount(); i++) if (btn(i).getCode().equals(code)) return i; return -1; }
    private StopActionsButton btn(String code) { return btn(pos(code)); }
    private String codes() { String r = ""; for (int i = 0; i < g.getCount(); i++) r += btn(i).getCode() + btn(i).getState() + " "; return r.trim(); }
    /**
     * Asserts the button is enabled before clicking it, and passes its position as both position
     * and id.
     */
    private void click(String code) { int i = pos(code); assertTrue(code, g.getAdapter().isEnabled(i)); g.performItemClick(g.getAdapter().getView(i, null, g), i, i); idle(); }
    /**
     * Robolectric removes the intent it returns, so each call yields the next started activity, or
     * null when there is none.
     */
    private Intent next() { return shadowOf(a).getNextStartedActivity(); }
    private Intent started(Class<?> c) { Intent in = next(); assertEquals(c.getName(), in.getComponent().getClassName()); return in; }
    private Intent opens(String code, Class<?> c) { click(code); return started(c); }
    private void depart() { a.findViewById(R.id.btnDepart).performClick(); idle(); }
    private String s(int id) { return a.getString(id); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }
    private static StopDTO reload() { return db().getStopDbMgr().queryForId(stop.getId()); }
    private static RouteDTO routeRow() { return db().getRouteDbMgr().queryForId(route.getId()); }
    private static TransactionDBManager txm() { return db().getTransactionDBManager(); }
    private static TransactionDTO tx(int type) { return txm().getStopTransactionByType(stop.getId(), type); }
    private MenuItem item(int id) { return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id); }
    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
    /**
     * Reads the message of the most recently shown dialog.
     */
    private static String msg() { return shadowOf(dialog()).getMessage().toString(); }
    private static void press(int which) { dialog().getButton(which).performClick(); idle(); }

    /**
     * With no configuration, five buttons appear and only contacts has state 1. After the
     * configuration and data are added, every state 1 button comes before the state 2 ones. The
     * settle badge reads "2": only the two unlocked invoices are counted out of three.
     */
    @Test
    public void gridPerModulesEnabledFirst() {
        start();
        assertEquals("BTN_CONTACTS1 BTN_INFO2 BTN_BSN_HOURS2 BTN_SIGN2 BTN_LOCATION_PICTURES2", codes());
        assertFalse(g.getAdapter().isEnabled(pos("BTN_INFO")));
        assertEquals("In progress", text(item(R.id.item_text).getActionView(), R.id.ab_text));
        assertTrue(a.findViewById(R.id.btnDepart).isEnabled());
        cfg("CONTACTMANAGER", "RAS", "SETTLEMENTACTIVE", "CAPTUREGPSLOCATION=1");
        inv(false); inv(false); inv(true); contact();
        resume();
        assertEquals("BTN_CONTACTS1 BTN_ADJUST1 BTN_SETTLE1 BTN_FINANCIAL_DETAILS1 BTN_CAPTURE_GPS1 BTN_MESG2 BTN_INFO2"
                + " BTN_BSN_HOURS2 BTN_SOILCOUNT_ENTRY2 BTN_LOCATION_PICTURES2", codes());
        for (String c : "BTN_SETTLE BTN_CAPTURE_GPS BTN_MESG".split(" ")) assertNotNull(c, btn(c).getMark());
        assertEquals("2", text(g.getAdapter().getView(pos("BTN_SETTLE"), null, g), R.id.txtTopRight));
    }

    /**
     * With one invoice, contract and soil line, each button opens that single item. After a second
     * of each is added, the same buttons open the list screens.
     */
    @Test
    public void oneItemOpensItSeveralOpenTheList() {
        cfg("RAS", "SETTLEMENTACTIVE", "ROUTEASSISTANTCONTRACT", "RAMANDATORYSOILCOUNT=1");
        stopData.setSignatureRequired(true); db().getStopDataDbMgr().update(stopData);
        RSCPerCustomerDTO r = new RSCPerCustomerDTO(); r.setCustomerId(customer.getId()); add(r);
        inv(false); contract(); soil("P1");
        start();
        assertTrue(opens("BTN_SETTLE", SettleActivity.class).getBooleanExtra("PARAM_SIGNATURE_REQUIRED", false));
        opens("BTN_ADDITIONAL_PRODUCTS", NewProductsActivity.class);
        opens("BTN_SOILCOUNT_ENTRY", SoilCountEntryActivity.class);
        inv(false); contract(); soil("P2");
        resume();
        assertTrue(opens("BTN_SETTLE", InvoicesActivity.class).getBooleanExtra("PARAM_CALLED_FROM_BTN_SETTLED", false));
        opens("BTN_ADDITIONAL_PRODUCTS", SelectProductListActivity.class);
        opens("BTN_SOILCOUNT_ENTRY", SoilCountProductActivity.class);
    }

    /**
     * A single order opens ordering and delivery directly. With two, both go to the consumption
     * point picker, and the delivery path flags itself with fromOrderDelivery.
     */
    @Test
    public void orderingByConsumptionPoints() {
        cfg("ROUTEASSISTANTONEOFFORDER", "FACILITYSERVICE");
        order(); start();
        opens("BTN_ORDERING", OneOffOrderingActivity.class);
        opens("BTN_ORDER_DELIVERY", OrderDeliveryActivity.class);
        order(); resume();
        opens("BTN_ORDERING", ConsPointLocationActivity.class);
        assertTrue(opens("BTN_ORDER_DELIVERY", ConsPointLocationActivity.class).getBooleanExtra("fromOrderDelivery", false));
    }

    /**
     * The wearers button starts nothing and shows a dialog quoting the limit of 50. The survey
     * click shows a toast and stores survey state 2.
     */
    @Test
    public void scanSurveyWearersPictures() {
        cfg("PDAGARMENTORDER", "ROUTEASSISTANTSOILSCAN", "CONTACTMANAGER", "MAXWEARERSPDA=50");
        stopData.setOnSiteSoilScanAllowed(true); stopData.setSatisfactionSurvey(1); db().getStopDataDbMgr().update(stopData);
        customer.setTooManyWearersYN(true); db().getCustomerDBManager().update(customer);
        CustomerProductDTO garmentProduct = new CustomerProductDTO(); garmentProduct.setCustomerId(customer.getId()); garmentProduct.setGarment(true); add(garmentProduct);
        DeliveryPointDTO d = new DeliveryPointDTO(); d.setStopId(stop.getId()); add(d);
        start();
        assertEquals(ScanAction.SOIL_SCAN_ONLY, opens("BTN_SCAN_ACTIONS", SelectScanActionActivity.class).getSerializableExtra("scanActions"));
        click("BTN_WEARERS"); assertNull(next()); assertTrue(msg().contains(" 50 "));
        click("BTN_SURVEY"); assertEquals(s(R.string.surveymsg1) + "\n\r" + s(R.string.surveymsg2), toast());
        assertEquals(2, btn("BTN_SURVEY").getState()); assertEquals(2, db().getStopDataDbMgr().getStopData(stop.getId()).getSatisfactionSurvey());
        // Moving the delivery point to stop -1 detaches it, so the next click finds none for this
        // stop.
        opens("BTN_LOCATION_PICTURES", LocationPicturesActivity.class); d.setStopId(-1); db().getDeliveryPointDBManager().update(d);
        click("BTN_LOCATION_PICTURES"); assertNull(next());
        assertEquals(s(R.string.msgDeliveryPointNotDefined), toast());
    }

    /**
     * With a last known fix, confirming the dialog stores a 209 transaction holding "52.5" and
     * "13.25". With no fix, a click marks the stop as skipped. Either way the button's mark is
     * cleared.
     */
    @Test
    public void captureGpsOrSkip() {
        cfg("CAPTUREGPSLOCATION=1");
        start();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        var lm = shadowOf(a.getSystemService(LocationManager.class));
        Location l = new Location("gps"); l.setLatitude(52.5); l.setLongitude(13.25);
        lm.setLastKnownLocation("gps", l);
        click("BTN_CAPTURE_GPS"); assertEquals(s(R.string.msgCurrentLocation), msg());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("52.5 13.25", tx(209).getString1() + " " + tx(209).getString2());
        assertNull(btn("BTN_CAPTURE_GPS").getMark());
        txm().deleteStopTransactionByType(stop.getId(), 209);
        lm.setLastKnownLocation("gps", null);
        resume(); assertNotNull(btn("BTN_CAPTURE_GPS").getMark()); click("BTN_CAPTURE_GPS");
        assertTrue(reload().isGpsCoordinatesSkipped()); assertNull(btn("BTN_CAPTURE_GPS").getMark());
    }

    /**
     * The arrival is backdated 12 minutes, so the depart transaction's long1 should read 12,
     * within a tolerance of 1.
     */
    @Test
    public void departRecordsAndReturns() throws Exception {
        TransactionDTO arrive = transaction(stop, 200, 0);
        arrive.setLongDate1(arrive.getLongDate1() - 12 * 60000L); txm().update(arrive);
        InvoiceDTO i = inv(true);
        TransactionDTO begin = txm().getFirstRouteTransactionByType(route.getId(), 100); txm().delete(begin);
        start(); depart(); // without the route's start transaction a depart step throws: all rolled back, the stop stays open
        assertEquals(s(R.string.msgDepartNotSaved), toast()); assertNull(next()); assertNull(tx(201)); assertEquals(4, reload().getStatus());
        txm().create(begin);
        // Three depart presses across the following starts still leave only one 201 transaction.
        start(); depart(); depart();
        // A successful depart does all of the following: sets the arrival to status 1, links and
        // settles the locked invoice, moves the route and start dates from yesterday to today,
        // counts one settled stop, sets the stop to status 1 and remembers it as previousStopID.
        assertEquals(12, tx(201).getLong1(), 1); assertEquals(1, (int) txm().queryForId(arrive.getId()).getStatus());
        assertEquals(i.getId(), (long) tx(204).getLong1()); assertTrue(db().getInvoiceDbMgr().queryForId(i.getId()).isSettled());
        long today = ABSDateUtils.fromLocalDateToLong(LocalDate.now()); assertEquals(today, routeRow().getDrivingDate());
        assertEquals(today, (long) txm().getFirstRouteTransactionByType(route.getId(), 100).getLongDate2());
        assertEquals(1, routeRow().getSettledStops()); assertEquals(1, reload().getStatus());
        assertEquals(stop.getId(), getGlobalProperties().getLong("previousStopID", -1));
        started(StopsActivity.class); assertNull(next()); start();
        // Reopening a departed stop relabels the depart button as exitStop.
        assertEquals(s(R.string.exitStop), text(a.getWindow().getDecorView(), R.id.btnDepart));
        depart(); started(StopsActivity.class);
        assertEquals(1, txm().getAllStopTransactionsByType(route.getId(), stop.getId(), 201).size());
    }

    /**
     * Opened from GlaD with an unsettled invoice and AUSCUSTOM, depart records 201 but leaves the
     * stop at 4 and the route unchanged. It then returns to StopDetailsActivity, carrying the GlaD
     * flag.
     */
    @Test
    public void departWithOpenInvoiceFromGlad() {
        cfg("SETTLEMENTACTIVE", "AUSCUSTOM"); inv(false); start(new Intent().putExtra("OPENED_FROM_GLAD", true));
        depart(); assertNotNull(tx(201)); assertEquals(4, reload().getStatus());
        assertEquals(0, routeRow().getSettledStops()); assertEquals(route.getDrivingDate(), routeRow().getDrivingDate());
        assertTrue(started(StopDetailsActivity.class).getBooleanExtra("OPENED_FROM_GLAD", false));
        assertFalse(shouldReturnToGladActivity());
    }

    /**
     * Because the latest dialog is still the old one after a second start, the stored confirmation
     * stops the notice from showing again.
     */
    @Test
    public void fullPaymentNoticeOnce() {
        stop.setFullPaymentOnDelivery(true); db().getStopDbMgr().update(stop); start();
        AlertDialog d = dialog(); assertEquals(s(R.string.msgFullPaymentOnDelivery), msg());
        press(AlertDialog.BUTTON_NEUTRAL); assertTrue(reload().isConfirmPODMsg());
        start(); assertSame(d, dialog());
    }

    /**
     * The BDE reply dialog opens messages and, like the payment notice, is not shown on a second
     * start.
     */
    @Test
    public void bdeReplyDialogOnce() {
        cfg("LAUNDRYCODE=BDE"); contact(); start();
        AlertDialog d = dialog(); assertEquals(s(R.string.msgNewMessagesToReply), msg());
        press(AlertDialog.BUTTON_NEUTRAL); started(MessagesActivity.class);
        start(); assertSame(d, dialog());
    }

    /**
     * While an autosync upload is in progress, the off-cycle item only shows a toast; once it has
     * finished, the item opens the off-cycle screen.
     */
    @Test
    public void offCycleMenu() {
        cfg("LOADOFFCYCLECUSTOMERS"); start();
        MenuItem m = item(R.id.action_offCycleCustomer); assertTrue(m.isVisible());
        setUploadWithAutosyncInProgress(true); a.onOptionsItemSelected(m);
        assertEquals(s(R.string.msgOffCycleSyncMessage), toast()); assertNull(next());
        setUploadWithAutosyncInProgress(false); a.onOptionsItemSelected(m);
        started(OffCycleCustomerActivity.class);
    }
}
