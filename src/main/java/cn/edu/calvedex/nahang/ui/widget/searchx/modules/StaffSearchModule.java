/*
 * Searches staff together with the file transfer robot one page at a time, and shows each hit as a
 * row whose title marks the matched part, with an organization path below. A search first asks the
 * server for the robot's info, then, whatever the outcome, runs a count query and only after it
 * the page query, whose successful results go to the search manager. Rows are built by
 * StaffViewHolder, which loads each member's path asynchronously and caches it in pathMap, shared
 * by all rows of this module. A click opens the robot or user detail screen unless a result
 * listener was set.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contact.OrganizationHelper;
import cn.edu.calvedex.nahang.ui.contact.RobotDetailActivity;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import io.rong.common.RLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffSearchModule extends SimpleSearchModule<SearchStaffInfo>
{
    private static final String TAG =  "StaffSearchModule";

    /**
     * Staff id to organization path text, filled by successful path loads; an empty path is stored
     * too but is treated as uncached, so it is requested again on the next bind.
     */
    private Map<String, String> pathMap = new HashMap<>();

    private Context mContext;

    /**
     * Read once when the module is created; used in both queries, the portrait choice and click
     * routing.
     */
    protected String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();

    @Override
    public void search(final String keyword)
    {
        // 先获取文件助手信息，无论成功与否都继续搜索
        UserTask.getInstance().getRobotUserInfoFromServer(fileTransferRobotId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                // The robot info itself is unused; both outcomes run the same search with the
                // current page size and offset.
                doSearch(keyword, pageSize, pageOffset);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                doSearch(keyword, pageSize, pageOffset);
            }
        });
    }

    @Override
    public void onInit(SearchManager searchManager, Context context)
    {
        super.onInit(searchManager, context);
        mContext = context;
    }

    /**
     * The page is queried once the count query has answered, so that the page reaches the manager
     * with this keyword's total; only a successful page reaches the manager.
     */
    private void doSearch(final String keyword, int pageSize, int pageOffset ) {
        // The keyword is kept for getSearchWord. The page query below captures the size and offset
        // passed in, not the fields, so a later changeOffset does not alter a query already under
        // way.
        searchKeyWord = keyword;
        //查询当前页搜索结果
        Runnable pageQuery = () -> UserTask.getInstance().searchStaffAndFileRobotFromDb(keyword,
                fileTransferRobotId, pageSize, pageOffset,
                new SimpleResultCallback<List<SearchStaffInfo>>()
                {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> vos)
                    {
                        searchManager.onModuleSearchComplete(StaffSearchModule.this, keyword, vos);
                    }
                });
        //查询搜索结果总数
        UserTask.getInstance().searchALLStaffAndFileRobotFromDb(keyword, fileTransferRobotId,new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                totalSearchResultCount = count;
                RLog.i(TAG, "totalSearchResultCount = " +  totalSearchResultCount);
                pageQuery.run();
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                RLog.i(TAG, "errorCode = " +  rceErrorCode);
                // -1 marks an unknown total, so getTotalSearchResultCount falls back to the list
                // size.
                totalSearchResultCount = -1;
                pageQuery.run();
            }
        });
    }

    @Override
    public int getItemViewType(SearchStaffInfo searchStaffInfo,int position){
        // The returned value is a layout id, used as the view type. Position 1 gets the footer
        // layout and every other position the staff row, e.g. 0 gives a row, 1 the footer, 2 a
        // row.
        int type = R.layout.rce_searchx_fragment_staff_result_item;

        if(position==0){
            type = R.layout.rce_searchx_fragment_staff_result_item;
        }else if(position==1){
            type = R.layout.rce_searchx_item_footview;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int layoutId, List searchResultItem)
    {


        // Dispatches on the layout id from getItemViewType; any other id yields null.
        return layoutId == R.layout.rce_searchx_fragment_staff_result_item? new StaffViewHolder(view):
               layoutId == R.layout.rce_searchx_item_footview? new FootViewHolder(view, searchResultItem):
               null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo staffInfo, boolean isPackUp)
    {
        // Footer rows ignore staffInfo and only reflect isPackUp; every other holder is cast to a
        // result row and given the staff info.
        if(holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder)holder;
            footViewHolder.update(isPackUp);
        }else{
            BaseResultItemViewHolder<SearchStaffInfo> baseResultItemViewHolder = (BaseResultItemViewHolder)holder;
            baseResultItemViewHolder.update(staffInfo);
        }

    }

    @Override
    public String getCategoryName(Context context)
    {
        return context.getString(R.string.rce_search_friend_category);
    }

    @Override
    public String getHint(Context context){
        return context.getResources().getString(R.string.rce_search_category_contact);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo staffInfo)
    {
        if(onSearchResultItemClickListener!=null){
            //如果自定义了点击事件的监听，用自定义的
            onSearchResultItemClickListener.onResultItemClick(staffInfo);
        }else{
            //如果文件助手用RobotDetailActivity
            if(staffInfo.getId().equals(fileTransferRobotId)){
                Intent intent = new Intent(context, RobotDetailActivity.class);
                intent.putExtra(Const.USER_ID, fileTransferRobotId);
                context.startActivity(intent);
            }else{
                //否则如果是人用UserDetailActivity
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, staffInfo.getId());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Comes from the count query, not the list; when that query fails (-1) the list's size is
     * given.
     */
    @Override
    public int getTotalSearchResultCount(List searchResultItem)
    {
        return totalSearchResultCount < 0 ? searchResultItem.size() : totalSearchResultCount;
    }

    @Override
    public String getSearchWord(){
        return searchKeyWord;
    }
    @Override
    public int getItemCount(List list){
        // One extra slot is counted for the footer, so 20 results give 21 items; a null list gives
        // 0 and no footer.
        return list == null?0:list.size()+1;
    }

    @Override
    public void changeOffset(){
        // Moves to the next page: with pageSize 20 the offset goes 0, 20, 40, and the next search
        // reads it.
        pageOffset += pageSize;
    }

    @Override
    public void resetOffset(){
        pageOffset = 0;
    }
    @Override
    public int getPageOffset(){
        return pageOffset;
    }

    @Override
    public int getPriority()
    {
        // Overrides the base default of 0.
        return 1000;
    }

    /**
     * Hook for subclasses; when true, rows are drawn at half opacity and cannot be clicked.
     */
    protected boolean isHalfGrey(){
        return false;
    }

    /**
     * Written by every StaffViewHolder.update, so it holds the staff member of the row bound most
     * recently, not of any given row.
     */
    protected SearchStaffInfo searchStaffInfo;

    /**
     * Row for one staff hit or the robot; it may be rebound to other staff while a path request
     * from an earlier bind is still pending.
     */
    private class StaffViewHolder extends BaseResultItemViewHolder<SearchStaffInfo>
    {

        private Context context;

        /**
         * Id of the staff member currently bound; path callbacks compare it with their own staff
         * to skip rows that have since been rebound.
         */
        private String id;

        public StaffViewHolder(View itemView)
        {
            super(itemView,true);
            context = itemView.getContext();

        }

        @Override
        public void update(final SearchStaffInfo staffInfo)
        {

            searchStaffInfo = staffInfo;

            id = staffInfo.getId();

            // The robot's fixed icon is used only when it has no portrait URL.
            if(TextUtils.isEmpty(staffInfo.getPortraitUrl())){
                if(fileTransferRobotId!=null && fileTransferRobotId.equals(staffInfo.getId())){
                    portrait.setImageResource(R.drawable.common_file_robot);
                }else{
                    portrait.setAvatar(staffInfo.getId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                }
            }else{
                portrait.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
            }

            String titleString;
            int matchStartIndex;
            int matchEndIndex;
            // An alias match shows the alias alone with its own match range.
            if (!TextUtils.isEmpty(staffInfo.getAlias()) && staffInfo.getAliasMatchStart() >= 0)
            {
                matchStartIndex = staffInfo.getAliasMatchStart();
                matchEndIndex = staffInfo.getAliasMatchEnd();
                titleString = staffInfo.getAlias();
            }
            else// name matches
            {
                // Otherwise the alias is prefixed in parentheses, shifting the name match by alias
                // length plus 2: alias "Li", name "Li Wei", name match 0 to 2 gives "(Li)Li Wei"
                // marked from 4 to 6.
                int offset = 0;
                if(!TextUtils.isEmpty(staffInfo.getAlias())){
                    titleString = "(" + staffInfo.getAlias() + ")" + staffInfo.getName();

                    offset = staffInfo.getAlias().length()+2;
                }else{
                    titleString = staffInfo.getName();
                }

                matchStartIndex = staffInfo.getNameMatchStart() + offset;
                matchEndIndex = staffInfo.getNameMatchEnd()  + offset;
            }
            title.setTextAndStyle(titleString, matchStartIndex, matchEndIndex);

            String cachedString = pathMap.get(staffInfo.getId());
            if (!TextUtils.isEmpty(cachedString))
            {
                detail.setText(cachedString);
                detail.setVisibility(View.VISIBLE);
            }
            else
            {
                // Clears any path left from the previous bind while the request is pending.
                detail.setText("");
                OrganizationTask.getInstance().getOrganizationChiefPath(staffInfo.getId(), OrganizationType.STAFF, new SimpleResultCallback<List<OrganizationPathInfo>>()
                {
                    @Override
                    public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfos)
                    {
                        String positionAndOrgInfo = OrganizationHelper.getPathString(organizationPathInfos);
                        // Cached before the rebind check, so a result for a row that moved on
                        // still serves the next bind of that staff member.
                        pathMap.put(staffInfo.getId(), positionAndOrgInfo);

                        if (id != null && !id.equals(staffInfo.getId()))
                        {
                            return;
                        }

                        if (TextUtils.isEmpty(positionAndOrgInfo))
                        {
                            detail.setVisibility(View.GONE);
                        }
                        else
                        {
                            detail.setText(positionAndOrgInfo);
                            detail.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode)
                    {
                        // Failures are not cached, so the path is requested again on the next
                        // bind. A row bound since to another staff member is left as it is.
                        if (id != null && !id.equals(staffInfo.getId()))
                        {
                            return;
                        }
                        detail.setVisibility(View.GONE);
                    }
                });
            }

            // Both branches set every property because holders are recycled; a row left grey by
            // one bind would otherwise stay grey and unclickable for the next.
            if(isHalfGrey()){
                //将透明度设置为50%并禁用点击
                portrait.setImageAlpha(128);
                title.setAlpha(0.5f);
                itemView.setClickable(false);
                itemView.setEnabled(false);
            }else{
                portrait.setImageAlpha(255);
                title.setAlpha(1f);
                itemView.setClickable(true);
                itemView.setEnabled(true);
            }

        }





    }

}
