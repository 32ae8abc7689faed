/*
 * A fragment that receives search callbacks and merges the results of several modules into one
 * flat list, kept ordered by module priority and shown through SearchResultAdapter. In summary
 * mode each module adds a category label, at most three results, a "show more" row when there are
 * more, and a divider. In append mode it adds only its results. View types are layout ids.
 * getItemViewType records which module owns each result layout so that onCreateViewHolder can ask
 * that module for a holder. The fragment listens to PickManager check updates while its view
 * exists, and refreshes every row on them.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.picker.PickManager;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.OnBackPressedListener;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.StyledTextView;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseSearchResultViewHolder;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.CategoryItemViewHolder;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.DividerItemViewHolder;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.ShowMoreItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果汇总页面
 */
public class SearchResultSummaryFragment extends Fragment
        implements SearchListener, SearchResultSupportFragment, OnBackPressedListener, View.OnTouchListener, PickManager.OnCheckStatusUpdateListener {

    // 汇总模式 每个模块只显示配置的数量个搜索结果
    public static final int MODE_SUMMARY = 0;
    // 列表模式
    public static final int MODE_APPEND = 1;

    /**
     * Per-module cap in summary mode. For example, 5 results show as 3 rows plus a "show more"
     * row.
     */
    private static final int MAX_ITEM_COUNT_PER_MODULE = 3;

    /**
     * Only a placeholder. onCreateView replaces it with the value from the arguments.
     */
    private int mode = MODE_APPEND;

    private String keyword;

    private RecyclerView recyclerView;
    private View emptyLayout;
    private StyledTextView mEmptyText;
    private SearchResultAdapter searchResultAdapter;


    // 合并后的结果列表
    private List<ItemValueWrapper> mergedSearchResult = new ArrayList<>();

    /**
     * Passed to each module's onItemClick when a result row is tapped.
     */
    private BackStackManager backStackManager;

    /**
     * Set on every "show more" holder, and also used to open a sub-module search.
     */
    private OnShowMoreItemClickListener onShowMoreItemClickListener;

    // 用于存放viewType与SearchableModule对应关系
    private SparseArray<SearchableModule> viewType2Searchable = new SparseArray<>();

    /**
     * Rejects any mode other than the two constants and stores it in the arguments, which
     * onCreateView reads back.
     */
    public static SearchResultSummaryFragment newInstance(int mode) {
        if (mode != MODE_SUMMARY && mode != MODE_APPEND) {
            throw new IllegalArgumentException("mode invalid");
        }

        Bundle args = new Bundle();
        args.putInt("mode", mode);

        SearchResultSummaryFragment searchResultSummaryFragment = new SearchResultSummaryFragment();
        searchResultSummaryFragment.setArguments(args);

        return searchResultSummaryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View searchResultView = inflater.inflate(R.layout.rce_searchx_fragment_summary, container, false);

        // Falls back to summary mode when the arguments hold no mode key.
        mode = getArguments().getInt("mode", MODE_SUMMARY);

        recyclerView = (RecyclerView) searchResultView.findViewById(R.id.recyclerView);
        emptyLayout = searchResultView.findViewById(R.id.emptyLayout);
        mEmptyText = (StyledTextView) searchResultView.findViewById(R.id.text_empty);

        searchResultAdapter = new SearchResultAdapter(this);

        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchResultView.setOnTouchListener(this);
        // Paired with the unregister in onDestroyView, so check updates only arrive while the view
        // exists.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        // A new dialog is made for each view. It is dismissed when all modules finish or on back.
        mDialog = LoadingDialog.create(getActivity());
        return searchResultView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list is re-bound whenever the page becomes visible, so it shows data that changed
        // while the page was hidden.
        if (isVisibleToUser ) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    public void setOnShowMoreItemClickListener(OnShowMoreItemClickListener onShowMoreItemClickListener) {
        this.onShowMoreItemClickListener = onShowMoreItemClickListener;
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public void onSearchStart(String searchText) {
        if (mDialog != null){
            mDialog.isShowing();
        }
        // The type map is cleared together with the rows, so no layout id from an earlier search
        // stays mapped to a module.
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetSearch() {
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchComplete(SearchableModule searchableModule, String searchText, List<?> searchResultDataList) {
        // Results can arrive after the fragment is detached. getString and getActivity below need
        // it attached.
        if (!isAdded()) {
            return;
        }
        int size = searchResultDataList == null ? 0 : searchResultDataList.size();

        // A module with no results adds no rows, not even a label or divider.
        if (size < 1) {
            return;
        }

        /**
         * 获取当前module在mergedSearchResult的插入位置
         */
        int index = 0;
        // Modules stay sorted by descending priority. For example, with priorities 5,5,2 and a new
        // module of 3, the check matches at i=1 and inserts at 2; a new module of 2 also inserts at
        // 2, before the module of equal priority. A new module with priority equal to or above the
        // first entry's goes to index 0.
        for (int i = 0; i < mergedSearchResult.size(); i++) {
            final SearchableModule searchableModuleItem = mergedSearchResult.get(i).module;
            // 现有module比新插入的module优先级高,且下一个module优先级不比新插入的高或已到末尾
            if (searchableModuleItem.getPriority() > searchableModule.getPriority()
                    && (i == mergedSearchResult.size() - 1 || mergedSearchResult.get(i + 1).module.getPriority() <= searchableModule.getPriority())) {
                index = i + 1;   // 找到插入位置
                break;
            }
        }
        // Start of this module's block, kept for notifyItemRangeInserted.
        int startIndex = index;

        // The module's own total. It is shown in the label and can differ from the number of items
        // in the list.
        int totalSearchResultCount = searchableModule.getTotalSearchResultCount(searchResultDataList);

        if (mode == MODE_SUMMARY) {// 汇总模式,每个模块只显示配置的数量个搜索结果
            // 插入类别标签
            ItemValueWrapper category = new ItemValueWrapper(searchableModule, null);
            category.isCategoryLabel = true;
            // The label is formatted from the category name and the total count.
            category.categoryText = getString(R.string.rce_search_category_label, searchableModule.getCategoryName(getActivity()), totalSearchResultCount);
            mergedSearchResult.add(index, category);
            index += 1;
            // Every item is visited, but only the first three are added. With 5 results, items 0
            // to 2 become rows.
            for (int i = 0; i < size; i++) {
                if (i < MAX_ITEM_COUNT_PER_MODULE) {
                    ItemValueWrapper valueWrapper = new ItemValueWrapper(searchableModule, searchResultDataList.get(i));
                    mergedSearchResult.add(index, valueWrapper);     // 插入到mergedSearchResult
                    index += 1;
                }
            }
            // 插入更多选项
            if (size > MAX_ITEM_COUNT_PER_MODULE) {
                ItemValueWrapper showMore = new ItemValueWrapper(searchableModule, null);
                showMore.isShowMore = true;
                showMore.showMoreText = getString(R.string.rce_search_show_more, searchableModule.getCategoryName(getActivity()));
                mergedSearchResult.add(index, showMore);
                index += 1;
            }
            // 插入分割线
            ItemValueWrapper divider = new ItemValueWrapper(searchableModule, null);
            divider.isDivider = true;
            // Each module block ends with a divider, which is why getItemCount can drop the last
            // row.
            mergedSearchResult.add(index, divider);
            index += 1;
        } else {
            for (int i = 0; i < size; i++) {
                ItemValueWrapper valueWrapper = new ItemValueWrapper(searchableModule, searchResultDataList.get(i));
                mergedSearchResult.add(index, valueWrapper);     // 插入到mergedSearchResult
                index += 1;
            }
        }

        // The inserted count is index minus startIndex. For example, a summary block of 5 results
        // adds a label, 3 results, "show more" and a divider, so 6 rows.
        searchResultAdapter.notifyItemRangeInserted(startIndex, index - startIndex);

        // The empty state is re-checked after every module, so it flips as soon as the first
        // results land.
        updateEmptyView(searchText);
    }

    @Override
    public void onSearchComplete(String searchText) {
        if (!isAdded()) {
            return;
        }

        updateEmptyView(searchText);
    }

    private void updateEmptyView(String searchText) {
        // The keyword is highlighted at its first occurrence in the formatted message.
        if (mergedSearchResult.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            String formatString = String.format(getString(R.string.rce_search_no_result_previous_empty), searchText);
            int keywordStart = formatString.indexOf(searchText);
            mEmptyText.setTextAndStyle(formatString, keywordStart, keywordStart + searchText.length());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private LoadingDialog mDialog = null;
    @Override
    public void onAllModulesSearchComplete(String searchText) {
        if (mDialog != null){
            mDialog.dismiss();
        }

        if (!isAdded()) {
            return;
        }

        // A full refresh runs only when something was merged. An empty list goes straight to the
        // empty view.
        if (mergedSearchResult.size() != 0) {
            searchResultAdapter.notifyDataSetChanged();
        }

        updateEmptyView(searchText);
    }


    @Override
    public void onStartSubSearch(SearchableModule searchableModule, SearchableModule subModule, String filterText) {
        // The host lists the sub-module's results in full, as it lists a module's "show more".
        if (onShowMoreItemClickListener != null) {
            onShowMoreItemClickListener.onShowMoreItemClick(subModule);
        }
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule searchableModule) {
        if (!isAdded()) {
            return;
        }

        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule searchableModule, Object item) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The built-in layouts map to fixed holders. Any other id is a module layout that
        // getItemViewType recorded.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        if (viewType == R.layout.rce_item_divider_20) {
            return new DividerItemViewHolder(view);
        } else if (viewType == R.layout.rce_searchx_item_label) {
            return new CategoryItemViewHolder(view);
        } else if (viewType == R.layout.rce_searchx_item_show_more) {
            return new ShowMoreItemViewHolder(view);
        } else {
            // This relies on getItemViewType having run for this layout id since the last clear.
            return viewType2Searchable.get(viewType).onCreateViewHolder(viewGroup, viewType, null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        final ItemValueWrapper itemValueWrapper = mergedSearchResult.get(index);
        final SearchableModule searchableModule = itemValueWrapper.module;

        if (viewHolder instanceof ShowMoreItemViewHolder) {
            ShowMoreItemViewHolder showMoreItemViewHolder = (ShowMoreItemViewHolder) viewHolder;
            // Holders are recycled, so the listener and text are set again on every bind.
            showMoreItemViewHolder.setOnShowMoreItemClickListener(onShowMoreItemClickListener);
            showMoreItemViewHolder.update(searchableModule, itemValueWrapper.showMoreText);
        } else if (viewHolder instanceof CategoryItemViewHolder) {
            ((CategoryItemViewHolder) viewHolder).update(searchableModule, itemValueWrapper.categoryText);
        } else if (viewHolder instanceof DividerItemViewHolder) {

        } else {
            final BaseSearchResultViewHolder baseSearchResultViewHolder = (BaseSearchResultViewHolder) viewHolder;
            searchableModule.onBindViewHolder(viewHolder, itemValueWrapper.resultItem, false);

            // A module can make its items non-clickable. In that case no click listener is set
            // here.
            if (!searchableModule.enableItemClick(itemValueWrapper.resultItem)) {
                return;
            }

            baseSearchResultViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchableModule.onItemClick(SearchResultSummaryFragment.this.getActivity(), backStackManager, itemValueWrapper.resultItem);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int index) {
        // The flags are checked in order: divider, then "show more", then label. Only result rows
        // fall through to the module.
        ItemValueWrapper itemValueWrapper = mergedSearchResult.get(index);
        int layoutId;

        if (itemValueWrapper.isDivider) {
            layoutId = R.layout.rce_item_divider_20;
        } else if (itemValueWrapper.isShowMore) {
            layoutId = R.layout.rce_searchx_item_show_more;
        } else if (itemValueWrapper.isCategoryLabel) {
            layoutId = R.layout.rce_searchx_item_label;
        } else {
            SearchableModule searchableModule = itemValueWrapper.module;
            layoutId = searchableModule.getItemViewType(mergedSearchResult.get(index).resultItem, 0);
            // Records which module owns this layout id. If two modules return the same id, the one
            // bound last wins.
            viewType2Searchable.put(layoutId, searchableModule);
        }

        return layoutId;
    }


    @Override
    public int getItemCount() {
        int itemCount = mergedSearchResult.size();
        // In summary mode the last row, always a divider, is left out; a list shows every result.
        if (mode == MODE_SUMMARY) {
            // For example, one module of 5 results gives 6 merged rows but 5 counted. An empty
            // list stays at 0.
            itemCount = itemCount - 1 > 0 ? itemCount - 1 : 0;
        }
        return itemCount;
    }

    @Override
    public boolean onBackClick() {
        // Returning false means the back click is not handled here.
        return false;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the loading dialog. Returning false lets the back press go on to the host.
        if (mDialog != null){
            mDialog.dismiss();
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the result view.
        return true;
    }

    @Override
    public void onCheckStatusUpdate(String checkKey) {
        // Any change in check status re-binds every row, so each row shows its current checked
        // state.
        searchResultAdapter.notifyDataSetChanged();
    }
}
