/*
 * Callbacks for the stages of a keyword search (reset, start, per-module results, updates,
 * removals, sub-searches and completion of all modules), of which SearchManager calls the
 * module-level, sub-search and all-complete ones.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import java.util.List;

public interface SearchListener {

  void onResetSearch();

  void onSearchStart(String keyword);

  void onSearchComplete(String keyword);

  void onStartSubSearch(SearchableModule parentModule, SearchableModule subModule, String keyword);

  void onModuleSearchComplete(SearchableModule searchModule, String keyword, List<?> resultList);

  void onModuleSearchResultUpdate(SearchableModule searchModule);

  void onModuleSearchResultRemoved(SearchableModule searchModule, Object item);

  void onAllModulesSearchComplete(String keyword);
}
