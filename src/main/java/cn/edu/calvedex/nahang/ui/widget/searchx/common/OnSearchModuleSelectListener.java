/*
 * Callback telling a listener which search module was chosen, along with the view involved.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.common;

import android.view.View;

import cn.edu.calvedex.nahang.ui.widget.searchx.SearchableModule;

public interface OnSearchModuleSelectListener {
    void onSearchModuleSelected(View view, SearchableModule searchableModule);
}
