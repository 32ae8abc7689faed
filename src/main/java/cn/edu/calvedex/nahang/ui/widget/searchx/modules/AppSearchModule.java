/*
 * Searches apps by keyword and shows each match as a row with its name, matched part highlighted,
 * and a portrait. Results come from one async call and reach searchManager on the UI thread; every
 * result is listed and counted, with no paging. A click opens the app's home page in a web view,
 * or a public-service conversation when none is set.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchAppInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class AppSearchModule extends SimpleSearchModule<SearchAppInfo> {

    @Override
    public void search(String searchStr) {
        // searchStr is captured so the completion carries the keyword this request was started
        // with, even if the user has typed on since.
        PublicServiceTask.getInstance().searchApp(searchStr, new SimpleResultCallback<List<SearchAppInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchAppInfo> appInfoList) {
                searchManager.onModuleSearchComplete(AppSearchModule.this, searchStr, appInfoList);
            }


        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_app_category);
    }

    @Override
    public int getItemViewType(SearchAppInfo resultItem, int position) {
        // The layout resource id doubles as the view type, so all app rows share one view type.
        return R.layout.rce_searchx_fragment_app_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List listData) {
        // Rows are built as top-level items, with sub set to false.
        return new AppItemViewHolder(itemView, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, SearchAppInfo resultItem, boolean shouldItemHalfGray) {
        AppItemViewHolder holder = (AppItemViewHolder) rawHolder;

        holder.update(resultItem);
    }

    @Override
    public void onItemClick(Context activityContext, BackStackManager backStackManager, SearchAppInfo result) {
        // TextUtils.isEmpty treats null and an empty URL alike, so both open the conversation with
        // the app's target id.
        if (TextUtils.isEmpty(result.getHomePageUrl())) {
            RongIM.getInstance().startConversation(activityContext, Conversation.ConversationType.APP_PUBLIC_SERVICE, result.getTargetId(), "");
        } else {
            Intent intent = new Intent(activityContext, RceWebViewActivity.class);
            intent.putExtra(Const.URL, result.getHomePageUrl());
            activityContext.startActivity(intent);
        }

    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_app);
    }

    @Override
    public int getTotalSearchResultCount(List listData) {
        // The total equals the number of results shown, since every result is listed.
        return listData.size();
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getItemCount(List listData) {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    /**
     * Paging is not used: the offset does not move, so after resetOffset it stays 0.
     */
    @Override
    public void changeOffset() {
    }

    @Override
    public int getPriority() {
        return 601;
    }

    private class AppItemViewHolder extends BaseResultItemViewHolder<SearchAppInfo> {

        AppItemViewHolder(View itemView, boolean sub) {
            super(itemView, sub);
        }

        @Override
        public void update(SearchAppInfo appInfo) {
            // A match start of -1 shows the name unstyled; otherwise the range from match start to
            // match end is coloured through StyledTextView.
            if (appInfo.getNameMatchStart() == -1) {
                title.setText(appInfo.getName());
            } else {
                title.setTextAndStyle(appInfo.getName(), appInfo.getNameMatchStart(),
                        appInfo.getNameMatchEnd());
            }
            // The portrait URL must not be null, since Uri.parse rejects a null string.
            portrait.setAvatar(Uri.parse(appInfo.getPortraitUrl()));
        }

    }
}
