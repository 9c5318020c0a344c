package abs.ra.activity.invoice;

import abs.ra.dao.InvoiceDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;

public class InvoiceSettlementProcess {

    /**
     * Settles every locked, not yet settled invoice of the stop: one 204 transaction (status 1,
     * long1 = invoice id) each, and the invoice is marked settled. Runs inside the caller's
     * database transaction.
     */
    public static void createSettleTransactionForLockedInvoices(StopDTO stop) {
        for (InvoiceDTO invoice : DatabaseHelper.getInstance().getInvoiceDbMgr().getLockedNotSettledInvoicesByStop(stop.getId())) {
            TransactionDTO transaction = TransactionDTO.newStopTransaction(stop, stop.getRoute(), 204, 1);
            transaction.setLong1(invoice.getId());
            DatabaseHelper.getInstance().getTransactionDBManager().create(transaction);

            invoice.setSettled(true);
            DatabaseHelper.getInstance().getInvoiceDbMgr().update(invoice);
        }
    }
}
