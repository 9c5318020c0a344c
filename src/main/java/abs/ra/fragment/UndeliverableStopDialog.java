package abs.ra.fragment;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.ReasonCodeDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the driver pick a reason code; OK records the current stop as undeliverable and tells the
 * host activity.
 */
public class UndeliverableStopDialog extends DialogFragment {

	private static final String TAG = UndeliverableStopDialog.class.getName();
	private List<ReasonCodeDTO> reasonCodes = new ArrayList<>();
	private int selected = -1;

	public interface UndeliverableStopDialogListener {
		void onOKUndeliverableStop();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			reasonCodes = DatabaseHelper.getInstance().getReasonCodeDbMgr().queryForAll();
		} catch (SQLException e) {
			RaLog.e(TAG, e);
		}
		// The first reason is preselected; with no reason codes at all OK records no reason.
		selected = reasonCodes.isEmpty() ? -1 : 0;
		String[] descriptions = reasonCodes.stream().map(ReasonCodeDTO::getDescription).toArray(String[]::new);

		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.undeliverableDialogTitle)
				.setSingleChoiceItems(descriptions, selected, (dialog, which) -> selected = which)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					if (recordUndeliverable(selected >= 0 ? reasonCodes.get(selected) : null))
						((UndeliverableStopDialogListener) requireActivity()).onOKUndeliverableStop();
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
				.create();
	}

	/**
	 * One database transaction: a 202 transaction (status 1) with the reason, stop status 2, the
	 * route's undeliverable count + 1, and the stop's open transactions voided (0 to -1). The
	 * reverse of StopDetailsActivity.cancelUndeliverable.
	 */
	private boolean recordUndeliverable(ReasonCodeDTO reasonCode) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {
				StopDTO stop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
				RouteDTO route = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());

				TransactionDTO transaction = TransactionDTO.newStopTransaction(stop, route, 202, 1);
				transaction.setReasonCodeDTO(reasonCode);
				DatabaseHelper.getInstance().getTransactionDBManager().create(transaction);

				stop.setStatus(2);
				DatabaseHelper.getInstance().getStopDbMgr().update(stop);

				route.setUndeliverableStops(route.getUndeliverableStops() + 1);
				DatabaseHelper.getInstance().getRouteDbMgr().update(route);

				DatabaseHelper.getInstance().getTransactionDBManager().updateStatusForServiceTransactionsLinkedToStop(stop.getId(), 0, -1);
				return null;
			});
			return true;
		} catch (Exception e) {
			RaLog.e(TAG, "exception during saving undeliverable stop", e);
			return false;
		}
	}
}
