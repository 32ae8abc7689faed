/*
 * Base for search modules, holding the state that modules share: the manager and attach tag copied
 * in onInit, an optional click listener, the keyword, a total count and paging values. Subclasses
 * supply the view holders; this class inflates the layout and passes its id on as the view type,
 * and gives defaults for priority, click, long click and hint.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.ui.widget.searchx.OnSearchResultItemClickListener;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchableModule;

import java.util.List;

/**
 * @param <ResultItemType> 该Searchable对应的结果类型
 */
public abstract class SimpleSearchModule<ResultItemType> implements SearchableModule<ResultItemType>
{

    /**
     * Copied from the manager in onInit; setAttachTag can replace it afterwards.
     */
    private long attachTag;

    protected OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener;

    public int totalSearchResultCount = 0;

    /**
     * Null until onInit runs; subclasses report results through it, so onInit must come before any
     * search.
     */
    public SearchManager searchManager;

    public String searchKeyWord;
    public final int NORMAL_TYPE = 0, FOOT_TYPE = 1;


    public int pageSize = 20;    //分页显示的时候每页显示的个数
    public int pageOffset = 0;   //分页显示的时候当前页的偏移量


    /**
     * Receives the already inflated view; viewType here is the layout resource id passed on by the
     * final overload below.
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List searchResultItem);

    /**
     * 设置当搜索结果被点击后的回调函数，如果此函数已被调用，那么点击一个搜索结果的动作将此回调函数的onResultItemClick()。
     * 一旦此回调函数被调用，模块子类自己定义的 onItemClick，将不会被调用了。
     *
     * @param onSearchResultItemClickListener
     */
    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener)
    {
        this.onSearchResultItemClickListener = onSearchResultItemClickListener;
    }

    /**
     * @return 返回搜索结果被点击后的回调函数，在未设置之前返回的是null
     */
    public OnSearchResultItemClickListener<ResultItemType> getOnSearchResultItemClickListener()
    {
        return onSearchResultItemClickListener;
    }

    @Override
    public void onInit(SearchManager searchManager, Context context)
    {
        //
        // 1 保存searchManager
        // 2 为searchable设置attachTag
        //
        this.searchManager = searchManager;
        attachTag = searchManager.getAttachTag();

    }

    @Override
    public void cancelSearch()
    {

    }

    @Override
    public void onDeInit()
    {

    }

    @Override
    public long getAttachTag()
    {
        return attachTag;
    }

    @Override
    public void setAttachTag(long attachTag)
    {
        this.attachTag = attachTag;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId, List searchResultItem)
    {
        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params without adding it, as RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return onCreateViewHolder(view, layoutId, searchResultItem);
    }


    @Override
    public int getPriority()
    {
        // Default priority; StaffSearchModule overrides it with 1000.
        return 0;
    }

    @Override
    public boolean enableItemClick(ResultItemType resultItemType){
        return true;
    }
    @Override
    public void onItemLongClick(Context context, ResultItemType resultItemType){

    }

    @Override
    public boolean enableItemLongClick(ResultItemType resultItemType){
        return false;
    }

    @Override
    public String getHint(Context context){
        return "";
    }

}
