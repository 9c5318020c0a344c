/*
 * Lists delivery products through an ArrayAdapter, with one row_product row per item showing its
 * description and quantity. The adapter itself is built on the passed context, while rows are
 * inflated with the activity's layout inflater.
 */
package abs.ra.activity;

import abs.ra.R;
import abs.ra.dao.DeliveryProduct;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Product description and quantity per row.
 */
public class ProductsAdapter extends ArrayAdapter<DeliveryProduct> {

	private final Activity activity;

	public ProductsAdapter(Context appContext, Activity activity, List<DeliveryProduct> products) {
		super(appContext, R.layout.row_product, products);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its two text fields are rewritten for the new
		// item.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_product, parent, false);
		DeliveryProduct product = getItem(position);
		((TextView) row.findViewById(R.id.txtProductDescription)).setText(product.getProductDescription());
		((TextView) row.findViewById(R.id.txtProductQuantity)).setText(String.valueOf(product.getQuantity()));
		return row;
	}
}
