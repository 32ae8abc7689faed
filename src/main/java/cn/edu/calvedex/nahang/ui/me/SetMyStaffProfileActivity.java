/*
 * Shows a staff member's own profile, with one detail page per company the staff member belongs
 * to, in a ViewPager that has a tab strip above it when there is more than one company.
 * initDetailInfo inflates the container and fetches the staff member's companies; the callback
 * moves the main company to the front and calls upDateCompanyUI. upDateCompanyUI builds every page
 * up front into viewContainer, fills each page's department rows, and then asks the server for
 * fresher staff data. companyInfoList and viewContainer share indexes, so page i, tab i and
 * company i always describe the same company.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.CustomViewPagerOlder;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.edu.calvedex.nahang.ui.widget.TabCrumbView;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.callkit.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SetMyStaffProfileActivity extends SetMyBaseProfileActivity {

    /**
     * Holds one prebuilt detail page per company. mPagerAdapter serves pages from viewContainer.
     */
    private CustomViewPagerOlder multipleDetailInfoPager;
    /**
     * Saved preference value; "1" makes the number row read as a work number, and anything else
     * makes it a student number.
     */
    private String userWork;
    private TabCrumbView tabCrumbView;
    /**
     * Page views in company order; displayViewByStaffInfo finds a page's company by looking up its
     * position here.
     */
    private List<View> viewContainer = new ArrayList<>();
    /**
     * Replaced by the list from the server callback, so any later reorder applies to the list that
     * callback returned.
     */
    private List<CompanyInfo> companyInfoList = new ArrayList<>();

    @Override
    protected void initDetailInfo() {
        super.initDetailInfo();
        // The preference defaults to an empty string, so userWork is never null when the title is
        // chosen later.
        userWork = (String) SPUtils.get(SetMyStaffProfileActivity.this,"userWork","");
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        View view = LayoutInflater.from(this).inflate(R.layout.rce_fragment_company_info, null);
        detailInfoLayout.addView(view);
        detailInfoLayout.setVisibility(View.VISIBLE);
        tabCrumbView = (TabCrumbView) view.findViewById(R.id.tab_crumb_view);
        multipleDetailInfoPager = (CustomViewPagerOlder) view.findViewById(R.id.multipleDetailInfo);

        // 员工不展示昵称
        findViewById(R.id.liv_nickname).setVisibility(View.GONE);

        // 员工所属企业信息
        if (staffInfo.getUserType() == UserType.STAFF) {
            // Only STAFF users get company pages; for other user types the container is added but
            // stays empty.
            CompanyTask.getInstance().getStaffCompanyInfos(staffInfo.getUserId(), new SimpleResultCallback<List<CompanyInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<CompanyInfo> companyInfos) {
                    companyInfoList = companyInfos;
                    // A list of zero or one company needs no reordering.
                    if (isMultiCompany(companyInfoList)) {
                        moveMainCompanyToFirst();
                    }
                    upDateCompanyUI();
                }
            });
        }
    }

    /**
     * Null or single-entry lists count as not multi-company.
     */
    private boolean isMultiCompany(List<CompanyInfo> orgLists) {
        return orgLists != null && orgLists.size() > 1;
    }

    /**
     * Finds the company whose id equals the staff member's main company id and moves it to index
     * 0, where it becomes the root tab and the first page. If no company matches, index stays 0
     * and the order is unchanged. Example: ids [B, A, C] with main company A gives [A, B, C].
     */
    private void moveMainCompanyToFirst() {
        int index = 0;
        for (int i = 0; i < companyInfoList.size(); i++) {
            CompanyInfo companyInfo = companyInfoList.get(i);
            if (staffInfo.getCompanyId().equals(companyInfo.getId())) {
                index = i;
                break;
            }
        }

        if (index != 0) {
            CompanyInfo mainCompanyInfo = companyInfoList.remove(index);
            companyInfoList.add(0, mainCompanyInfo);
        }
    }

    /**
     * Does nothing on a null or empty list. It shows the tab strip only for two or more companies,
     * then builds every page, then attaches the adapter. The adapter has to come last because
     * getCount reads viewContainer.size().
     */
    private void upDateCompanyUI() {
        if (companyInfoList != null && companyInfoList.size() > 0) {
            if (companyInfoList.size() == 1) {
                tabCrumbView.setVisibility(View.GONE);
            } else {
                tabCrumbView.setVisibility(View.VISIBLE);
                initMultipleCompanyTabView();
            }
            multipleDetailInfoPager.setVisibility(View.VISIBLE);

            // Each page is added to viewContainer before displayViewByStaffInfo runs, so that
            // method can find this page's index.
            for (int i = 0; i < companyInfoList.size(); i++){
                final View view = LayoutInflater.from(this).inflate(R.layout.rce_view_user_detail_info, null);
                viewContainer.add(view);

                // With several companies the tabs already name each company, so the per-page
                // enterprise row is hidden.
                if (companyInfoList.size() > 1) {
                    view.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.liv_enterprise_name).setVisibility(View.VISIBLE);
                }

                ((ListItemTextView)view.findViewById(R.id.liv_staff_number)).setTitle(userWork.equals("1") ? "工号" : "学号");

                // Department rows must be inflated here before displayViewByStaffInfo runs.
                // updateDepartmentInfo writes into these rows by child index.
                List<OrganizationMemberInfo> members = OrganizationTask.getInstance().getOrganizationInfoUnderCompany(staffInfo.getUserId(), companyInfoList.get(i));
                if (members != null && members.size() > 0) {
                    initDepartmentView(members, view, i);
                }
                view.findViewById(R.id.detail_divider).setVisibility(View.GONE);
                displayViewByStaffInfo(staffInfo, view);

                // Sends one server request per page. A page is redrawn only when the server copy
                // has a higher version than the cached staffInfo, and the cached field itself is
                // never replaced.
                UserTask.getInstance().getStaffInfoFromServer(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo serverStaffInfo) {
                        if(SetMyStaffProfileActivity.this.staffInfo.getVersion() < serverStaffInfo.getVersion()){
                            displayViewByStaffInfo(serverStaffInfo, view);
                        }
                    }
                });
            }

            multipleDetailInfoPager.setAdapter(mPagerAdapter);
            multipleDetailInfoPager.addOnPageChangeListener(new PageChangeListener());
            // Opens on the first page, which after reordering is the main company.
            multipleDetailInfoPager.setCurrentItem(0, false);
        }
    }

    /**
     * Builds one tab per company. Each node's id is the company's list index, so a tab click maps
     * straight to the pager page of the same index.
     */
    private void initMultipleCompanyTabView() {
        tabCrumbView = (TabCrumbView) findViewById(R.id.tab_crumb_view);
        tabCrumbView.setVisibility(View.VISIBLE);
        for (int i = 0; i < companyInfoList.size(); i++) {
            if (i == 0) {
                // The first company becomes the root piece and the rest are appended after it.
                TabCrumbView.CrumbNode node0 = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                tabCrumbView.setRootPiece(companyInfoList.get(i).getName(), node0);
            } else {
                TabCrumbView.CrumbNode node = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                tabCrumbView.addPiece(companyInfoList.get(i).getName(), node);
            }
        }
        tabCrumbView.setOnPieceClickListener(new TabCrumbView.OnPieceClickListener() {
            @Override
            public void onPieceClick(Object nodeInfo) {
                TabCrumbView.CrumbNode node = (TabCrumbView.CrumbNode) nodeInfo;
                // Switching pages also fires PageChangeListener, which updates the tab highlight.
                multipleDetailInfoPager.setCurrentItem(node.id, false);
            }
        });
        setSelectedTabCrumbView(0);
    }


    /**
     * Adds one clickable row per organization membership, each a fixed 48-dimen row in
     * layout_department_Info. Clicking a row opens the member list of the last entry in that
     * membership's path. The row's text is filled later by updateDepartmentInfo.
     */
    private void initDepartmentView(List<OrganizationMemberInfo> orgMembers, View view, int index) {
        List<TextView> textViews = new ArrayList<>();
        int deptSize = orgMembers.size();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_department_Info);
        for (int i = 0; i < deptSize; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.rce_text_muti_company_list_item, null);
            layout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.rce_dimen_size_48)));
            // On the last row the divider is hidden whenever the staff member has a non-empty
            // duty.
            if (i == deptSize - 1 && !TextUtils.isEmpty(staffInfo.getDuty())) {
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            OrganizationMemberInfo member = orgMembers.get(i);
            List<OrganizationPathInfo> orgLists = member.getPath();
            String departmentId = null;
            // An empty or null path leaves departmentId null, and the row still opens the member
            // screen with that null id.
            if (orgLists != null && orgLists.size() > 0) {
                departmentId = orgLists.get(orgLists.size() - 1).getId();
            }
            final String finalDepartmentId = departmentId;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationMemberActivity.start(SetMyStaffProfileActivity.this, finalDepartmentId);
                }
            });
        }

    }

    /**
     * Adds company-specific fields on top of the base rendering. It works out which company this
     * page shows from the page's position in viewContainer and falls back to index 0 when the view
     * is not found.
     */
    @Override
    protected void displayViewByStaffInfo(StaffInfo staffInfo, View view) {
        super.displayViewByStaffInfo(staffInfo, view);

        if (staffInfo != null) {
            int orderNumberIndex = 0;
            for (int i = 0; i < viewContainer.size(); i++){
                if (viewContainer.get(i).equals(view)){
                    orderNumberIndex = i;
                    break;
                }
            }

            // Refreshes the department text for this page's company on every call, including the
            // server refresh.
            updateDepartmentInfo(companyInfoList.get(orderNumberIndex).getId(), view, orderNumberIndex);
            ListItemTextView enterpriseName = (ListItemTextView) view.findViewById(R.id.liv_enterprise_name);
            enterpriseName.setTitle(companyInfoList.get(orderNumberIndex).getName());
            ListItemTextView staffNumber = (ListItemTextView) view.findViewById(R.id.liv_staff_number);
            View viewDividerStaffNumber = view.findViewById(R.id.view_divider_staff_number);
            String number = staffInfo.getStaffNo();
            // The number row and its divider appear only when a staff number is present; an empty
            // or null number hides both.
            if (!TextUtils.isEmpty(number)){
                staffNumber.setVisibility(View.VISIBLE);
                viewDividerStaffNumber.setVisibility(View.VISIBLE);
                staffNumber.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                staffNumber.setDetail(number);
            }else {
                staffNumber.setVisibility(View.GONE);
                viewDividerStaffNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the company from the local database, gets the staff member's memberships under it, and
     * writes one label into each department row in order. Row i must have been created by
     * initDepartmentView for the same membership list.
     */
    private void updateDepartmentInfo(String companyOId, View view, int index) {
        CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(companyOId);
        List<OrganizationMemberInfo> orgLists = OrganizationTask.getInstance().getOrganizationInfoUnderCompany(staffInfo.getUserId(), companyInfo);
        if (orgLists != null && orgLists.size() > 0) {
            int size = orgLists.size();
            LinearLayout layout = null;
            // A null view falls back to the first matching layout in the activity.
            if (view != null) {
                layout = (LinearLayout) view.findViewById(R.id.layout_department_Info);
            } else {
                layout = (LinearLayout) findViewById(R.id.layout_department_Info);
            }
            for (int i = 0; i < size; i++) {
                TextView textView = (TextView) layout.getChildAt(i).findViewById(R.id.detail);
                OrganizationMemberInfo organizationMemberInfo = orgLists.get(i);
                List<OrganizationPathInfo> paths = organizationMemberInfo.getPath();
                String departmentString = "";
                // An empty path makes the row show the company's name instead.
                if (orgLists != null && paths != null && paths.size() > 0) {
                    // Example: path [A] where A is this page's company shows "A". Path [A, B]
                    // where B is a NORMAL_COMPANY shows "B". Path [A, X] where X is of another
                    // type shows "X".
                    if (paths.size() == 1 && paths.get(0).getId().equals(companyInfoList.get(index).getId())) {
                        departmentString = (paths.get(paths.size() - 1).getName());
                    } else if (paths.size() > 1) {
                        if (paths.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                            if (paths.size() == 2) {
                                departmentString = (paths.get(1).getName());
                            } else {
                                // Example path [A, B, C, D] with B a normal company: if B is
                                // INDEPENDENT in the database the row shows "D", otherwise it
                                // shows "B - D".
                                CompanyInfo subCompanyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(organizationMemberInfo.getPath().get(1).getId());
                                if (subCompanyInfo != null && subCompanyInfo.getCompanyType() == CompanyType.INDEPENDENT) {
                                    departmentString = (paths.get(organizationMemberInfo.getPath().size() - 1).getName());
                                } else {
                                    departmentString = (paths.get(1).getName()) + " - " +
                                            (paths.get(organizationMemberInfo.getPath().size() - 1).getName());
                                }
                            }
                        } else {
                            departmentString = (paths.get(paths.size() - 1).getName());
                        }
                    }
                    textView.setText(departmentString);
                }else if(companyInfoList.get(index) != null){
                    textView.setText(companyInfoList.get(index).getName());
                }
            }
        }
    }

    /**
     * Highlights tab position and dims every other tab. Each piece view is expected to hold its
     * indicator line as child 0 and its TextView as child 1.
     */
    private void setSelectedTabCrumbView(int position) {
        for (int i = 0; i < companyInfoList.size(); i++) {
            ViewGroup pieceView = (ViewGroup) tabCrumbView.getPieceView(i);
            View lineView = pieceView.getChildAt(0);
            TextView tv = (TextView) pieceView.getChildAt(1);
            TextPaint paint = tv.getPaint();
            if (i == position) {
                lineView.setBackgroundColor(getResources().getColor(R.color.color_primary));
                tv.setTextColor(getResources().getColor(R.color.color_normal_text));
                paint.setFakeBoldText(true);
            } else {
                lineView.setBackgroundColor(getResources().getColor(R.color.rce_tab_crumb_unselected_point_color));
                tv.setTextColor(getResources().getColor(R.color.color_gray_text));
                paint.setFakeBoldText(false);
            }
        }
    }

    /**
     * Serves the prebuilt pages in viewContainer instead of inflating them on demand. The object
     * returned for each page is the view itself, which is why isViewFromObject compares by
     * identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container; it stays in viewContainer and is added
            // again when the page comes back.
            container.removeView(viewContainer.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default behavior, so existing pages keep their positions on
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }
    };

    /**
     * Keeps the tab strip in step with swipes. It highlights the selected tab and scrolls the
     * strip so that tab is visible.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedTabCrumbView(position);
            tabCrumbView.scrollToChildByPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

}
