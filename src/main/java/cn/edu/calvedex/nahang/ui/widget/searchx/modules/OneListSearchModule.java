/*
 * Fills in the list parts of SimpleSearchModule for modules whose search returns one list. The
 * result count is the list size, the page offset only ever changes by being reset to zero, and
 * binding calls the holder's update. Subclasses start a search with reportTo, which records the
 * keyword that showTitle later colours and forwards the results to the search manager.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.ui.widget.searchx.common.StyledTextView;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import java.util.List;

/**
 * A module whose results come in one list, without pages, each shown by a BaseResultItemViewHolder.
 */
abstract class OneListSearchModule<T> extends SimpleSearchModule<T> {

    /** Hands the results of a search for the keyword to the search manager. */
    protected SimpleResultCallback<List<T>> reportTo(final String keyword) {
        // Set when the search starts, so rows bound later colour this keyword; a new search
        // replaces it for every row bound after that.
        searchKeyWord = keyword;
        return new SimpleResultCallback<List<T>>() {
            @Override
            public void onSuccessOnUiThread(List<T> results) {
                // Sends the keyword captured for this search, not the current searchKeyWord, so a
                // later search doesn't relabel these results.
                searchManager.onModuleSearchComplete(OneListSearchModule.this, keyword, results);
            }
        };
    }

    /** Shows the text with the searched keyword coloured. */
    protected void showTitle(StyledTextView title, String text) {
        // Only the first, case-sensitive match is coloured; for example "Sales team" with "team"
        // gives 6 to 10, and with no match both ends are -1.
        int start = text.indexOf(searchKeyWord);
        title.setTextAndStyle(text, start, start < 0 ? -1 : start + searchKeyWord.length());
    }

    /**
     * Holders must come from a BaseResultItemViewHolder of the same type, as every subclass here
     * makes in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, T result, boolean shouldItemHalfGray) {
        ((BaseResultItemViewHolder<T>) holder).update(result);
    }

    @Override
    public int getTotalSearchResultCount(List results) {
        return results.size();
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getItemCount(List results) {
        // A null list counts as zero rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void changeOffset() {
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }
}
