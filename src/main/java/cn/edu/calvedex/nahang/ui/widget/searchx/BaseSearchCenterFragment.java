/*
 * Holds two child fragments in one container. resultFragment is made in onViewCreated and kept for
 * the life of the view. listFragment is a full list in MODE_APPEND that onShowMoreItemClick adds
 * over the hidden resultFragment. The SearchManager singleton sends results to whichever of the
 * two was last set as its listener, so every switch between them also switches the listener.
 * search and resetSearch need onViewCreated to have run first; the manager is set up there with
 * this fragment's modules and shut down in onDestroyView.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.rce.lib.CacheTask;

import java.util.List;

/**
 * Searches a keyword in the modules that the subclass gives and lists what they find, by module.
 * While there is no keyword it shows the portal: the categories and the recent keywords. A module's
 * "show more", or a result that opens a deeper search, lists that module's results in full over
 * the summary; back closes that list.
 */
public abstract class BaseSearchCenterFragment extends Fragment implements OnShowMoreItemClickListener {
    /**
     * Exists from onViewCreated on; while a list is open it is hidden rather than removed, so its
     * results are still there when the list closes.
     */
    private SearchResultSummaryFragment resultFragment;
    /**
     * Null whenever no full list is open; closeList relies on this to tell whether there is
     * anything to close.
     */
    private SearchResultSummaryFragment listFragment;
    /**
     * When null, every module is searched; when set, later keywords go to this module alone.
     */
    private SearchableModule defaultSearchModule;
    /**
     * The last keyword searched, reused when a module's full list is opened.
     */
    private String keyword;
    private View portalContainer;
    protected OnSearchModuleSelectListener searchModuleSelectListener;

    protected abstract List<SearchableModule> onResolveSearchableModules();

    /** How results are listed: SearchResultSummaryFragment.MODE_SUMMARY or MODE_APPEND. */
    protected int getResultMode() {
        return SearchResultSummaryFragment.MODE_SUMMARY;
    }

    /** Whether the portal shows while there is no keyword. */
    protected boolean hasPortal() {
        return true;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener listener) {
        searchModuleSelectListener = listener;
    }

    /** The module a portal tab picked: later keywords are searched in it alone. */
    public void setDefaultSearchModule(SearchableModule module) {
        defaultSearchModule = module;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rce_searchx_fragment_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portalContainer = view.findViewById(R.id.search_portal_container);
        // Added with commitNow, so the fragment is attached before the manager is told to report
        // to it.
        resultFragment = SearchResultSummaryFragment.newInstance(getResultMode());
        resultFragment.setOnShowMoreItemClickListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.search_result_container, resultFragment).commitNow();
        SearchManager.getInstance().setupSearch(getActivity(), onResolveSearchableModules());
        SearchManager.getInstance().setSearchListener(resultFragment);
        showPortal();
    }

    /** A new portal each time, so that it shows the keywords searched since. */
    private void showPortal() {
        // Returns when the portal is already showing, so repeated resets don't rebuild it; only
        // after a search has hidden it does a reset make a fresh one.
        if (!hasPortal() || portalContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        SearchPortalFragment portal = new SearchPortalFragment();
        portal.init(SearchManager.getInstance().getTopPriorityModules(4), this);
        portal.setDefaultSearchModule(defaultSearchModule);
        portal.setSearchModuleSelectListener(searchModuleSelectListener);
        // A history tap fills the bar with the keyword, then resets and searches, just as typing a
        // new keyword does.
        portal.setOnSearchHistoryClickListener(history -> {
            ((SearchBarView) getActivity().findViewById(R.id.search_bar)).getEditText().setText(history);
            resetSearch();
            search(history);
        });
        // commitAllowingStateLoss lets this run even after the state has been saved, where commit
        // would throw; the portal may then be missing after a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.search_portal_container, portal).commitAllowingStateLoss();
        portalContainer.setVisibility(View.VISIBLE);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Saved before the search runs, so the next portal built lists this keyword.
        CacheTask.getInstance().saveToSearchHistoryDb(keyword);
        portalContainer.setVisibility(View.GONE);
        // The result fragment is told about the new keyword before the manager starts, so it is
        // ready when results arrive.
        resultFragment.onSearchStart(keyword);
        if (defaultSearchModule != null) {
            SearchManager.getInstance().searchByModule(defaultSearchModule, keyword);
        } else {
            SearchManager.getInstance().search(keyword);
        }
    }

    public void resetSearch() {
        // Cancels first, so no late results for the old keyword reach the fragments; closeList
        // then points the manager back at the summary.
        SearchManager.getInstance().cancelSearch();
        closeList();
        resultFragment.onResetSearch();
        showPortal();
    }

    @Override
    public void onShowMoreItemClick(SearchableModule module) {
        // The summary is hidden rather than removed, so back can show it again as it was.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().hide(resultFragment);
        // A list already open, for example when show more is tapped inside a list, is removed in
        // the same transaction, so at most one list exists.
        if (listFragment != null) {
            transaction.remove(listFragment);
        }
        listFragment = SearchResultSummaryFragment.newInstance(SearchResultSummaryFragment.MODE_APPEND);
        listFragment.setOnShowMoreItemClickListener(this);
        transaction.add(R.id.search_result_container, listFragment).commitNow();
        // Set before searchByModule, so this module's results go to the new list and not to the
        // hidden summary.
        SearchManager.getInstance().setSearchListener(listFragment);
        listFragment.onSearchStart(keyword);
        SearchManager.getInstance().searchByModule(module, keyword);
        // A SubSearchableModule supplies its own title; any other module uses its category name.
        String title = module instanceof SubSearchableModule ? ((SubSearchableModule) module).getTitle()
                : module.getCategoryName(getActivity());
        // Only a SearchSupportActivity host has its action bar updated; other hosts are left as
        // they are.
        if (getActivity() instanceof SearchSupportActivity) {
            ((SearchSupportActivity) getActivity()).updateActionBar(false, module.getHint(getActivity()), title, title);
        }
    }

    /** Closes a module's full list; false when none is open. */
    private boolean closeList() {
        if (listFragment == null) {
            return false;
        }
        // commitNow makes the summary visible and the list gone before the listener is switched
        // back to the summary.
        getChildFragmentManager().beginTransaction().remove(listFragment).show(resultFragment).commitNow();
        listFragment = null;
        SearchManager.getInstance().setSearchListener(resultFragment);
        if (getActivity() instanceof SearchSupportActivity) {
            ((SearchSupportActivity) getActivity()).updateActionBar(true, null, null, null);
        }
        return true;
    }

    public boolean onBackPressed() {
        // An open list takes the back press first; otherwise the result fragment may take it;
        // false leaves back to the host.
        return closeList() || resultFragment.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Shut down before the view goes, since the shared manager was set up with this fragment's
        // modules and still reports to its child fragments.
        SearchManager.getInstance().shutdownSearch();
        super.onDestroyView();
    }
}
