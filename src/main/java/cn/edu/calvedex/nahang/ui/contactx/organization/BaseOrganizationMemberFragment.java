/*
 * Shows an organization tree one level at a time: a horizontal path bar of OrganizationPathNode
 * entries sits above a RecyclerView of the current organization's direct members, and a subclass
 * supplies the list adapter. The path list is the shared state, and its last node's id becomes
 * currentOrganizationId. Department clicks, sub-company clicks, path-bar taps and the back key
 * each edit that list and call showCurrentOrganizationMembers, which fetches the organization
 * info, then its direct members, and then restores a saved scroll position. initBaseView, run from
 * onCreateView, must create the path list before any click or key uses it, and it starts loading
 * from the id passed in the arguments.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.OnOrganizationItemClickListener;
import cn.edu.calvedex.nahang.ui.contactx.common.OnSubCompanyItemClickListener;
import cn.edu.calvedex.nahang.ui.picker.organization.OrganizationMemberPickFragment;
import cn.edu.calvedex.nahang.ui.utils.ReListBean;

import cn.edu.calvedex.nahang.ui.widget.HorizontalListView;
import cn.edu.calvedex.nahang.ui.widget.WaterMark;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.ActionBarTitleProvider;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.OnBackPressedListener;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import com.google.gson.Gson;

import io.rong.callkit.util.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseOrganizationMemberFragment extends Fragment implements OnOrganizationItemClickListener, OnSubCompanyItemClickListener, OnBackPressedListener, ActionBarTitleProvider {
    private static final String TAG = "OrganizationMemberAdapter";
    /**
     * Argument key for the organization whose members are shown first; it is read in onCreate.
     */
    public static final String INITIAL_ORGANIZATION_ID = "departId";
    public static final String SHOW_PARENT_ON_BACK_PRESSED = "showParentOnBackPressed";

    private HorizontalListView horizontalListView;
    protected BaseOrganizationMemberAdapter organizationMemberAdapter;
    protected LinearLayoutManager layoutManager;

    private OrganizationPathAdapter organizationPathAdapter;
    protected List<OrganizationPathNode> organizationPathNodes;

    /**
     * The id whose members are loaded. It comes from the arguments at first, then from the last
     * path node each time showCurrentOrganizationMembers runs with a non-empty path.
     */
    protected String currentOrganizationId;
    /**
     * Ids returned by getList. Members with these ids are left out of the lists shown by
     * showCurrentOrganizationMembers. It is null until a response arrives.
     */
    private List<String> result;

    /**
     * Info of the organization last fetched by showCurrentOrganizationMembers or by getList.
     */
    protected OrganizationMemberInfo currentOrganizationMemberInfo;
    private OrganizationPathNode organizationPathNode;

    /**
     * The first visible row for each organization id. It is saved before moving into a child and
     * used once when that organization's members are shown again.
     */
    private Map<String, Integer> lastVisibleItemPositions = new HashMap();
    protected boolean showParentOnBackPressed = true;
    private MyDataListener mListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setDataListener(mListener);
        if (bundle != null) {
            currentOrganizationId = bundle.getString(INITIAL_ORGANIZATION_ID);
            // getBoolean gives false when the key is missing, so a bundle without this key turns
            // off the true default, which is kept only when there are no arguments.
            showParentOnBackPressed = bundle.getBoolean(SHOW_PARENT_ON_BACK_PRESSED);
        }
    }

    /**
     * 获取adapter
     */
    public OrganizationPathAdapter getAdapter() {
        return organizationPathAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rce_contactx_organization_member_fragment, container, false);
        setWaterMark(rootView);
        initBaseView(rootView);
        return rootView;
    }

    /**
     * 设置按键监听
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //布局获着焦点，点击空白获取焦点
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled, so one press acts once rather than on both key down and
            // key up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                Log.e(TAG, "onViewCreated:--------------");
                // The path bar's item count is taken as the depth of the tree. Zero means there is
                // no path, so the activity handles back.
                int count = organizationPathAdapter.getCount();
                if (count == 0) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                        Log.e(TAG, "onBackPressed:--------------");
                        return true;
                    }
                } else {
                    //返回上一级
                    organizationPathNodes.subList(count - 1, organizationPathNodes.size()).clear();
                    showCurrentOrganizationMembers();
                    // Going up to a parent consumes the press, so the activity does not go up once
                    // more. Leaving the root still returns false: the activity then sees an empty
                    // path and leaves.
                    return count > 1;
                }

            }
            // Other keys, ACTION_DOWN, and an empty path with no activity all leave the event
            // unhandled.
            return false;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {

//        将当前选中的部门存储到lastVisibleItemPositions,更改currentOrganizationId重新加载
        organizationPathNode = new OrganizationPathNode(departId, departName);
        Log.e(TAG, "------------onDepartItemClick: " + organizationPathNode.getId());
        // A node equal to one already on the path is ignored, so nothing is saved and nothing is
        // reloaded.
        if (organizationPathNodes.contains(organizationPathNode)) {
            return;
        }
        // The scroll position is saved under the id being left, before the push changes
        // currentOrganizationId, so going back to this level restores it.
        lastVisibleItemPositions.put(currentOrganizationId, layoutManager.findFirstVisibleItemPosition());
        organizationPathNodes.add(organizationPathNode);
        //接口调用
//        获取部门列表
        showCurrentOrganizationMembers();
    }

    /**
     * Asks the server for a list of user ids for the given department id, stores it in result and
     * passes a non-empty list to the picker fragment. It then reloads currentOrganizationId's info
     * and direct members, and that reload shows the members without the result filter.
     */
    private void getList(String id) {

        // The base address comes from stored preferences, with a built-in default when none is
        // stored.
        String ipAddress = (String) SPUtils.get(getContext(), "ipAddress", "https://server.example/api/");
        String url = ipAddress + "user/getNotGoGroupUserIdsByDeptId?deptId=" + id;
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        // Concatenating an empty string turns a null cookie into the text "null" instead of
        // throwing.
        String cookie = CacheTask.getInstance().getCookie() + "";
        Log.e(TAG, "cookie: -------------");
        Request request =
                new Request.Builder().url(url).header("Cookie", cookie).get().build();
        // enqueue runs the request asynchronously, and OkHttp calls the callbacks below on a
        // worker thread, not on the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure:---------------- " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rebody = response.body().string() + "";
                Log.e(TAG, "onResponse:------------- " + rebody);
                // An empty body stops here, leaving result and the member list unchanged.
                if (rebody.equals("")) {
                    return;
                }
                ReListBean reListBean = new Gson().fromJson(rebody, ReListBean.class);
                result = reListBean.getResult();
                if (!result.isEmpty()) {
                    RceLog.d("wzl", "==BaseOrganizationMemberFragment==getlist==" + String.valueOf(result));
                    sendData(result);
                }
                // This is the same two-step load as in showCurrentOrganizationMembers, except that
                // members are shown without removing the ids in result.
                SimpleResultCallback<List<BaseOrgMemberInfo>> simpleResultCallback = new SimpleResultCallback<List<BaseOrgMemberInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<BaseOrgMemberInfo> baseOrgMemberInfos) {
                        // 在退到后台后，获取数据需要时间，这个时候fragment可能已经不在activity中了，所以在这里需要做处理
                        if (!isAdded() || getActivity().isFinishing()) {
                            return;
                        }
                        List<String> memberId = new ArrayList<>();
                        for (BaseOrgMemberInfo info : baseOrgMemberInfos) {
                            memberId.add(info.getId());
                        }

                        onLoadCurrentOrganizationMembers(baseOrgMemberInfos);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        RceLog.e(TAG, "Getting department info was failed with error code: " + errorCode);
                        super.onFailOnUiThread(errorCode);
                    }
                };

                //通过id获取信息
                SimpleResultCallback<OrganizationMemberInfo> organizationMemberInfoSimpleResultCallback = new SimpleResultCallback<OrganizationMemberInfo>() {
                    @Override
                    public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                        currentOrganizationMemberInfo = organizationMemberInfo;
                        Log.e(TAG, "onSuccessOnUiThread: ------------------" + currentOrganizationMemberInfo.getId());
//                        获取部门列表
                        OrganizationTask.getInstance().getBasicDirectOrgMembers(currentOrganizationId, simpleResultCallback);
                    }
                };
                // Organization info is fetched first and its success callback starts the member
                // load, so currentOrganizationMemberInfo is set before the list changes.
                OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId, organizationMemberInfoSimpleResultCallback);

            }
        });
    }


    /**
     * Stores a listener. sendData does not use it; it reaches the picker fragment directly.
     */
    public void setDataListener(MyDataListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Finds the fragment in R.id.container of the host activity and hands it the ids. With no
     * activity, or no fragment in that container, the ids are dropped.
     */
    public void sendData(List<String> result) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManage = activity.getSupportFragmentManager();
            OrganizationMemberPickFragment fragment = (OrganizationMemberPickFragment) fragmentManage.findFragmentById(R.id.container);
            if (fragment != null) {
                fragment.onDataReceived(result);
            }
        }
    }

    /**
     * Callback that receives a list of user ids.
     */
    public interface MyDataListener {
        void onDataReceived(List<String> result);
    }

    @Override
    public void onSubCompanyItemClick(String companyId, String companyName) {
//        将当前点击的子公司存入List列表
        OrganizationPathNode organizationPathNode = new OrganizationPathNode(companyId, companyName);
        Log.e(TAG, "------------onSubCompanyItemClick: " + organizationPathNode.getId());
        if (organizationPathNodes.contains(organizationPathNode)) {
            return;
        }
        lastVisibleItemPositions.put(currentOrganizationId, layoutManager.findFirstVisibleItemPosition());
        organizationPathNodes.add(new OrganizationPathNode(companyId, companyName));
        showCurrentOrganizationMembers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves up one level but always keeps the root. With the path [root, A] it drops A, reloads
     * root and returns true; with only [root] it returns false so the caller can leave.
     */
    public boolean showParentOrganizationMember() {

        Log.e(TAG, "showParentOrganizationMember: --------------------");
        if (organizationPathNodes.size() > 1) {
            organizationPathNodes.remove(organizationPathNodes.size() - 1);
            showCurrentOrganizationMembers();
            return true;
        }
        return false;
    }

    /**
     * 初始化
     */
    protected void initBaseView(View rootView) {
        horizontalListView = rootView.findViewById(R.id.horizontalListView);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The subclass supplies the member adapter. It has to exist before it is set on the
        // RecyclerView and before any load fills it.
        organizationMemberAdapter = onResolveAdapter();
        recyclerView.setAdapter(organizationMemberAdapter);
        organizationPathAdapter = new OrganizationPathAdapter();
        horizontalListView.setAdapter(organizationPathAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//              保留到点击的节点，删除其后的节点
                organizationPathNodes.subList(position + 1, organizationPathNodes.size()).clear();
                showCurrentOrganizationMembers();
            }
        });
        // The path list is created before loadOrganizationPathInfo, because that method's callback
        // appends to it.
        organizationPathNodes = new ArrayList<>();

        loadOrganizationPathInfo();
    }

    protected abstract BaseOrganizationMemberAdapter onResolveAdapter();

    /**
     * 设置水印
     */
    protected void setWaterMark(View rootView) {
        // When this feature flag is on, a watermark drawable becomes the root view's background.
        Boolean waterMarkEnable = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        if (waterMarkEnable) {
            WaterMark waterMark = new WaterMark.Builder(getActivity())
                    .build();
            rootView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * 获取树的路径节点（id name）,并下载当前的部门
     */
    protected void loadOrganizationPathInfo() {
        // Loads the info for the initial id. If the info or its path is null, nothing is shown.
        OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId, new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                if (organizationMemberInfo == null) {
                    return;
                }
                List<OrganizationPathInfo> pathInfoList = organizationMemberInfo.getPath();
                if (pathInfoList == null) {
                    return;
                }
                // Ancestors are appended in the order getPath returns them.
                for (OrganizationPathInfo pathInfo : pathInfoList) {
                    OrganizationPathNode node = new OrganizationPathNode(pathInfo.getId(), pathInfo.getName());
                    organizationPathNodes.add(node);
                }
                OrganizationPathNode node = new OrganizationPathNode(organizationMemberInfo.getId(), organizationMemberInfo.getName());
                // The organization itself is appended only for department and company types, and
                // only if it is not already listed; for example, path [R, S] with department D
                // gives [R, S, D]. For any other type the last ancestor becomes the current
                // organization.
                if (organizationMemberInfo.getType() == OrganizationType.DEPARTMENT ||
                        organizationMemberInfo.getType() == OrganizationType.NORMAL_COMPANY ||
                        organizationMemberInfo.getType() == OrganizationType.INDEPENDENT_COMPANY
                ) {
                    if (!organizationPathNodes.contains(node)) {
                        organizationPathNodes.add(node);
                    }
                }

                if (organizationMemberInfo.getType() == OrganizationType.INDEPENDENT_COMPANY) {
                }


                // This runs only after the path is built, so the current id comes from the path's
                // last node.
                showInitialData();
            }
        });
    }

    /**
     * 显示初始数据
     */
    protected void showInitialData() {
        //接口调用
//        获取部门列表
        showCurrentOrganizationMembers();
    }

    /**
     * 如果列表中数据发生改变，更新到界面
     */
    protected void onLoadCurrentOrganizationMembers(List<BaseOrgMemberInfo> baseOrgMemberInfos) {
//        如果列表中数据发生改变，更新到界面
        RceLog.d("wzl", "===BaseOrganizationMemberFragment===onLoadCurrentOrganizationMembers==刷新了");
        // The adapter rebuilds its items from the list, and notifyDataSetChanged then redraws the
        // rows.
        organizationMemberAdapter.setOrganizationMemberInfos(baseOrgMemberInfos);
        organizationMemberAdapter.notifyDataSetChanged();
        // remove both reads and forgets the saved position, so it applies only once. With nothing
        // saved, the list scrolls to the top.
        Integer position = lastVisibleItemPositions.remove(currentOrganizationId);
        layoutManager.scrollToPositionWithOffset(position == null ? 0 : position, 0);
    }

    /**
     * 刷新路径显示并加载当前部门的成员
     */
    protected void showCurrentOrganizationMembers() {
//        获取当前页面的currentOrganizationId
        if (organizationPathNodes.size() > 0) {
            // An empty path leaves the previous id in place.
            currentOrganizationId = organizationPathNodes.get(organizationPathNodes.size() - 1).getId();
        }
        organizationPathAdapter.setOrganizationNames(organizationPathNodes);
        //更新树形显示
        organizationPathAdapter.notifyDataSetChanged();
        if (organizationPathAdapter.getCount() > 1) {
            // The selection is posted so that it runs after the path bar lays out its new items,
            // which scrolls the bar to the last entry.
            horizontalListView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalListView.setSelection(organizationPathAdapter.getCount() - 1);
                }
            });
        }
//        结束树形结构更新
        SimpleResultCallback<List<BaseOrgMemberInfo>> simpleResultCallback = new SimpleResultCallback<List<BaseOrgMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<BaseOrgMemberInfo> baseOrgMemberInfos) {
                // 在退到后台后，获取数据需要时间，这个时候fragment可能已经不在activity中了，所以在这里需要做处理
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                // Drops each member whose id is in result. After a removal, i steps back so the
                // element that moved into index i is still checked; for example, members [a, b, c]
                // with result [b] leave [a, c].
                if (result != null) {
                    for (int i = 0; i < baseOrgMemberInfos.size(); i++) {
                        for (int j = 0; j < result.size(); j++) {
                            if (baseOrgMemberInfos.get(i).getId().equals(result.get(j))) {
                                baseOrgMemberInfos.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }


//                如果列表中数据发生改变，更新到界面
                onLoadCurrentOrganizationMembers(baseOrgMemberInfos);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                RceLog.e(TAG, "Getting department info was failed with error code: " + errorCode);
                super.onFailOnUiThread(errorCode);
            }
        };


        //通过id获取信息
        SimpleResultCallback<OrganizationMemberInfo> organizationMemberInfoSimpleResultCallback = new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                currentOrganizationMemberInfo = organizationMemberInfo;
                Log.e(TAG, "onSuccessOnUiThread: ------------------" + currentOrganizationMemberInfo.getId());
//                获取部门列表
                OrganizationTask.getInstance().getBasicDirectOrgMembers(currentOrganizationId, simpleResultCallback);
            }
        };
        // Organization info is fetched and stored first, and the member load starts only from its
        // success callback, so when that fetch fails no member list is loaded.
        OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId, organizationMemberInfoSimpleResultCallback);
    }


    @Override
    public String getTitle() {
        OrganizationMemberInfo organizationMemberInfo = OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId);
        // No title while the organization is unknown. At the top of the tree (no path) or for an
        // independent company the title is the organization's own name. Otherwise it is the first
        // path entry's name.
        if (organizationMemberInfo == null) {
            return "";
        }
        if (organizationMemberInfo.getPath() == null || organizationMemberInfo.getPath().isEmpty() || organizationMemberInfo.getCompanyType() == CompanyType.INDEPENDENT) {
            return organizationMemberInfo.getName();
        } else {
            return organizationMemberInfo.getPath().get(0).getName();
        }
    }

}
