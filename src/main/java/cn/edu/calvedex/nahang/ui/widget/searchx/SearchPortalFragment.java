/*
 * A fragment that shows a row of search category tabs above a search history list, and passes the
 * tab the user picks to the search center and to a listener. init, setDefaultSearchModule and
 * setOnSearchHistoryClickListener must be called before the view is created, because initView
 * reads the modules, the default module and the history listener only once. Tab order follows the
 * module list: contact is index 0, position 1, organization 2 and app 3. A click clears every
 * underline, underlines the chosen tab, stores that module as the default, notifies the listener
 * and then hands the module to the center fragment. The category row is hidden for visitor users,
 * and touches on the root view are consumed.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.UnderlineFourTextView;
import cn.edu.calvedex.nahang.ui.widget.UnderlineThreeTextView;
import cn.edu.calvedex.nahang.ui.widget.UnderlineTwoTextView;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.List;

public class SearchPortalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The selected module. initView compares it by identity against each list entry to underline
     * the matching tab, and each tab click replaces it.
     */
    private SearchableModule defaultSearchModule;
    /**
     * Ordered module list. Position i belongs to the i-th tab, so the list must hold at least as
     * many modules as there are tabs that take clicks.
     */
    private List<SearchableModule> primarySearchModules;
    private OnSearchModuleSelectListener searchModuleSelectListener;

    private UnderlineThreeTextView contactUnderlineTextView;
    private UnderlineTwoTextView positionUnderlineTextView;
    private UnderlineFourTextView organizationUnderlineTextView;
    private UnderlineTwoTextView appUnderlineTextView;

    private View categoryContainer;

    private BaseSearchCenterFragment searchManagerFragment;
    /**
     * Passed to the history fragment that initView creates. A value set after the view is built
     * never reaches that fragment.
     */
    private SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener;
    private StaffInfo staffInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation. onCreateView uses its user type to decide whether the category
        // row is shown.
        this.staffInfo=CacheTask.getInstance().getMyStaffInfo();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View portal = inflater.inflate(R.layout.rce_searchx_fragment_portal, container, false);
        // Together with onTouch returning true, the portal swallows touches so they do not pass to
        // views underneath it.
        portal.setOnTouchListener(this);
        View contact = portal.findViewById(R.id.utv_contact);
        // The contact tab gets a click listener here, so it is wired even when initView returns
        // early because no module list was set.
        contact.setOnClickListener(this);
       View  llsearchCategoryContainer=portal.findViewById(R.id.ll_search_category_container);
       // Visitors never see the category row. Every other user type sees it.
       if(staffInfo.getUserType()== UserType.VISITOR){
          //访客
           llsearchCategoryContainer.setVisibility(View.GONE);
       }else{
           //非访客
           llsearchCategoryContainer.setVisibility(View.VISIBLE);
       }
        // initView needs the module list from init to be in place already. Otherwise it binds no
        // tabs and adds no history fragment.
        initView(portal);
        return portal;
    }

    /**
     * Must run before onCreateView. initView returns early while primarySearchModules is still
     * null.
     */
    public void init(List<SearchableModule> searchModules, BaseSearchCenterFragment baseFragment) {
        this.searchManagerFragment = baseFragment;
        this.primarySearchModules = searchModules;
    }

    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Needs the contact, position, organization and app views, which initView binds whenever
        // there is a module.
        setAllUnderlineVisibilityGone();
        // The tab id picks the module index. For example, tapping the position tab selects
        // primarySearchModules.get(1).
        if (v.getId() == R.id.utv_contact) {

            // The chosen tab is drawn in the pin color and the other three in the unselected
            // color, even though setAllUnderlineVisibilityGone has just hidden them all.
            contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_pin_text_color));
            positionUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            organizationUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            appUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));

            // Index 0 needs a list of at least one module. The other branches need two, three and
            // four.
            defaultSearchModule = primarySearchModules.get(0);
            onSelectModuleClick(v);

        } else if (v.getId() == R.id.utv_position) {
            positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_pin_text_color));
            contactUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            organizationUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            appUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));

            defaultSearchModule = primarySearchModules.get(1);
            onSelectModuleClick(v);

        } else if (v.getId() == R.id.utv_organization) {
            organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_pin_text_color));
            contactUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            positionUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            appUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));

            defaultSearchModule = primarySearchModules.get(2);
            onSelectModuleClick(v);

        } else if (v.getId() == R.id.utv_app) {
            appUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_pin_text_color));
            organizationUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            contactUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            positionUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));

            defaultSearchModule = primarySearchModules.get(3);
            onSelectModuleClick(v);

        }

        // The module is null only if the click matched no tab and no default was set earlier. In
        // that case the center fragment is left unchanged.
        if (defaultSearchModule != null) {
            searchManagerFragment.setDefaultSearchModule(defaultSearchModule);
        }
    }

    /**
     * The select listener is optional, so the module is still passed to the center fragment when
     * none is set.
     */
    private void onSelectModuleClick(View view) {
        if (null != searchModuleSelectListener) {
            searchModuleSelectListener.onSearchModuleSelected(view, defaultSearchModule);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Takes effect only if it is set before onCreateView runs, because the history fragment copies
     * it at creation.
     */
    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    /**
     * Wires only as many tabs as there are modules. For example, with two modules only contact and
     * position take clicks and the app tab is hidden.
     */
    private void initView(View portal) {
        // With no list, only the contact click listener set in onCreateView is active, and no
        // history fragment is added.
        if (primarySearchModules == null) {
            return;
        }
        if (primarySearchModules.size() > 0) {
            contactUnderlineTextView = (UnderlineThreeTextView) portal.findViewById(R.id.utv_contact);
            // The starting underline uses the unselected color, while tabs chosen by a click use
            // the pin color.
            if (defaultSearchModule == primarySearchModules.get(0)) {
                contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            }
            contactUnderlineTextView.setOnClickListener(this);
        }
        // The position view is bound even when there are fewer than two modules, so
        // setAllUnderlineVisibilityGone can reach it. It only takes clicks from two modules up.
        positionUnderlineTextView = (UnderlineTwoTextView) portal.findViewById(R.id.utv_position);
        if (primarySearchModules.size() > 1) {
            if (defaultSearchModule == primarySearchModules.get(1)) {
                positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            }
            positionUnderlineTextView.setOnClickListener(this);
        }
        organizationUnderlineTextView = (UnderlineFourTextView) portal.findViewById(R.id.utv_organization);
        if (primarySearchModules.size() > 2) {
            if (defaultSearchModule == primarySearchModules.get(2)) {
                organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            }
            organizationUnderlineTextView.setOnClickListener(this);
        }
        appUnderlineTextView = (UnderlineTwoTextView) portal.findViewById(R.id.utv_app);
        if (primarySearchModules.size() > 3) {
            if (defaultSearchModule == primarySearchModules.get(3)) {
                appUnderlineTextView.setUnderlineVisibility(View.VISIBLE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
            }
            appUnderlineTextView.setOnClickListener(this);
        } else {
            appUnderlineTextView.setVisibility(View.GONE);
        }

        SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
        searchHistoryFragment.setOnSearchHistoryClickListener(onSearchHistoryClickListener);
        // commitAllowingStateLoss lets this run even after state has been saved; the added
        // fragment is then not restored with that state. Replace drops the history fragment of a
        // view created before, so that only one shows.
        getChildFragmentManager().beginTransaction().replace(R.id.container, searchHistoryFragment).commitAllowingStateLoss();
    }

    /**
     * Needs all four tab views bound. initView binds position, organization and app whenever the
     * module list is non-null.
     */
    private void setAllUnderlineVisibilityGone() {
        contactUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
        positionUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
        organizationUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
        appUnderlineTextView.setUnderlineVisibility(View.GONE, getActivity().getResources().getColor(R.color.rce_tab_unselected_textColor));
    }

    /**
     * Returning true consumes every touch on the portal root.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }
}
