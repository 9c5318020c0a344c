/*
 * Feeds an ExpandableListView from a list of consumption point names and a map from each name to
 * its product quantity rows. Group positions index the name list, and child lookups go through the
 * map by that name, so every name in the list needs a map entry. Group rows use the platform's
 * one-line expandable item layout. Child rows use row_product and show the description and
 * quantity. Children cannot be selected.
 */
package abs.ra.activity;

import abs.ra.R;
import abs.ra.dao.ProductQuantitiesPerConsumptionPoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Groups are consumption point names (in the given order); children are the products with their
 * quantity.
 */
public class ConsumptionPointQuantitiesExpandableListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<String> consumptionPoints;
	private final Map<String, List<ProductQuantitiesPerConsumptionPoint>> productsPerConsumptionPoint;

	public ConsumptionPointQuantitiesExpandableListAdapter(Context context, List<String> consumptionPoints, Map<String, List<ProductQuantitiesPerConsumptionPoint>> productsPerConsumptionPoint) {
		this.context = context;
		this.consumptionPoints = consumptionPoints;
		this.productsPerConsumptionPoint = productsPerConsumptionPoint;
	}

	@Override
	public int getGroupCount() {
		return consumptionPoints.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException if the name at this position has no entry in the map.
		return productsPerConsumptionPoint.get(consumptionPoints.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return consumptionPoints.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return productsPerConsumptionPoint.get(consumptionPoints.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions, which change when the data changes; this matches hasStableIds
		// returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses the recycled view when one is given; otherwise it inflates the platform layout,
		// whose text1 view receives the name.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(consumptionPoints.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled child view is assumed to be a row_product row, because the same view ids are
		// looked up in it.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_product, parent, false);
		ProductQuantitiesPerConsumptionPoint product = (ProductQuantitiesPerConsumptionPoint) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.txtProductDescription)).setText(product.getProductDescription());
		((TextView) view.findViewById(R.id.txtProductQuantity)).setText(String.valueOf(product.getQuantity()));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Taps on product rows are ignored, so the list is display only.
		return false;
	}
}
