/*
 * Supplies a breadcrumb list of OrganizationPathNode entries that runs from the root to the
 * current organization. Each row shows a node's name. The last row is the current node: it is
 * drawn grey with no arrow and is not enabled. Earlier rows are drawn in the primary color with an
 * arrow and are enabled, so they can be tapped.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

import java.util.List;

/**
 * 组织架构路径适配器.
 */
public class OrganizationPathAdapter extends BaseAdapter {

    /**
     * Null until set; getCount treats null as empty.
     */
    private List<OrganizationPathNode> organizationNames;

    /**
     * Only swaps the list reference; the caller has to ask the list view to redraw.
     */
    public void setOrganizationNames(List<OrganizationPathNode> organizationNames) {
        this.organizationNames = organizationNames;
    }

    /**
     * false because the last row is always disabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Example: with three nodes, positions 0 and 1 are enabled and position 2, the current
        // node, is not.
        return position < organizationNames.size() - 1;
    }

    @Override
    public int getCount() {
        return organizationNames == null ? 0 : organizationNames.size();
    }

    @Override
    public Object getItem(int position) {
        return organizationNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its holder in the view's tag, so findViewById runs once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rce_contactx_organization_path_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.update(position);
        return convertView;
    }


    private class ViewHolder {
        private TextView textView;
        private ImageView indicator;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.organization_name);
            indicator = (ImageView) view.findViewById(R.id.indicatorArrow);
        }

        public void update(int position) {
            textView.setText(organizationNames.get(position).getName());

            // Same test as isEnabled, so the color and arrow mark which rows can be tapped.
            if (position == organizationNames.size() - 1) {
                indicator.setVisibility(View.GONE);
                textView.setTextColor(textView.getResources().getColor(R.color.color_gray_text));
            } else {
                indicator.setVisibility(View.VISIBLE);
                textView.setTextColor(textView.getResources().getColor(R.color.color_primary));
            }
        }
    }
}
