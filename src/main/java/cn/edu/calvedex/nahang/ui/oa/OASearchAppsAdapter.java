/*
 * Shows searched OA apps as rows with a logo, name, description and open button. The list starts
 * as the activity's own list object and is replaced as a whole by setNewData. Tapping open fetches
 * a token for that app, stores it in shared preferences, then launches RceWebViewActivity on the
 * app's home page URL.
 */
package cn.edu.calvedex.nahang.ui.oa;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.OAWebAppBean;

import io.rong.callkit.util.SPUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class OASearchAppsAdapter extends RecyclerView.Adapter<OASearchAppsAdapter.ItemViewHolder> {
    private Context mContext;
    private List<OAWebAppBean.Type2Bean.TypesBean.AppsBean> appList;
    private LayoutInflater mInflater;

    public OASearchAppsAdapter(Context context, List<OAWebAppBean.Type2Bean.TypesBean.AppsBean> appList) {
        this.mContext = context;
        this.appList = appList;
        // The inflater is taken from the passed context, which OASearchActivity supplies as
        // itself.
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is kept by reference, not copied. A null argument keeps the current list but still
     * triggers a full refresh.
     */
    public void setNewData(List<OAWebAppBean.Type2Bean.TypesBean.AppsBean> newData) {
        if (newData != null) {
            appList = newData;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.recycler_item_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.bindView(appList.get(position));
    }

    @Override
    public int getItemCount() {
        // appList is never null here, because only the constructor and non-null setNewData
        // assign it.
        return appList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView appImageView;
        TextView appNameView;
        TextView appDescView;
        TextView openButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            appImageView = itemView.findViewById(R.id.iv_app);
            appNameView = itemView.findViewById(R.id.tv_item_appname);
            appDescView = itemView.findViewById(R.id.tv_item_desc);
            openButton = itemView.findViewById(R.id.btn_item_open);
        }

        public void bindView(OAWebAppBean.Type2Bean.TypesBean.AppsBean item) {
            appImageView.setAvatar(item.getLogo_url(), R.drawable.rce_default_portrait);
            appNameView.setText(item.getName());
            appDescView.setText(item.getDescription());
            // The listener is set again on every bind, because recycled holders must open the app
            // now bound, not the one they showed before.
            openButton.setOnClickListener(v -> {
                getAppToken(item.getHome_page_url(), item.getId());
            });
        }
    }

    private void getAppToken(final String url, final String id) {
        // For an app with id "42" this requests "/api/apps/getAppToken/42".
        HttpUtils.getInstance().get("/api/apps/getAppToken/" + id, new HttpUtils.DataCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                // The token is stored under the key "Token" before the web view starts.
                SPUtils.put(mContext, "Token", object);
                Intent intent = new Intent(mContext, RceWebViewActivity.class);
                intent.putExtra(Const.URL, url);
                mContext.startActivity(intent);
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

}
