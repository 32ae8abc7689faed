/*
 * Shows one user's profile details inside the shared user-detail screen. It inflates a detail
 * layout into detailInfoLayout and fills it from two asynchronous lookups. initCompanyDetailInfo
 * requests the user's organizations and the friend relationship, and each callback counts down
 * countDownLatch; when both have arrived, updateCompanyDetail builds one page per company in
 * viewContainer, which mPagerAdapter serves to multipleDetailInfoPager, adding crumb tabs when
 * there are several companies. Separately, onCreateView asks whether the user is a friend, and
 * that callback calls getPermissonData, whose server flags then show, mask or hide contact rows
 * and action buttons. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroyView.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberActivity;
import cn.edu.calvedex.nahang.ui.utils.AntiShakeUtils;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.PermissonBean;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.CustomViewPager;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.edu.calvedex.nahang.ui.widget.TabCrumbView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.callkit.util.SPUtils;
import io.rong.eventbus.EventBus;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 员工详情
 */
public class StaffDetailFragment extends UserDetailBaseFragment {
    private static final String TAG = "StaffDetailFragment";
    /**
     * One page per company, served by mPagerAdapter. It stays null until updateCompanyDetail first
     * runs, which is why resizeViewPager checks it before use.
     */
    private CustomViewPager multipleDetailInfoPager;
    /**
     * Company-to-membership map from the organization lookup. companyInfoList is built from its
     * key set, so map.get with those same list entries finds each company's memberships.
     */
    private HashMap<CompanyInfo,List<OrganizationMemberInfo>> map;
    /**
     * A new latch with a count of two is made on each initCompanyDetailInfo call, so a rebuild
     * starts counting from two again.
     */
    private CountDownLatch countDownLatch;
    /**
     * Root of the detail layout that onCreateView inflates. getPermissonData and updateView look
     * up rows in it by id, and those lookups return the first matching view under it.
     */
    private View detailView;
    private TabCrumbView tabCrumbView;
    /**
     * Null until the isFriend callback in onCreateView assigns it.
     */
    private Boolean isFriend;
    private String mData;
    /**
     * getPermissonData casts getActivity() to this interface, so the hosting activity must
     * implement it. It receives the friend flag from the permission response as a string.
     */
    public interface OnDataPass {
        public void onDataPass(String data);
    }
    /**
     * Name row of the most recently built page. updateStaffUI reassigns it for each page, and
     * onEventMainThread writes the updated name into it.
     */
    ListItemTextView mulName;
    /**
     * Pages in the same order as companyInfoList. The pager position, the crumb node id and the
     * index used in getViewCount all refer to this list.
     */
    private List<ViewGroup> viewContainer = new ArrayList<>();

    public static StaffDetailFragment newInstance(StaffInfo staffInfo) {
        Bundle args = new Bundle();
        StaffDetailFragment fragment = new StaffDetailFragment();
        // Each instance reads its user from these arguments (UserDetailBaseFragment.onCreate), so
        // a restored instance has it too.
        args.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Serves prebuilt views instead of creating pages. The object for each page is the view
     * itself, which is why isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The page count equals the number of views built by the last updateCompanyDetail
            // call, and may be smaller than the number of companies when the fragment was detached
            // during the build.
            return viewContainer.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The views stay in viewContainer, so a page removed here is added back as the same
            // instance. The page is the object given, which a rebuild may no longer hold.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A view can have only one parent at a time, so this add works only because
            // destroyItem removed the same view from the container before the page came back.
            container.addView(viewContainer.get(position));

            return viewContainer.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged would not replace
            // existing pages. updateCompanyDetail sets the adapter again after rebuilding
            // viewContainer.
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    /**
     * Read from SPUtils under the key "userWork" in onCreateView, with "" as the default. Branches
     * compare it with "0", "1" and "2", and any other value takes the final else branch of each
     * check.
     */
    private String userWork;
    /**
     * Requests "/api/user/getUserStatusById/" followed by the user id. On success it reports the
     * friend flag to the host activity, titles the number row, applies updateView, and then
     * applies telFlag, mailFlag, messageFlag, pinFlag and headFlag in that order. onError is
     * empty, so a failed request leaves every row and button as the earlier steps left it.
     */
    private void getPermissonData(){
        HttpUtils.getInstance().get("/api/user/getUserStatusById/" + staffInfo.getUserId(), new HttpUtils.DataCallBack<PermissonBean.ResultBean>() {
            @Override
            public void onSuccess(PermissonBean.ResultBean result) {
                OnDataPass dataPasser = (OnDataPass) getActivity();
                // When the fragment is no longer attached, getActivity() returns null and none of
                // the flags are applied.
                if(dataPasser!=null){
                    dataPasser.onDataPass(result.getFriendFlag()+"");
                    ListItemTextView cellphone = (ListItemTextView) detailView.findViewById(R.id.liv_cellphone);
                    ListItemTextView phone = (ListItemTextView) detailView.findViewById(R.id.liv_phone);
                    ListItemTextView staff_number = (ListItemTextView) detailView.findViewById(R.id.liv_staff_number);
                    // Example: a viewer with userWork "0" sees the number row, titled "学号", only
                    // when userWorkFlag is 0, and otherwise the row and its divider are hidden.
                    // Any other viewer always keeps the row and gets the title "工号" for flag 1 and
                    // "学号" for any other flag.
                    if(userWork.equals("0")){
                        if(result.getUserWorkFlag()==0) {
                            staff_number.setVisibility(View.VISIBLE);
                            detailView.findViewById(R.id.view_divider_name).setVisibility(View.VISIBLE);
                            staff_number.setTitle("学号");
                        }
                        else {
                            staff_number.setVisibility(View.GONE);
                            detailView.findViewById(R.id.view_divider_name).setVisibility(View.GONE);
                        }
                    }
                    else {
                        String number = result.getUserWorkFlag()==1?"工号":"学号";
                        staff_number.setTitle(number);
                    }
                    ListItemTextView email = (ListItemTextView) detailView.findViewById(R.id.liv_email);
                    View view_divider_email = detailView.findViewById(R.id.view_divider_email);
                    ListItemTextView post = (ListItemTextView) detailView.findViewById(R.id.liv_post);
                    //控制发消息按钮可见不可见
                    LinearLayout rce_send_message_ll = (LinearLayout) getActivity().findViewById(R.id.rce_send_message_ll);
                    LinearLayout rce_profile_video_ll = (LinearLayout) getActivity().findViewById(R.id.rce_profile_video_ll);
                    LinearLayout rce_proflie_pin_ll = (LinearLayout) getActivity().findViewById(R.id.rce_proflie_pin_ll);
                    LinearLayout rce_profile_phone_ll = (LinearLayout) getActivity().findViewById(R.id.rce_profile_phone_ll);
                    AsyncImageView Head = (AsyncImageView) getActivity().findViewById(R.id.img_user_portrait);
                    // Row layout depends on two things: the target's userWorkFlag from the
                    // response and the viewer's userWork. See updateView for the table.
                    updateView(result.getUserWorkFlag());
                    RceLog.d("wzl","result===="+result);
                    //控制手机号可见不可见
                    if(result.getTelFlag()==0){
                        cellphone.setVisibility(View.VISIBLE);
                        String data = cellphone.getDetail();
                        cellphone.setDetail(data);
                        //商务电话
                        cellphone.setVisibility(View.VISIBLE);
                    }
                    else {
                        // With a non-zero telFlag, a viewer with userWork "0" gets a fixed mask.
                        // Other viewers keep the detail only when their own email is non-blank and
                        // does not contain "stu.campus.example". Otherwise the row stays as
                        // updateStaffUI left it.
                        if(userWork.equals("0")){
                            cellphone.setVisibility(View.VISIBLE);
                            cellphone.setDetail("********");
                        }else {
                            if(!StringUtil.isBlank(myStaffInfo.getEmail())) {
                                if (!myStaffInfo.getEmail().contains("stu.campus.example")) {
                                    cellphone.setVisibility(View.VISIBLE);
                                    String data = cellphone.getDetail();
                                    cellphone.setDetail(data);
                                    RceLog.d("wzl", "phone detail====" + data);
                                }
                            }
                        }
                    }
                    //控制邮箱可见不可见
                    if(result.getMailFlag()==0){
                        //邮箱
                        email.setVisibility(View.VISIBLE);
                        email.setEnabled(true);
                        email.setDetail(TextUtils.isEmpty(staffInfo.getEmail())?"-":staffInfo.getEmail());
                    }else {
                        if(userWork.equals("0")){
                            email.setVisibility(View.VISIBLE);
                            email.setDetail("********");
                            email.setEnabled(false);
                        }else {
                            email.setVisibility(View.VISIBLE);
                            email.setEnabled(true);
                            email.setDetail(TextUtils.isEmpty(staffInfo.getEmail())?"-":staffInfo.getEmail());
                        }
                    }
                    //控制发送消息按钮可见不可见
                    if (isFriend) {

                        rce_send_message_ll.setVisibility(View.VISIBLE);

                        rce_profile_video_ll.setVisibility(View.VISIBLE);

                        rce_proflie_pin_ll.setVisibility(View.GONE);

                        rce_profile_phone_ll.setVisibility(View.VISIBLE);
                    } else {
                        // A viewer without an email is not in the student domain.
                        if(!TextUtils.isEmpty(myStaffInfo.getEmail()) && myStaffInfo.getEmail().contains("stu.campus.example")){
                            // Example: a domain viewer with userWork "0" and messageFlag 1 loses
                            // message, video and phone. With userWork "1" nothing changes.
                            // messageFlag 2 hides all three for any such viewer, and other values
                            // leave the buttons as onCreateView set them.
                            if (result.getMessageFlag() == 1) {
                                if(!userWork.equals("1")&&!userWork.equals("2")){
                                    rce_send_message_ll.setVisibility(View.GONE);

                                    rce_profile_video_ll.setVisibility(View.GONE);

                                    rce_profile_phone_ll.setVisibility(View.GONE);
                                }
                            } else if (result.getMessageFlag() == 2) {

                                rce_send_message_ll.setVisibility(View.GONE);

                                rce_profile_video_ll.setVisibility(View.GONE);

                                rce_profile_phone_ll.setVisibility(View.GONE);
                            }
                            // pinFlag follows the same rule as messageFlag but controls only the
                            // pin button: 1 hides it unless userWork is "1" or "2", and 2 hides it
                            // for any domain viewer.
                            if (result.getPinFlag() == 1) {
                                if(!userWork.equals("1")&&!userWork.equals("2")){
                                    rce_proflie_pin_ll.setVisibility(View.GONE);
                                }
                            } else if (result.getPinFlag() == 2) {
                                rce_proflie_pin_ll.setVisibility(View.GONE);
                            }
                        }
                    }
                    // For non-friends, a restrictive headFlag replaces the portrait's click
                    // listener with one that only shows a toast. This overrides any listener set
                    // earlier, so the portrait no longer opens. Flag 1 spares userWork "1" and
                    // "2", while flag 2 applies to every viewer.
                    if (!isFriend) {
                        //控制头像点击
                        if (result.getHeadFlag() == 1) {
                            if(!userWork.equals("1")&&!userWork.equals("2")){
                                Head.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(getActivity(), "你无权查看该头像", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else if (result.getHeadFlag() == 2) {
                            Head.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(getActivity(), "你无权查看该头像", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
    /**
     * Shows or hides the post, organization code, the two name rows, office phone and office place
     * rows, together with their dividers. The choice depends on userWrokFlag being 1 or not, and
     * on userWork being "0" or not. The office place title is switched between "办公地点" and "寝室号".
     */
    private void updateView(int  userWrokFlag){

        ListItemTextView post = (ListItemTextView) detailView.findViewById(R.id.liv_post);
        ListItemTextView orgencode = (ListItemTextView) detailView.findViewById(R.id.liv_orgencode);
        ListItemTextView counsellor_name = (ListItemTextView) detailView.findViewById(R.id.liv_teacher_name);
        ListItemTextView classteacher_name = (ListItemTextView) detailView.findViewById(R.id.liv_counsellor_name);
        ListItemTextView office_phone = (ListItemTextView) detailView.findViewById(R.id.liv_office_phone);
        ListItemTextView office_place = (ListItemTextView) detailView.findViewById(R.id.liv_office_place);

        // With flag 1, the organization code and both name rows are hidden and both office rows
        // are shown. The post row is shown unless userWork is "0".
        if(userWrokFlag==1){
            Log.d(TAG, "userWork" + userWork);
            if (userWork.equals("0")) {

                post.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_post).setVisibility(View.GONE);

                //此人机构代码
                orgencode.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_orgencode).setVisibility(View.GONE);

                //此人的导员
                classteacher_name.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_counsellor).setVisibility(View.GONE);

                //此人的导师
                counsellor_name.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_teacher).setVisibility(View.GONE);

                //此人的办公电话
                office_phone.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_office_phone).setVisibility(View.VISIBLE);

                //此人的办公地点
                office_place.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_office_place).setVisibility(View.VISIBLE);
                office_place.setTitle("办公地点");
            } else {
                post.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_post).setVisibility(View.VISIBLE);

                //此人机构代码
                orgencode.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_orgencode).setVisibility(View.GONE);

                //此人的导员
                classteacher_name.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_counsellor).setVisibility(View.GONE);

                //此人的导师
                counsellor_name.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_teacher).setVisibility(View.GONE);

                //此人的办公电话
                office_phone.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_office_phone).setVisibility(View.VISIBLE);

                //此人的办公地点
                office_place.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_office_place).setVisibility(View.VISIBLE);
                office_place.setTitle("办公地点");
            }

        }else {
            // When the flag is not 1, the office phone row is never touched, so it keeps its
            // previous visibility. A viewer with userWork "0" sees none of the other rows, while
            // any other viewer gets the organization code, both name rows and the office place
            // row.
            if (userWork.equals("0")) {

                post.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_post).setVisibility(View.GONE);

                //此人机构代码
                orgencode.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_orgencode).setVisibility(View.GONE);

                //此人的导员
                classteacher_name.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_counsellor).setVisibility(View.GONE);

                //此人的导师
                counsellor_name.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_teacher).setVisibility(View.GONE);

                office_place.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_office_place).setVisibility(View.GONE);



            }  else {
                post.setVisibility(View.GONE);
                detailView.findViewById(R.id.view_divider_post).setVisibility(View.GONE);

                //此人机构代码
                orgencode.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_orgencode).setVisibility(View.VISIBLE);

                //此人的导员
                classteacher_name.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_counsellor).setVisibility(View.VISIBLE);

                //此人的导师
                counsellor_name.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_teacher).setVisibility(View.VISIBLE);

                //此人的寝室号
                office_place.setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.view_divider_office_place).setVisibility(View.VISIBLE);
                office_place.setTitle("寝室号");
            }

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While registered, onEventMainThread receives StaffInfoUpdateEvent. The matching
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the shared views used below, such as detailInfoLayout, the chat
        // button and the four action button containers inside the returned view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated without a parent, so its root layout parameters are not applied,
        // and addView gives it the container's default parameters.
        detailView = LayoutInflater.from(getActivity()).inflate(R.layout.rce_fragment_company_info_detail, null);
        detailInfoLayout.addView(detailView);

        // Starts the two lookups whose callbacks later build the pages. userWork is read only
        // after this call, and updateStaffUI compares userWork when those callbacks run.
        initCompanyDetailInfo(staffInfo);
        // A user with neither a mobile number nor a staff number gets hideView. That hides the
        // chat button, the whole detail layout and the moments area.
        if (TextUtils.isEmpty(staffInfo.getMobile()) && TextUtils.isEmpty(staffInfo.getStaffNo())) {
            hideView();
        }
        userWork= (String) SPUtils.get(getContext(),"userWork","");
        LinearLayout rce_send_message_ll = (LinearLayout) view.findViewById(R.id.rce_send_message_ll);
        LinearLayout rce_profile_video_ll = (LinearLayout) view.findViewById(R.id.rce_profile_video_ll);
        LinearLayout rce_proflie_pin_ll = (LinearLayout) view.findViewById(R.id.rce_proflie_pin_ll);
        LinearLayout rce_profile_phone_ll = (LinearLayout) view.findViewById(R.id.rce_profile_phone_ll);
        // The button containers are captured from the base view before the request, and the
        // callback sets their visibility once the friend state is known.
        FriendTask.getInstance().isFriend(staffInfo.getUserId(), new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                isFriend = result;
                if (result) {

                    rce_send_message_ll.setVisibility(View.VISIBLE);

                    rce_profile_video_ll.setVisibility(View.VISIBLE);

                    rce_proflie_pin_ll.setVisibility(View.GONE);

                    rce_profile_phone_ll.setVisibility(View.VISIBLE);
                } else {
                    // A non-friend viewer without the student domain (or without an email) gets the
                    // buttons. Others keep the layout default until getPermissonData refines it.
                    if (TextUtils.isEmpty(myStaffInfo.getEmail()) || !myStaffInfo.getEmail().contains("stu.campus.example")){
                        rce_send_message_ll.setVisibility(View.VISIBLE);

                        rce_profile_video_ll.setVisibility(View.VISIBLE);

                        rce_proflie_pin_ll.setVisibility(View.GONE);

                        rce_profile_phone_ll.setVisibility(View.VISIBLE);
                    }

                }
                // This must follow the assignment above, because getPermissonData unboxes
                // isFriend and would throw on null.
                getPermissonData();
            }
        });
        return view;
    }


    /**
     * Builds the crumb tabs from companyInfoList and wires tab clicks to the pager.
     * updateCompanyDetail calls this only when there is more than one company, so tabCrumbView is
     * set only then.
     */
    private void initMultipleCompanyTabView() {
        tabCrumbView = (TabCrumbView) detailView.findViewById(R.id.tab_crumb_view);
        if (isOpenWaterMark) {
            // With the watermark on, backgrounds are made transparent here and in the page views
            // so the watermark shows through.
            tabCrumbView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        tabCrumbView.setVisibility(View.VISIBLE);

        TabCrumbView.CrumbNode node;
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                // The node id is the list index, which is also the pager position of that
                // company's page, because updateCompanyDetail builds pages in the same order.
                if (i == 0) {
                    node = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.setRootPiece(companyInfoList.get(i).getName(), node);
                } else {
                    node = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.addPiece(companyInfoList.get(i).getName(), node);
                }
            }
        }
        tabCrumbView.setOnPieceClickListener(new TabCrumbView.OnPieceClickListener() {
            @Override
            public void onPieceClick(Object data) {
                TabCrumbView.CrumbNode node = (TabCrumbView.CrumbNode) data;
                multipleDetailInfoPager.setCurrentItem(node.id, false);
            }
        });
        // Highlights the first tab to match the pager, which updateCompanyDetail then sets to item
        // 0.
        setSelectedTabCrumbView(0);
    }

    /**
     * Each piece view is expected to hold the dot at child 0 and the name TextView at child 1. The
     * selected tab gets the primary dot color, normal text color and fake bold. Every other tab
     * gets the unselected dot color, gray text and regular weight.
     */
    private void setSelectedTabCrumbView(int position) {
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) tabCrumbView.getPieceView(i);
                View viewPoint = viewGroup.getChildAt(0);
                TextView name = (TextView) viewGroup.getChildAt(1);
                TextPaint paint = name.getPaint();
                if (i == position) {
                    viewPoint.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    name.setTextColor(getResources().getColor(R.color.color_normal_text));
                    paint.setFakeBoldText(true);
                } else {
                    viewPoint.setBackgroundColor(getResources().getColor(R.color.rce_tab_crumb_unselected_point_color));
                    name.setTextColor(getResources().getColor(R.color.color_gray_text));
                    paint.setFakeBoldText(false);
                }
            }
        }
    }

    /**
     * A single company or an empty list counts as not multiple, so no tabs are built and the
     * enterprise row is shown instead.
     */
    private boolean isMultipleCompany() {
        return companyInfoList != null && companyInfoList.size() > 1;
    }



    /**
     * Replaced by a new list on each organization callback. The list comes from a HashMap key set,
     * whose order is not defined, so moveMainCompanyToFirst is what puts the user's own company
     * first.
     */
    private List<CompanyInfo> companyInfoList = new ArrayList<>();
    /**
     * Called from onCreateView and again from updateFriendInfo. A null staffInfo starts no lookups
     * and leaves the name unset.
     */
    private void initCompanyDetailInfo(StaffInfo staffInfo) {
        if (staffInfo != null) {
            initName(staffInfo);
            // The latch is a counter, not a wait: each of the two callbacks below calls updateUI,
            // and updateCompanyDetail runs when the second one lands. Both arrive on the UI
            // thread, so the check in updateUI sees zero exactly once per latch.
            countDownLatch = new CountDownLatch(2);
            // userId comes from the base class. The callback runs on the UI thread, where it
            // replaces map and companyInfoList before counting down.
            OrganizationTask.getInstance().getOrganizationInfoWithCompany(userId, new SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>>() {
                @Override
                public void onSuccessOnUiThread(HashMap<CompanyInfo, List<OrganizationMemberInfo>> companyInfoListMap) {
                    map = companyInfoListMap;
                    companyInfoList = new ArrayList<>(companyInfoListMap.keySet());
                    // Reordering is needed only with several companies. A single company is
                    // already first, and an empty list has nothing to move.
                    if (isMultipleCompany()) {
                        moveMainCompanyToFirst(companyInfoList);
                    }
                    updateUI();
                }
            });

            FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
                @Override
                public void onSuccessOnUiThread(FriendRelationship friendRelationship) {
                    StaffDetailFragment.this.friendRelationship = friendRelationship;
                    // When userId is empty this callback does not count down, so the count stays at
                    // 1 and updateCompanyDetail is not reached.
                    if (!TextUtils.isEmpty(userId)) {
                        updateUI();
                    }
                }
            });
        }
    }

    /**
     * Shows the alias when it is non-empty and the real name otherwise. After that,
     * initStarContactInfo sets up the star state.
     */
    private void initName(StaffInfo staffInfo) {
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
        initStarContactInfo();
    }


    /**
     * Example: the organization callback lands first, and the count goes from 2 to 1, so nothing
     * is built. The friend callback then takes it to 0 and updateCompanyDetail runs. countDown at
     * zero leaves the count at zero, so any further call would rebuild again.
     */
    private void updateUI() {
        countDownLatch.countDown();
        if (countDownLatch.getCount() == 0) {
            updateCompanyDetail();
        }
    }

    /**
     * Linear search for the entry whose id equals staffInfo's company id. Example: [B, A, C] with
     * company A stops at i = 1, so A is removed and inserted at index 0, giving [A, B, C]. If no
     * entry matches, i ends at the list size, is reset to 0, and the order is kept.
     */
    private void moveMainCompanyToFirst(List<CompanyInfo> companyInfoList) {
        int i = 0;
        for (; i < companyInfoList.size(); i++) {
            if (staffInfo.getCompanyId().equals(companyInfoList.get(i).getId())) {
                break;
            }
        }
        // main company not found: keep the order
        if (i >= companyInfoList.size()) {
            i = 0;
        }
        if (i != 0) {
            CompanyInfo companyInfo = companyInfoList.remove(i);
            companyInfoList.add(0, companyInfo);
        }
    }

    /**
     * Rebuilds all pages from companyInfoList and map, then attaches the pager. It runs only after
     * both lookups have reported through updateUI.
     */
    private void updateCompanyDetail() {
        multipleDetailInfoPager = (CustomViewPager) detailView.findViewById(R.id.multipleDetailInfo);
        // A rebuild (updateFriendInfo) starts the pages and the page listener again.
        viewContainer.clear();
        multipleDetailInfoPager.clearOnPageChangeListeners();
        if (isMultipleCompany()) {
            initMultipleCompanyTabView();
        }
        // Runs before the pages are built. It depends on the friend relationship that the second
        // latch callback stored.
        updateUiWithFriendRelation();
        if (companyInfoList != null && companyInfoList.size() != 0) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                // While the fragment is detached, the page for that company is skipped. The pager
                // then has fewer pages than companies, and later indexes no longer match the crumb
                // node ids.
                if (getActivity() != null) {
                    ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_user_detail_info_fragment, null);
                    ListItemTextView enterpriseView = (ListItemTextView) view.findViewById(R.id.liv_enterprise_name);
                    if (isOpenWaterMark) {
                        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        LinearLayout userDetailInfoLayout = (LinearLayout) view.findViewById(R.id.layout_user_detail_info);
                        userDetailInfoLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        enterpriseView.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                    }
                    // With several companies, the crumb tabs show the company names and each page
                    // hides its enterprise row. A single company shows the row titled with its
                    // name when that name is non-empty.
                    if (isMultipleCompany()) {
                        enterpriseView.setVisibility(View.GONE);
                    } else {
                        enterpriseView.setVisibility(View.VISIBLE);
                        CompanyInfo companyInfo = companyInfoList.get(0);
                        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                            enterpriseView.setTitle(companyInfo.getName());
                        }
                    }
                    viewContainer.add(view);
                    // Lookup uses the same key objects taken from map.keySet() in initCompanyDetailInfo.
                    List<OrganizationMemberInfo> list = map.get(companyInfoList.get(i));
                    if (list != null && list.size() > 0) {
                        initDepartmentView(list ,companyInfoList.get(i) , view , i);
                    }
                    view.findViewById(R.id.detail_divider).setVisibility(View.GONE);
                    // Fills the contact and extra rows of this page. This also reassigns mulName,
                    // so after the loop mulName points at the last page.
                    updateStaffUI(view);
                }
            }
        } else {
            // When there are no companies, one placeholder page is built with the enterprise and
            // department sections hidden. updateStaffUI is not called for it, so its contact rows
            // keep their layout defaults.
            ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_user_detail_info_fragment, null);
            ListItemTextView enterpriseView = (ListItemTextView) view.findViewById(R.id.liv_enterprise_name);
            if (isOpenWaterMark) {
                view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                LinearLayout userDetailInfoLayout = (LinearLayout) view.findViewById(R.id.layout_user_detail_info);
                userDetailInfoLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                enterpriseView.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
            enterpriseView.setVisibility(View.GONE);
            viewContainer.add(view);
            view.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
            view.findViewById(R.id.detail_divider).setVisibility(View.GONE);
        }
        multipleDetailInfoPager.setVisibility(View.VISIBLE);
        // Setting the adapter again makes the pager drop its old pages and read the freshly filled
        // viewContainer.
        multipleDetailInfoPager.setAdapter(mPagerAdapter);
        // The listener cleared earlier in this method is replaced here, so each rebuild leaves
        // exactly one PageChangeListener on the pager.
        multipleDetailInfoPager.addOnPageChangeListener(new PageChangeListener());
        multipleDetailInfoPager.setCurrentItem(0, false);
        // Sizes the pager from page 0, which matches the item just selected.
        resizeViewPager();
    }

    /**
     * After the base class shows or hides the superior row, the pager height is recomputed from
     * page 0.
     */
    @Override
    protected void setSuperiorVisibility(boolean isSuperior, View view) {
        super.setSuperiorVisibility(isSuperior, view);
        resizeViewPager();

    }

    /**
     * Sets the height to page 0's row count from getViewCount multiplied by rce_dimen_size_18.
     * Example: 12 detail children plus 2 department rows gives 14 × rce_dimen_size_18. It does
     * nothing before the pager exists or while the fragment is detached.
     */
    private void resizeViewPager() {
        if (multipleDetailInfoPager != null && isAdded() && getActivity() != null) {
            int viewCount = getViewCount(0);
            multipleDetailInfoPager.setCurrentPositionHeight((int) (viewCount * getResources().getDimension(R.dimen.rce_dimen_size_18)));
        }
    }


    /**
     * Adds one row per membership to the page's department layout, each rce_dimen_size_48 high.
     * Clicking a row opens OrganizationMemberActivity with the id of the last entry in that
     * membership's path. A null or empty path opens nothing.
     */
    private void initDepartmentView(final List<OrganizationMemberInfo> organizationMemberInfos, CompanyInfo companyInfo, View view, int i) {
        LinearLayout layout_department_Info = (LinearLayout) view.findViewById(R.id.layout_department_Info);

        for (int j = 0; j < organizationMemberInfos.size(); j++) {
            View itemView = getLayoutInflater().inflate(R.layout.rce_text_muti_company_list_item, null);
            TextView tvDepartment = (TextView) itemView.findViewById(R.id.detail);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.rce_dimen_size_48));
            layout_department_Info.addView(itemView, layoutParams);
            if (isOpenWaterMark) {
                itemView.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
            // For search selection, the arrow is hidden and the department text is aligned to the
            // parent's right edge with a rce_dimen_size_5 margin.
            if (isFromSearchSelect()) {
                itemView.setClickable(false);
                itemView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                RelativeLayout.LayoutParams tvParam = (RelativeLayout.LayoutParams) tvDepartment.getLayoutParams();
                tvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tvParam.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_5);
            }
            // When the user has a duty, the last department row hides its divider.
            if (j == organizationMemberInfos.size() - 1 && !TextUtils.isEmpty(staffInfo.getDuty())) {
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            // The anonymous listener can capture only a final local, so the loop index is copied
            // to look up the membership at click time.
            final int m=j;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<OrganizationPathInfo> pathInfos = organizationMemberInfos.get(m).getPath();

                    if (pathInfos != null && pathInfos.size() > 0) {
                        String id = pathInfos.get(pathInfos.size() - 1).getId();
                        OrganizationMemberActivity.start(getActivity(),id);
                    }
                }
            });

            // Sets the row text from this membership's path. See updateDepartmentInfo for the
            // naming rules.
            updateDepartmentInfo(itemView, organizationMemberInfos.get(j), companyInfo);
        }
    }

    /**
     * The local isFriend shadows the field. It is true outside the pending friend-request branch
     * and is forced false for search selection. Options are offered only when it is true and a
     * mobile or staff number exists. This runs only after the latch reaches zero, so the friend
     * relationship from initCompanyDetailInfo is already set.
     */
    private void updateUiWithFriendRelation() {
        boolean isMy = userId.equals(myStaffInfo.getUserId());
        boolean isFriend = false;
        if (isFromFriendRequestList() && !getFriendRelationship().isFriend()) {
            if (isMy) {
                btFriend.setVisibility(View.GONE);
            } else {
                // The request view is set up as active when the relationship status equals
                // FriendStatus.INVITED, and as inactive for any other or null status.
                boolean isActivly = getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED);
                initFriendRequestView(isActivly);
            }
        } else {
            if (isMy) {
                llChatButton.setVisibility(View.GONE);
            } else if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
            } else if (UserType.STAFF.equals(staffInfo.getUserType())) {
                if (!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) {
                    llChatButton.setVisibility(View.VISIBLE);
                }
                // Even with a mobile or staff number, the chat button is hidden when the target is
                // an executive and the viewer is not.
                if (!myStaffInfo.isExecutive() && staffInfo.isExecutive()) {
                    llChatButton.setVisibility(View.GONE);
                }
            } else {
                boolean isActivly = getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED) ? true : false;
                initFriendRequestView(isActivly);
            }
            isFriend = true;
        }
        if (isFromSearchSelect()) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            isFriend = false;
        }
        if (optionShowObserver != null) {
            optionShowObserver.showOption((!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) && isFriend ? true : false);
        }
    }

    /**
     * Fills one company page: the name, cellphone, phone, email, post and number rows, plus the
     * organization, teacher, counsellor and office rows taken from the extra JSON. It finishes by
     * filling the superior row.
     */
    private void updateStaffUI(View view) {
        mulName = (ListItemTextView) view.findViewById(R.id.liv_name);
        ListItemTextView staffNumber = (ListItemTextView) view.findViewById(R.id.liv_staff_number);
        ListItemTextView cellphone = (ListItemTextView) view.findViewById(R.id.liv_cellphone);
        ListItemTextView phone = (ListItemTextView) view.findViewById(R.id.liv_phone);
        ListItemTextView email = (ListItemTextView) view.findViewById(R.id.liv_email);
        ListItemTextView org = (ListItemTextView) view.findViewById(R.id.liv_org);
        ListItemTextView orgencode = (ListItemTextView) view.findViewById(R.id.liv_orgencode);
        ListItemTextView counsellor_name = (ListItemTextView) view.findViewById(R.id.liv_teacher_name);
        ListItemTextView classteacher_name = (ListItemTextView) view.findViewById(R.id.liv_counsellor_name);
        ListItemTextView office_phone = (ListItemTextView) view.findViewById(R.id.liv_office_phone);
        ListItemTextView office_place = (ListItemTextView) view.findViewById(R.id.liv_office_place);
        ListItemTextView post = (ListItemTextView) view.findViewById(R.id.liv_post);

        if (isOpenWaterMark) {
            mulName.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            staffNumber.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            cellphone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            phone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            email.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            post.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            office_phone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            office_place.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            org.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            orgencode.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            counsellor_name.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            classteacher_name.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));

        }
        // name comes from the base class. An empty name hides the row and sets "-".
        mulName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        mulName.setDetail(TextUtils.isEmpty(name) ? "-" : name);
        boolean isShowCellPhone = !TextUtils.isEmpty(staffInfo.getMobile());

        RceLog.d("wzl","showCellPhone==="+isShowCellPhone+";getMobile="+staffInfo.getMobile());
        if (isShowCellPhone) {
            // A non-empty mobile is shown only when the privacy feature is on or the cache grants
            // mobile access. IAM.granted then picks real or masked. Example: a mobile is set, the
            // feature is off, access is on, and granted is false, so the row shows "***********".
            isShowCellPhone = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PRIVACY) || CacheTask.getInstance().getMobileAccess();
        }

        // The row is always made visible here. getPermissonData may later mask it or re-apply its
        // text.
        cellphone.setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_divider_phone).setVisibility(View.VISIBLE);
        if (isShowCellPhone) {
            if (!IAM.granted(staffInfo.isExecutive(), getFriendRelationship().isFriend())) {
                cellphone.setDetail("***********");
            } else {
                initCellPhoneAction(view);
                cellphone.setDetail(TextUtils.isEmpty(staffInfo.getMobile()) ? "-" : staffInfo.getMobile());
            }
        } else {
            cellphone.setDetail("-");
        }


        // An empty tel leaves the phone row as the layout defines it. Otherwise the same
        // IAM.granted check decides between a mask and a dialable number.
        if (!TextUtils.isEmpty(staffInfo.getTel())) {
            if (!IAM.granted(staffInfo.isExecutive(), getFriendRelationship().isFriend())) {
                phone.setDetail("********");
            } else {
                phone.setDetail(staffInfo.getTel());
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dial(staffInfo.getTel());
                    }
                });
            }
        }

        // The listener is attached only when an email exists, and it opens a mailto intent. When
        // no activity can handle it, a not-found toast is shown instead.
        if (!TextUtils.isEmpty(staffInfo.getEmail())) {
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads staffInfo at click time, so it reflects the latest info of this user.
                    if (!TextUtils.isEmpty(staffInfo.getEmail())) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + staffInfo.getEmail()));
                        if (Utils.checkIntent(getActivity(), intent)) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.rce_not_found_email), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        post.setDetail(TextUtils.isEmpty(staffInfo.getDuty()) ? "-" : staffInfo.getDuty());

        // When the organization-structure feature is off, the enterprise, department, superior and
        // post rows are hidden on this page.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_ORG_STRUCTURE)) {
            view.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
            view.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
            view.findViewById(R.id.liv_superior).setVisibility(View.GONE);
            view.findViewById(R.id.liv_post).setVisibility(View.GONE);
        }

        String staffNoStr = staffInfo.getStaffNo();
        staffNumber.setDetail(TextUtils.isEmpty(staffNoStr) ? "-" : staffNoStr);
        // The organization name can wrap across lines instead of being cut to one.
        org.getDetailTextView().setSingleLine(false);
        // Viewers with userWork "0" never see the organization row or its divider.
        org.setVisibility(userWork.equals("0")?View.GONE:View.VISIBLE);
        view.findViewById(R.id.view_divider_org).setVisibility(userWork.equals("0")?View.GONE:View.VISIBLE);
        // getString throws JSONException when a key is missing. If any of "org", "userOrgencode",
        // "officename" or "telephone" is absent, the code jumps to the catch and skips the click
        // handlers and name rows below.
        try {
            JSONObject jsonObject = new JSONObject(staffInfo.getExtra());
            Log.e("jsonObject 解析的结果","jsonObject =="+jsonObject);

            String org_name = jsonObject.getString("org");
            String org_code = jsonObject.getString("userOrgencode");
            String office_place_str = jsonObject.getString("officename");
            String office_phone_str = jsonObject.getString("telephone");


            // The click handler captures the id read here. It opens UserDetailActivity for that id
            // only when the row has detail text and AntiShakeUtils.check returns false for the id.
            if(jsonObject.has("counsellorId")){
                String counsellorId = jsonObject.getString("counsellorId");
                counsellor_name.setOnClickListener(v -> {
                    if(TextUtils.isEmpty(counsellor_name.getDetail())){
                        return;
                    }
                    if (!AntiShakeUtils.check(counsellorId)){
                        Intent intent = new Intent(getContext(),UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID,counsellorId);
                        startActivity(intent);
                    }
                });
            }
            if(jsonObject.has("classTeacherId")){
                String classTeacherId = jsonObject.getString("classTeacherId");
                classteacher_name.setOnClickListener(v -> {
                    if(TextUtils.isEmpty(classteacher_name.getDetail())){
                        return;
                    }
                    if (!AntiShakeUtils.check(classTeacherId)){
                        Intent intent = new Intent(getContext(),UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID,classTeacherId);
                        startActivity(intent);
                    }
                });
            }


            org.setDetail(TextUtils.isEmpty(org_name)?"-":org_name);
            orgencode.setDetail(TextUtils.isEmpty(org_code)?"-":org_code);

            // When the name key is missing, the row shows "-" and its arrow visibility is left as
            // the layout sets it.
            if(jsonObject.has("classTeacherName")){
                String teacher_name = jsonObject.getString("classTeacherName");
                classteacher_name.setDetail(TextUtils.isEmpty(teacher_name)?"-":teacher_name);
                classteacher_name.setArrowVisibility(TextUtils.isEmpty(teacher_name)?View.GONE:View.VISIBLE);
            }else
            {
                classteacher_name.setDetail("-");
            }
            if(jsonObject.has("counsellorName")){
                String val_name = jsonObject.getString("counsellorName");
                counsellor_name.setDetail(TextUtils.isEmpty(val_name)?"-":val_name);
                counsellor_name.setArrowVisibility(TextUtils.isEmpty(val_name)?View.GONE:View.VISIBLE);
            } else
            {
                counsellor_name.setDetail("-");
            }
            office_phone.setDetail(TextUtils.isEmpty(office_phone_str)?"-":office_phone_str);
            office_place.setDetail(TextUtils.isEmpty(office_place_str)?"-":office_place_str);


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error",e.toString());
            org.setDetail("-");
            orgencode.setDetail("-");
            classteacher_name.setDetail("-");
            counsellor_name.setDetail("-");
            office_place.setDetail("-");
        }

        // The superior row is filled from the supervisor id through the base class.
        updateManagerInfo(staffInfo.getSupervisorId(), view);

    }

    /**
     * Builds the department label from the membership path. Example: path [Root, Sub, Dept] with
     * Sub a NORMAL_COMPANY whose stored type is not INDEPENDENT gives "Sub - Dept"; if Sub is
     * INDEPENDENT it gives "Dept". A two-entry path gives "Sub". A non-company second entry gives
     * the last name.
     */
    private void updateDepartmentInfo(View view, OrganizationMemberInfo info, CompanyInfo companyInfo) {
        TextView tvDepartment = (TextView) view.findViewById(R.id.detail);
        List<OrganizationPathInfo> list = info.getPath();
        String org = "";
        if (list != null && list.size() > 0) {
            // A one-entry path whose id is not the company's leaves org as "", so the row text is
            // set to the empty string.
            if (list.size() == 1 && list.get(0).getId().equals(companyInfo.getId())) {
                org = list.get(list.size() - 1).getName();
            } else if (list.size() > 1) {
                if (list.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                    if (list.size() == 2) {
                        org = list.get(1).getName();
                    } else {
                        CompanyInfo mainCompanyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(info.getPath().get(1).getId());
                        if (mainCompanyInfo != null && mainCompanyInfo.getCompanyType() == CompanyType.INDEPENDENT) {
                            org = list.get(info.getPath().size() - 1).getName();
                        } else {
                            org = list.get(1).getName() + " - " + list.get(info.getPath().size() - 1).getName();
                        }
                    }
                } else {
                    org = list.get(list.size() - 1).getName();
                }
            }
            tvDepartment.setText(org);
        } else if (companyInfo != null) {
            tvDepartment.setText(companyInfo.getName());
        }
    }

    /**
     * Counts every child of the page's detail layout, hidden ones included, and adds the
     * department rows. An empty viewContainer yields 0. Any other index must be below
     * viewContainer's size.
     */
    private int getViewCount(int index) {
        int count = 0;
        if (viewContainer.size() == 0) {
            return 0;
        }
        ViewGroup viewGroup = (ViewGroup) viewContainer.get(index).findViewById(R.id.layout_user_detail_info);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i);
            count += 1;
        }

        ViewGroup viewDepartmentGroup = (ViewGroup) viewContainer.get(index).findViewById(R.id.layout_department_Info);

        count += viewDepartmentGroup.getChildCount();
        return count;
    }

    @Override
    protected void updateFriendInfo(FriendInfo friendSetting) {
        // Only updates for this user. For a visitor viewer, the friend's tel replaces the mobile
        // on staffInfo.
        if (userId.equals(friendSetting.getId())) {
            if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                staffInfo.setMobile(friendSetting.getTel());
            }
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
        }
        // The rebuild runs even when the ids differ. It makes a new latch and repeats both
        // lookups, which ends in updateCompanyDetail clearing and rebuilding every page.
        initCompanyDetailInfo(staffInfo);
    }

    /**
     * Each view is checked for null, so this can be called before or after the base views exist.
     */
    public void hideView() {
        if (llChatButton != null) {
            llChatButton.setVisibility(View.GONE);
        }
        if (detailView != null) {
            detailView.setVisibility(View.GONE);
        }
        if (momentLayout != null) {
            momentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the new name into the last-built page's name row and into name. Later page builds in
     * updateStaffUI then use that name.
     */
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        StaffInfo staffInfo = event.getStaffInfo();
        if (mulName != null) {
            mulName.setDetail(staffInfo.getName());
        }
        name = staffInfo.getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the crumb tabs and the pager height in step with the selected page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the highlight to the tab whose index equals the page position, then scrolls
            // the crumb strip so that tab is in view.
            setSelectedTabCrumbView(position);
            tabCrumbView.scrollToChildByPosition(position);
            // Height here is the row count of the selected page times rce_dimen_size_48.
            multipleDetailInfoPager.setCurrentPositionHeight((int) (getViewCount(position) * getResources().getDimension(R.dimen.rce_dimen_size_48)));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
