package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 搜索处理模块
 * <p>
 * 实现这个接口以对搜索结果进行处理。
 *
 * @param <ResultItemType> 存储item的model类型
 */
public interface SearchableModule<ResultItemType> {
    /**
     * 模块初始化时调用，在此保存Context和SearchManager，检索完成时会调用SearchManager中对应方法
     *
     * @param scheduler 持有本对象的调度者
     * @param context   所在的Activity
     */
    void onInit(SearchManager scheduler, Context context);

    /**
     * 取得在搜索结果列表中显示的类别名称
     */
    String getCategoryName(Context context);

    /**
     * 取得搜索类别的提示文字
     */
    String getHint(Context context);

    /**
     * 取得本模块下匹配查询的所有结果的个数
     */
    int getTotalSearchResultCount(List listData);

    /**
     * The keyword this module holds. AppSearchModule returns its searchKeyWord field.
     */
    String getSearchWord();

    /**
     * 由SearchManager调度
     *
     * @param listData 显示到列表里的所有数据的list，以便于取得所有item的个数
     * @return the count of item which this module wants to display
     */
    int getItemCount(List listData);

    /**
     * RecyclerViewAdapter在getItemViewType下获取viewType，以标识不同的ViewHolder
     */
    int getItemViewType(ResultItemType data, int position);

    /**
     * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, List listData);

    /**
     * RecyclerViewAdapter调度
     *
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    void onBindViewHolder(RecyclerView.ViewHolder rawHolder, ResultItemType resultItem, boolean shouldItemHalfGray);

    /**
     * Item被用户点击时调用
     */
    void onItemClick(Context activityContext, BackStackManager backStackManager, ResultItemType result);

    /**
     * Item被用户长按时调用
     */
    void onItemLongClick(Context context, ResultItemType result);

    /**
     * 是否允许点击该项
     */
    boolean enableItemClick(ResultItemType resultItem);

    /**
     * 是否允许长按该项
     */
    boolean enableItemLongClick(ResultItemType resultItem);

    /**
     * 搜索文字改变时调用以执行搜索。
     * 在搜索异步返回后应该调用SearchManager.onModuleSearchComplete()通知搜索已完成，然后更新ui。
     */
    void search(String searchStr);

    /**
     * 取消搜索时执行，比如取消异步操作
     */
    void cancelSearch();

    /**
     * 以下三个方法 用查看更多时的分页
     */
    int getPageOffset();

    /**
     * A module that does not page can leave this empty, as AppSearchModule does, so getPageOffset
     * keeps returning the same value.
     */
    void changeOffset();

    /**
     * Goes back to the first page. AppSearchModule sets its offset to 0 here.
     */
    void resetOffset();

    /**
     * A fixed value for each module. AppSearchModule returns 601.
     */
    int getPriority();

    void onDeInit();

    void setAttachTag(long tag);

    long getAttachTag();
}
