package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.OnSearchModuleSelectListener;

import java.util.List;

/**
 * Searches a keyword in the modules that the subclass gives and lists what they find, by module.
 */
public abstract class BaseSearchCenterFragment extends Fragment {
    private SearchResultSummaryFragment resultFragment;
    protected OnSearchModuleSelectListener searchModuleSelectListener;

    protected abstract List<SearchableModule> onResolveSearchableModules();

    /** How results are listed: SearchResultSummaryFragment.MODE_SUMMARY or MODE_APPEND. */
    protected int getResultMode() {
        return SearchResultSummaryFragment.MODE_SUMMARY;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener listener) {
        searchModuleSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rce_searchx_fragment_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultFragment = SearchResultSummaryFragment.newInstance(getResultMode());
        getChildFragmentManager().beginTransaction().replace(R.id.search_result_container, resultFragment).commitNow();
        SearchManager.getInstance().setupSearch(getActivity(), onResolveSearchableModules());
        SearchManager.getInstance().setSearchListener(resultFragment);
    }

    public void search(String keyword) {
        resultFragment.onSearchStart(keyword);
        SearchManager.getInstance().search(keyword);
    }

    public void resetSearch() {
        SearchManager.getInstance().cancelSearch();
        resultFragment.onResetSearch();
    }

    public boolean onBackPressed() {
        return resultFragment.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        SearchManager.getInstance().shutdownSearch();
        super.onDestroyView();
    }
}
