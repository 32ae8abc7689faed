/*
 * Search screen hosting a single module, named by class in the launching Intent and built by
 * reflection when the base activity asks for it. The static starters pack the class name and an
 * optional keyword into extras.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.edu.calvedex.nahang.ui.utils.Utils;

/**
 * 只有一种模块的简单搜索Activity
 */

public class SimpleSearchActivity extends BaseSearchActivity {

    private String searchableClazz;

    public static void startSearchActivity(Context context, Class<? extends SearchableModule> searchableClazz) {
        startSearchActivity(context, searchableClazz, null);
    }

    public static void startSearchActivity(Context context, Class<? extends SearchableModule> searchableClazz, String defaultSearchWord) {
        Intent intent = new Intent(context, SimpleSearchActivity.class);
        intent.putExtra("searchableClazz", searchableClazz.getName());
        // The two-argument starter passes null here, so the extra is then present but null.
        intent.putExtra("keyword", defaultSearchWord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the name is already set if onResolveSearchableModule is
        // called from the base onCreate.
        searchableClazz = getIntent().getStringExtra("searchableClazz");
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        if (TextUtils.isEmpty(searchableClazz)) {
            throw new IllegalStateException("searchableClazz must not be null");
        }

        try {
            // The class needs an accessible no-argument constructor; each reflection failure is
            // printed and falls through to the IllegalStateException below.
            return (SearchableModule) Class.forName(searchableClazz).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("onResolveSearchModule failed");
    }
}
