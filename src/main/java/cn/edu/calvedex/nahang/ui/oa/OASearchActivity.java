/*
 * Lets the user search OA web apps by name, showing recent search keywords until a search runs.
 * The search bar callbacks and history-row clicks both lead into requestSearch, which posts the
 * keyword to the server and hands the first type's apps to OASearchAppsAdapter. History is read
 * asynchronously through CacheTask. Deleting a history row removes it from the t_search_record
 * table and reloads the list. Each entry point shows one of the history panel and the app list and
 * hides the other.
 */
package cn.edu.calvedex.nahang.ui.oa;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.search.SearchBarListener;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.OAWebAppBean;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchHistoryAdapter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

import io.rongcloud.moment.kit.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OASearchActivity extends BaseActivity implements SearchBarListener, AdapterView.OnItemClickListener {
    private TextView cancelText;
    private LinearLayout historyLinear;
    private ListView historyListView;
    private SearchBarView searchBar;
    private RecyclerView recyclerAppList;
    private SearchHistoryAdapter searchHistoryAdapter;
    private OASearchAppsAdapter appsAdapter;
    private String TAG = "OASearchActivity";
    /**
     * Latest search result. The adapter is built with this initial empty list, and each successful
     * search replaces the field with the server's list before pushing it to the adapter.
     */
    private List<OAWebAppBean.Type2Bean.TypesBean.AppsBean> appList = new ArrayList<>();
    /**
     * Last keyword searched, set both from the search bar and from a tapped history row.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.activity_oa_search);
        // initViews must run after setContentView, because every findViewById in it needs the
        // inflated layout.
        initViews();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The base action bar is hidden so the layout's own search bar and cancel text act as the
        // header.
        actionBar.setActionBarVisibility(View.GONE);
    }

    private void initViews() {
        searchBar = findViewById(R.id.search_bar);
        cancelText = findViewById(R.id.tv_cancel);
        recyclerAppList = findViewById(R.id.recycler_apps);
        historyLinear = findViewById(R.id.ll_history);
        historyListView = findViewById(R.id.lv_history);
        searchBar.setBackground(getResources().getDrawable(R.drawable.rce_search_round_bg));
        searchBar.setSearchBarListener(this);
        // Cancel closes the keyboard before finishing, so it does not stay open over the previous
        // screen.
        cancelText.setOnClickListener(v -> {
            Utils.closeKeyBoard(OASearchActivity.this, searchBar);
            finish();
        });
        historyListView.setOnItemClickListener(this);
        searchHistoryAdapter = new SearchHistoryAdapter();
        historyListView.setAdapter(searchHistoryAdapter);
        // Runs when a history row's delete control is used. It removes every stored record whose
        // key_word equals that keyword.
        searchHistoryAdapter.setListener((view, keyWord) -> {
            SQLiteDatabase database = TaskManager.getInstance().getDispatcher().getDbHelper().getWritableDatabase();
            // The delete uses the begin, mark-successful, end transaction pattern. If delete
            // throws, the transaction is ended without being marked successful.
            database.beginTransaction();
            try {
                database.delete("t_search_record", "key_word = ?", new String[]{keyWord});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            // The reload runs even after a failed delete, so the list always mirrors what the
            // table now holds.
            loadSearchHistory();
        });
        recyclerAppList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerAppList.setLayoutManager(layoutManager);
        appsAdapter = new OASearchAppsAdapter(this, appList);
        recyclerAppList.setAdapter(appsAdapter);
        // The first history load also decides, through updateContainerVisibility, whether the
        // screen opens on history or on the app list.
        loadSearchHistory();
    }

    public void loadSearchHistory() {
        // The history arrives asynchronously. Its callback runs on the UI thread, so the adapter
        // and views can be touched directly there.
        CacheTask.getInstance().getSearchHistory(5, new SimpleResultCallback<List<String>>() {
            @Override
            public void onSuccessOnUiThread(List<String> data) {
                // Guards against the callback arriving when no history adapter exists.
                if (searchHistoryAdapter != null) {
                    searchHistoryAdapter.setKeywords(data);
                    searchHistoryAdapter.notifyDataSetChanged();
                    updateContainerVisibility();
                }
            }
        });
    }

    private void updateContainerVisibility() {
        // With 3 stored keywords the history panel shows and the app list hides. With none, the
        // app list shows instead, empty until a search fills it.
        if (searchHistoryAdapter.getCount() > 0) {
            historyLinear.setVisibility(View.VISIBLE);
            recyclerAppList.setVisibility(View.GONE);
        } else {
            historyLinear.setVisibility(View.GONE);
            recyclerAppList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSoftSearchKeyClick() {

    }

    @Override
    public void onSearchStart(String keyword) {
        this.keyword = keyword;
        historyLinear.setVisibility(View.GONE);
        recyclerAppList.setVisibility(View.VISIBLE);
        Utils.closeKeyBoard(OASearchActivity.this, searchBar);
        requestSearch(keyword);
        // The keyword is saved to history only on this path. Re-running a search from a history
        // row does not save it again.
        CacheTask.getInstance().saveToSearchHistoryDb(keyword);
    }

    @Override
    public void onClearButtonClick() {
        // Clearing shows the history panel without reloading it or checking whether it has any
        // entries.
        historyLinear.setVisibility(View.VISIBLE);
        recyclerAppList.setVisibility(View.GONE);
    }

    private void requestSearch(final String keyword) {
        try {
            // For keyword "mail" the posted body is {"appName":"mail","state":[0,1]}.
            JSONObject requestMap = new JSONObject();
            JSONArray state = new JSONArray();
            state.put(0);
            state.put(1);
            requestMap.put("appName", keyword);
            requestMap.put("state", state);
            HttpUtils.getInstance().post("/api/apps/all", requestMap.toString(), new HttpUtils.DataCallBack<OAWebAppBean>() {
                @Override
                public void onSuccess(OAWebAppBean oaWebAppBean) {
                    // Only the apps of the first type in type2 are shown. Any further types in the
                    // response are ignored.
                    OAWebAppBean.Type2Bean.TypesBean firstType = oaWebAppBean.getType2().getTypes().get(0);
                    // The field now points at the server's list. The adapter still holds the old
                    // list until updateView hands the new one over.
                    appList = firstType.getApps();
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    SystemUtils.showMomentToast(OASearchActivity.this, "未找到相关应用");
                    // The previous keyword's apps are cleared, so the list agrees with the message.
                    appsAdapter.setNewData(new ArrayList<>());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateView() {
        // The adapter refresh is posted to the UI thread, because RecyclerView adapters must be
        // notified on the main thread.
        runOnUiThread(() -> {
            if (appsAdapter != null) {
                appsAdapter.setNewData(appList);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // History rows hold plain keyword strings, so the item is cast directly to String.
        keyword = (String) searchHistoryAdapter.getItem(position);
        historyLinear.setVisibility(View.GONE);
        recyclerAppList.setVisibility(View.VISIBLE);
        Utils.closeKeyBoard(OASearchActivity.this, searchBar);
        requestSearch(keyword);
    }
}
