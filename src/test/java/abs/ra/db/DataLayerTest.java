/*
 * Robolectric tests of the database managers reached through db(), plus the contact-category
 * import and configuration helpers of RouteAssistantApp. Each test first sets up a current stop
 * with currentStop. It then writes rows through the static helpers, each of which persists its
 * entity at once through the matching manager. Finally it checks the managers' query, count and
 * bulk-update results against those rows. Several checks join many fields into one string, so a
 * single assertion covers grouping, filtering and order together.
 */
package abs.ra.db;

import static abs.ra.TestData.*;
import static org.junit.Assert.*;

import abs.ra.RouteAssistantApp;
import abs.ra.activity.StopActionsButton;
import abs.ra.dao.*;
import abs.ra.dao.rest.MobileDeviceRestDataDTO;
import abs.ra.util.ABSDateUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static BusinessHoursDTO hours(long customerId, int day, String start, String breakStart) {
        BusinessHoursDTO h = new BusinessHoursDTO();
        h.setCustomerId(customerId);
        h.setDayOfWeek(day);
        h.setStartTime(start);
        h.setBreakStart(breakStart);
        // The break end is fixed at 13:00 whenever a break start is given and is null otherwise,
        // so every break text expected below ends at 13:00.
        h.setBreakEnd(breakStart == null ? null : "13:00");
        db().getBusinessHourDbManager().create(h);
        return h;
    }

    private static InvoiceDTO invoice(StopDTO s, boolean settled, boolean locked, boolean cod) {
        InvoiceDTO i = new InvoiceDTO();
        i.setStop(s);
        i.setSettled(settled);
        i.setLocked(locked);
        i.setCashOnDelivery(cod);
        db().getInvoiceDbMgr().create(i);
        return i;
    }

    private static void contact(long customerId, long date, boolean replied, boolean viewed, boolean block) {
        ContactDTO c = new ContactDTO();
        c.setCustomerId(customerId);
        c.setDrivingDate(date);
        c.setReplied(replied);
        c.setViewed(viewed);
        c.setBlockOnDepart(block);
        db().getContactDBManager().create(c);
    }

    private static SoilTicketLineDTO soil(long stopId, String code, Integer count) {
        SoilTicketLineDTO l = new SoilTicketLineDTO();
        l.setStopId(stopId);
        l.setProductCode(code);
        l.setCountEntered(count);
        db().getSoilTicketLineDBManager().create(l);
        return l;
    }

    private static void line(long originalStopId, String point, String product, int qty) {
        DeliveryProduct p = new DeliveryProduct();
        p.setOriginalStopID(originalStopId);
        p.setConsPointDescription(point);
        p.setProductCode(product);
        // The description is the code plus d, which is why the expected strings below show P1d.
        p.setProductDescription(product + "d");
        p.setQuantity(qty);
        db().getDeliveryPickUpDBManager().create(p);
    }

    private static int status(TransactionDTO t) {
        // Reads the status back from the database rather than from the test's object, because the
        // bulk updates are given only a stop id and status values, not these objects.
        return db().getTransactionDBManager().queryForId(t.getId()).getStatus();
    }

    @Test
    public void stopsInProgressDeliveryPointsAndVisits() {
        StopDTO current = currentStop(4);
        StopDBManager m = db().getStopDbMgr();
        // With only the current stop present there is no other stop to find, so the lookup gives
        // null.
        assertNull(m.getStopAlreadyInProgress(route.getId(), current.getId()));
        assertFalse(m.existsDepartedStop());
        StopDTO other = newStop(901, 4);
        StopDTO departed = newStop(902, 1);
        // Each of the two stops created with 4 finds the other, so the lookup is expected to skip
        // the stop whose id it is given.
        assertEquals(other.getId(), m.getStopAlreadyInProgress(route.getId(), current.getId()).getId());
        assertEquals(current.getId(), m.getStopAlreadyInProgress(route.getId(), other.getId()).getId());
        // Three stops have been created by now and 3 is expected for this customer; an id with no
        // stops gives 0.
        assertEquals(3, m.getNumberOfDeliveryPoints(customer.getId()));
        assertEquals(0, m.getNumberOfDeliveryPoints(customer.getId() + 1));
        assertTrue(m.existsDepartedStop());
        assertFalse(m.isStopVisited());
        // isStopVisited depends on the current stop id: it is false while that id is the stop
        // created with 4, and true once it points at stop 902.
        RouteAssistantApp.setCurrentStopID(departed.getId());
        assertTrue(m.isStopVisited());
    }

    @Test
    public void todaysBusinessHoursAndBreak() {
        StopDTO s = currentStop(0);
        BusinessHoursDBManager m = db().getBusinessHourDbManager();
        // ISO numbering runs from 1 for Monday to 7 for Sunday, and today % 7 + 1 is tomorrow
        // (Sunday 7 gives 1, Wednesday 3 gives 4), so this first row never matches today.
        int today = LocalDate.now().getDayOfWeek().getValue();
        hours(customer.getId(), today % 7 + 1, "06:00", "09:00");
        assertEquals("", m.getBreakingHours(s.getId()));
        assertNull(m.getTodayBusinessHours(customer.getId()));
        BusinessHoursDTO h = hours(customer.getId(), today, "08:00", "12:00");
        assertEquals("08:00", m.getTodayBusinessHours(customer.getId()).getStartTime());
        // The break text is built from today's row as break start, a dash, then break end.
        assertEquals("12:00 - 13:00", m.getBreakingHours(s.getId()));
        // Clearing only the start empties the text, even though this object still holds 13:00 as
        // the break end.
        h.setBreakStart(null);
        m.update(h);
        assertEquals("", m.getBreakingHours(s.getId()));
        // Counts the customer's rows for any day, not just today.
        assertTrue(m.hasBusinessHoursDefined(customer.getId()));
        assertFalse(m.hasBusinessHoursDefined(customer.getId() + 1));
    }

    @Test
    public void invoicesSettledLockedAndCod() {
        StopDTO s = currentStop(4);
        StopDTO other = newStop(901, 0);
        // Stop s gets one settled, one locked and two open invoices; the other stop gets two
        // cash-on-delivery ones.
        invoice(s, true, false, false);
        invoice(s, false, true, false);
        InvoiceDTO open = invoice(s, false, false, false);
        invoice(s, false, false, false);
        invoice(other, true, false, true);
        invoice(other, false, false, true);
        InvoiceDBManager m = db().getInvoiceDbMgr();
        assertEquals(1, m.countInvoicesSettledByStop(s.getId()));
        // The locked invoice is left out, so only the two open ones count.
        assertEquals(2, m.countInvoicesNotSettledUnLockedByStop(s.getId()));
        // The first of the two open invoices created is expected.
        assertEquals(open.getId(), m.getNotSettledInvoicePerStop(s.getId()).getId());
        assertFalse(m.hasCOD(s.getId()));
        // True for the other stop even though one of its two COD invoices is settled.
        assertTrue(m.hasCOD(other.getId()));
    }

    @Test
    public void travelMinutesAndStatusUpdates() {
        StopDTO s = currentStop(4);
        TransactionDBManager m = db().getTransactionDBManager();
        // t0 is the time of the route's first type-100 transaction; times are in milliseconds,
        // 60000 per minute.
        long t0 = m.getFirstRouteTransactionByType(route.getId(), 100).getLongDate1();
        LocalDateTime at = ABSDateUtils.fromLongToLocalDateTime(t0 + 45 * 60000L);
        // With no type-201 transactions yet, travel time counts from t0: 45 minutes.
        assertEquals(45, m.getTravelMinutes(route.getId(), at));
        assertEquals(0, m.getTravelMinutes(route.getId() + 1, ABSDateUtils.getLocalDateTime()));
        // late is created before early but carries the later time, so time rather than creation
        // order decides.
        TransactionDTO late = transaction(s, 201, 2);
        late.setLongDate1(t0 + 20 * 60000L);
        m.update(late);
        TransactionDTO early = transaction(s, 201, 2);
        early.setLongDate1(t0 + 5 * 60000L);
        m.update(early);
        // 25 = 45 - 20: the count now starts at the latest type-201 transaction (t0 + 20 min), not
        // the earlier one at t0 + 5, which would give 40.
        assertEquals(25, m.getTravelMinutes(route.getId(), at));

        StopDTO other = newStop(901, 0);
        TransactionDTO open1 = transaction(s, 300, 0), open2 = transaction(s, 301, 0), done = transaction(s, 302, 3);
        TransactionDTO elsewhere = transaction(other, 300, 0);
        // open1 and open2 move to 1, done keeps 3, and the row on the other stop keeps 0.
        m.updateStatusForAllTransactionsLinkedToStop(s.getId(), 1);
        assertEquals(1, status(open1));
        assertEquals(3, status(done));
        assertEquals(0, status(elsewhere));
        // Changes status 3 to 2 on this stop only, so done becomes 2 while open1 keeps 1.
        m.updateStatusForServiceTransactionsLinkedToStop(s.getId(), 3, 2);
        assertEquals(2, status(done));
        assertEquals(1, status(open1));
        // Only this stop's type-300 row goes; its type-301 row and the other stop's type-300 row
        // remain.
        m.deleteStopTransactionByType(s.getId(), 300);
        assertNull(m.queryForId(open1.getId()));
        assertNotNull(m.queryForId(open2.getId()));
        assertNotNull(m.queryForId(elsewhere.getId()));
    }

    @Test
    public void messageCountsSoilCountsAndDeliveriesPerPoint() {
        StopDTO s = currentStop(4);
        long c = customer.getId(), d = route.getDrivingDate();
        contact(c, d, false, false, true);
        contact(c, d, true, false, true);
        // 86400000 ms is one day, so the third contact falls on the next driving date; the fourth
        // belongs to another customer.
        contact(c, d + 86400000L, false, true, false);
        contact(c + 1, d, false, false, true);
        ContactDBManager cm = db().getContactDBManager();
        // Only the first contact is unreplied on date d.
        assertEquals(1, cm.countContactNotYetReplied(c, d));
        // Not-viewed contacts are counted over all dates, which gives the first two.
        assertEquals(2, cm.countContactNotYetViewed(c));
        // The contact must be both unreplied and blocking, which leaves only the first: the second
        // is replied and the third does not block.
        assertEquals(1, cm.countNotRepliedBlockOnDepartMessages(c));

        SoilTicketLineDBManager sm = db().getSoilTicketLineDBManager();
        soil(s.getId(), "P1", 5);
        SoilTicketLineDTO open = soil(s.getId(), "P2", null);
        soil(s.getId(), "P1", 3);
        soil(s.getId() + 1, "P3", null);
        assertTrue(sm.existsSoilCountLinesWithoutCountEntered());
        open.setCountEntered(0);
        sm.update(open);
        // Zero counts as entered, and the P3 line with no count, which belongs to stop id s + 1,
        // is expected not to count.
        assertFalse(sm.existsSoilCountLinesWithoutCountEntered());
        // P1 is listed once although it has two lines, and P3 from the other stop is left out.
        assertEquals("P1,P2", sm.getSoilCountProductList().stream().map(SoilCountProduct::getProductCode).collect(Collectors.joining(",")));

        line(900, "A", "P1", 2);
        line(900, "A", "P2", 1);
        line(900, "B", "P1", 4);
        line(900, "A", "P1", 3);
        line(901, "A", "P1", 10);
        // Rows are grouped by point and product with their quantities summed (A/P1 is 2 + 3 = 5),
        // A comes before B, and stop 901 is left out.
        assertEquals("A/P1d/5,A/P2d/1,B/P1d/4", db().getDeliveryPickUpDBManager().getProductsDeliverByConsumptionPoint(900).stream()
                .map(q -> q.getConsPointDescription() + "/" + q.getProductDescription() + "/" + q.getQuantity()).collect(Collectors.joining(",")));
    }

    @Test
    public void contactCategoriesSavedTwiceAndFromSoap() {
        currentStop(0);
        Gson g = new Gson();
        // The first category has an empty SR and no AC, yet both flags read true, so empty or
        // missing values count as yes.
        ContactCategoryDTO.saveContactCategoriesList(g.fromJson("{\"id\":3,\"ContactCategoriesList\":[{\"ID\":1,\"CODE\":\"A\",\"DESC\":\"Alpha\",\"SR\":\"\"},"
                + "{\"ID\":2,\"CODE\":\"B\",\"DESC\":\"Beta\",\"SR\":\"N\",\"AC\":\"N\"}]}", MobileDeviceRestDataDTO.class));
        ContactCategoryDBManager m = db().getContactCategoryDBManager();
        List<ContactCategoryDTO> all = m.getAllContactCategories();
        assertEquals(2, all.size());
        assertTrue(all.get(0).isSelectableOnRA() && all.get(0).isAllowCompleteOnRA());
        assertEquals("N", all.get(1).getSelectableOnRA());
        // A second list holding only ID 2 updates category 2, while category 1 stays in the table
        // but becomes inactive.
        ContactCategoryDTO.saveContactCategoriesList(g.fromJson("{\"id\":3,\"ContactCategoriesList\":[{\"ID\":2,\"CODE\":\"B\",\"DESC\":\"Beta 2\",\"SR\":\"Y\"}]}",
                MobileDeviceRestDataDTO.class));
        all = m.getAllContactCategories();
        // getAllContactCategories leaves out the inactive category 1.
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).getContactCategoryID());
        assertEquals("Beta 2", all.get(0).getDescription());
        // A missing AC is stored as Y.
        assertEquals("Y", all.get(0).getAllowCompleteOnRA());
        assertFalse(m.queryForId(1L).isActiveYN());

        MobileDeviceDataDTO device = new MobileDeviceDataDTO(3);
        // In the SOAP form, each category is a child element whose fields are attributes.
        SoapObject list = new SoapObject("", "ContactCategoriesList");
        list.addProperty("c", new SoapObject("", "c").addAttribute("ID", "7").addAttribute("CODE", "X")
                .addAttribute("DEFA", "true").addAttribute("SR", "N").addAttribute("AC", "N"));
        list.addProperty("c", new SoapObject("", "c").addAttribute("ID", "8").addAttribute("CODE", "Y"));
        List<ContactCategoryDTO> soap = ContactCategoryDTO.getDTOFromSoap(new SoapObject("", "r").addProperty("ContactCategoriesList", list), device);
        ContactCategoryDTO first = soap.get(0), second = soap.get(1);
        assertEquals(7, first.getContactCategoryID());
        assertTrue(first.isbDefault() && first.isActiveYN());
        assertEquals("NN", first.getSelectableOnRA() + first.getAllowCompleteOnRA());
        // Category 8 has no SR or AC attributes and reads Y for both.
        assertEquals("YY", second.getSelectableOnRA() + second.getAllowCompleteOnRA());
        assertSame(device, second.getMobileDeviceData());
        // An empty category list gives null rather than an empty list.
        assertNull(ContactCategoryDTO.getDTOFromSoap(new SoapObject("", "r").addProperty("ContactCategoriesList", new SoapObject("", "l")), device));
    }

    @Test
    public void configurationValuesAndGridOrder() {
        config(ConfigurationName.MAXWEARERSPDA, "many");
        config(ConfigurationName.PDAAUTOSYNCROUTE, "12");
        config(ConfigurationName.RAS, "true");
        config(ConfigurationName.RASHOWDEPARTMENT, "yes");
        // A non-numeric value gives 0, and so does an unknown name.
        assertEquals(0, RouteAssistantApp.getMaxWearersPda());
        assertEquals(12, RouteAssistantApp.getIntegerConfigurationValue(ConfigurationName.PDAAUTOSYNCROUTE));
        assertEquals(0, RouteAssistantApp.getIntegerConfigurationValue("MISSING"));
        assertTrue(RouteAssistantApp.hasModule(ConfigurationName.RAS));
        // Only the text true enables a module; yes does not.
        assertFalse(RouteAssistantApp.hasModule(ConfigurationName.RASHOWDEPARTMENT));
        ArrayList<StopActionsButton> buttons = new ArrayList<>();
        int[] states = {2, 1, 2, 1, 1};
        for (int i = 0; i < states.length; i++) {
            buttons.add(new StopActionsButton(null, null, null, null, null, "b" + i, states[i]));
        }
        // Buttons are ordered by the last constructor argument: the three with 1 come first (b1,
        // b3, b4), then the two with 2 (b0, b2), each group keeping its input order.
        assertEquals("b1,b3,b4,b0,b2", RouteAssistantApp.reorderGridButtons(buttons).stream().map(StopActionsButton::getCode).collect(Collectors.joining(",")));
    }
}
