/*
 * Hosts one ModuleFragment under the search bar and routes the bar's events to it. A new keyword
 * resets the old search before searching, the clear button resets, and the keyboard's search key
 * only closes the keyboard. The fragment asks its host for the module through
 * onResolveSearchableModule while its view is being created, which happens inside onCreate because
 * of commitNow. Subclasses must therefore be able to return the module by that point.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.search.SearchBarListener;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.edu.calvedex.nahang.ui.utils.Utils;

import io.rong.imkit.RongConfigurationManager;

import java.util.Collections;
import java.util.List;

/**
 * Searches in the one module that the subclass gives, under a search bar; the "keyword" extra is
 * searched at once.
 */
public abstract class BaseSearchActivity extends FragmentActivity {
    private SearchBarView searchBarView;
    private ModuleFragment fragment;

    public abstract SearchableModule onResolveSearchableModule();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for the one the IM kit's configuration manager returns, so
        // this activity's resources come from that context.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_searchx_activity_search_manager);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.search_cancel_tv).setOnClickListener(v -> finish());
        findViewById(R.id.search_title).setVisibility(View.GONE);
        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        fragment = new ModuleFragment();
        // commitNow creates the fragment's view at once, so its result fragment and search setup
        // exist before search is called below.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        searchBarView.setSearchBarListener(new SearchBarListener() {
            @Override
            public void onSearchStart(String keyword) {
                // Cancels the running search and clears the old results first, so results for the
                // previous keyword don't mix with the new ones.
                fragment.resetSearch();
                fragment.search(keyword);
            }

            @Override
            public void onSoftSearchKeyClick() {
                Utils.closeKeyBoard(BaseSearchActivity.this, searchBarView);
            }

            @Override
            public void onClearButtonClick() {
                fragment.resetSearch();
            }
        });
        // A keyword passed in is put in the bar and searched at once with no reset, since nothing
        // has been searched yet; a missing or empty one leaves the list empty.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            searchBarView.getEditText().setText(keyword);
            fragment.search(keyword);
        }
    }

    /** The result list of the activity's one module, listed in full. */
    public static class ModuleFragment extends BaseSearchCenterFragment {
        @Override
        protected List<SearchableModule> onResolveSearchableModules() {
            // Works only while attached to a BaseSearchActivity; the list always holds just the
            // subclass's one module.
            return Collections.singletonList(((BaseSearchActivity) getActivity()).onResolveSearchableModule());
        }

        @Override
        protected int getResultMode() {
            // Lists every result of the one module rather than a summary per module.
            return SearchResultSummaryFragment.MODE_APPEND;
        }

        @Override
        protected boolean hasPortal() {
            // With no portal, a reset leaves an empty list instead of showing categories and
            // history.
            return false;
        }
    }
}
