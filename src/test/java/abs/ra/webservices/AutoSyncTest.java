/*
 * Robolectric tests of automatic sync when a driver departs a stop. Each test starts a
 * LaundryServerStandIn on a local port, points the device at it over REST or SOAP, and taps the
 * depart button on StopActionsActivity. It then polls until the transaction rows and the server's
 * recorded requests reach the expected state. The @After method stops whatever server is still
 * held in the field, and started() reports which screen the activity opened next.
 */
package abs.ra.webservices;

import static abs.ra.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.StopActionsActivity;
import abs.ra.activity.StopDetailsActivity;
import abs.ra.dao.TransactionDTO;

import android.content.Intent;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LaundryServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    private LaundryServerStandIn server;

    @After
    public void stopServer() {
        // Null when a test has already stopped the server itself.
        if (server != null) server.stop();
    }

    private String startServer(LaundryServerStandIn standIn) throws Exception {
        server = standIn;
        // Passes 0 and builds the URL from the port that start returns.
        return "http://127.0.0.1:" + server.start(0);
    }

    /** Departs from an arrived stop with one open transaction; returns the screen. */
    private StopActionsActivity depart(String url, boolean rest, boolean glad) {
        currentStop(4);
        transaction(stop, 200, 0);
        // Turns on sync at stop departure; device(url, rest) picks REST or SOAP, as the test names
        // show.
        config("PDAAUTOSYNCSTOP", "true");
        device(url, rest);
        StopActionsActivity activity = Robolectric.buildActivity(StopActionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StopActionsActivity.class).putExtra("OPENED_FROM_GLAD", glad)).setup().get();
        activity.findViewById(R.id.btnDepart).performClick();
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle() and a 25 ms sleep, about 5 seconds in all, then one last idle
        // and the assertion, so a slow upload fails the test instead of hanging it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static long count(int type, int status) {
        // The type is filtered here from the route's rows that have the given status.
        return db().getTransactionDBManager().getAllTransactionsForRoute(route.getId(), -1, status).stream().filter(t -> t.getType() == type).count();
    }

    private static String started(StopActionsActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the class name with the GLAD flag appended, e.g. ...StopDetailsActivitytrue, or
        // null when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName() + intent.getBooleanExtra("OPENED_FROM_GLAD", false);
    }

    @Test
    public void restDepartUploadsTheReadyTransactionsThenReturnsToGlad() throws Exception {
        String url = startServer(new LaundryServerStandIn(null));
        StopActionsActivity activity = depart(url, true, true);
        // Departure adds one type-201 transaction besides the type-200 one from depart(), so two
        // uploads are expected, after which both rows reach status 2.
        await(() -> server.getUploadedTransactions().size() == 2);
        await(() -> count(201, 2) == 1 && count(200, 2) == 1);
        assertEquals("500", server.getUploadedTransactions().get(0).get("uploadRouteID"));
        assertFalse(RouteAssistantApp.isUploadWithAutosyncInProgress());
        assertEquals(StopDetailsActivity.class.getName() + true, started(activity));
    }

    @Test
    public void soapDepartUploadsTheReadyTransactions() throws Exception {
        String url = startServer(new LaundryServerStandIn(null));
        depart(url, false, false);
        await(() -> count(201, 2) == 1 && count(200, 2) == 1);
        // The SOAP path is expected to call the test connection exactly once before uploading.
        assertEquals(1, server.getTestConnectionCount());
        assertEquals(2, server.getUploadedTransactions().size());
    }

    @Test
    public void failedTestConnectionUploadsNothing() throws Exception {
        // Here the server is built with a temporary directory and the test connection is expected
        // to fail, after which both rows stay at status 1.
        String url = startServer(new LaundryServerStandIn(Files.createTempDirectory("store")));
        depart(url, true, false);
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.CODE_TEST_CONNECTION_NOT_OK).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getUploadedTransactions().isEmpty());
        assertEquals(2, count(201, 1) + count(200, 1));
    }

    @Test
    public void serverDownShowsTheConnectionErrorAndGladStillReturns() throws Exception {
        String url = startServer(new LaundryServerStandIn(null));
        server.stop();
        // Cleared so that stopServer does not stop the server a second time.
        server = null;
        StopActionsActivity activity = depart(url, true, true);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Formatting the message with an empty argument and trimming it leaves the fixed text that
        // the shown toast starts with.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(RuntimeEnvironment.getApplication().getString(R.string.msgAutoSyncConnectionError, "").trim()));
        assertEquals(StopDetailsActivity.class.getName() + true, started(activity));
        assertEquals(1, count(201, 1));
    }

    @Test
    public void contactMessagesAreSentWithoutAutoSync() throws Exception {
        String url = startServer(new LaundryServerStandIn(null));
        currentStop(4);
        TransactionDTO message = transaction(stop, 207, 1);
        config("ROUTEASSISTANTCONTACTSYNC", "true");
        device(url, true);
        // Only contact sync is on, not stop auto-sync: the type-207 message goes through the
        // contact endpoint and moves from status 1 to 2, while nothing is uploaded as a
        // transaction.
        Robolectric.buildActivity(StopActionsActivity.class).setup().get().findViewById(R.id.btnDepart).performClick();
        await(() -> db().getTransactionDBManager().queryForId(message.getId()).getStatus() == 2);
        assertEquals(1, server.getContactTransactions().size());
        assertEquals("207", server.getContactTransactions().get(0).get("type"));
        assertTrue(server.getUploadedTransactions().isEmpty());
    }
}
