package abs.ra.activity.invoice;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.InvoiceDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.ABSDateUtils;

public class InvoiceSettlementProcess {

    /**
     * Settles every locked, not yet settled invoice of the stop: one 204 transaction (status 1,
     * long1 = invoice id) each, and the invoice is marked settled. Runs inside the caller's
     * database transaction.
     */
    public static void createSettleTransactionForLockedInvoices(StopDTO stop) {
        for (InvoiceDTO invoice : DatabaseHelper.getInstance().getInvoiceDbMgr().getLockedNotSettledInvoicesByStop(stop.getId())) {
            TransactionDTO transaction = new TransactionDTO();
            transaction.setStopDto(stop);
            transaction.setStopID(stop.getOriginalID());
            transaction.setRouteDto(stop.getRoute());
            transaction.setRouteID(stop.getRoute().getOriginalRouteID());
            transaction.setType(204);
            transaction.setStatus(1);
            transaction.setLong1(invoice.getId());
            transaction.setMobileDeviceData(new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID()));
            transaction.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());
            transaction.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
            transaction.setLongDate1(ABSDateUtils.getLocalDateTimeLong());
            DatabaseHelper.getInstance().getTransactionDBManager().create(transaction);

            invoice.setSettled(true);
            DatabaseHelper.getInstance().getInvoiceDbMgr().update(invoice);
        }
    }
}
