/*
 * Runs a keyword search across a set of modules and reports to a single listener. It is a
 * process-wide singleton with a worker thread that runs the module search loop and a handler that
 * delivers completions arriving from other threads. setupSearch stamps a time tag and initialises
 * the modules. A listener must be set before search or searchByModule. A completion counts only
 * when its keyword is the current one and the module's attach tag equals the last setup's tag. A
 * latch counts the accepted completions and triggers the all-modules callback, and shutdownSearch
 * drops the listener and deinitialises the modules.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SearchManager {
  private static SearchManager searchManager;
  private List<SearchableModule> searchableModules;
  private SearchListener searchListener;
  private Handler handler;
  private Handler workHandler;
  /**
   * Time of the last setupSearch in milliseconds, used to reject completions from modules attached
   * under an earlier setup.
   */
  private long tag;
  /**
   * Holds the latest keyword; cancelSearch sets it to null, and then completions are ignored until
   * the next search.
   */
  private String currentKeyword;
  /**
   * The module count from the last setupSearch. It starts at 1, so a latch made before any setup
   * waits for one completion.
   */
  private int searchableModulesSize = 1;
  /**
   * Nothing here waits on this latch; it only counts accepted completions, and getCount reaching
   * zero is checked by hand.
   */
  private CountDownLatch countDownLatch;

  private SearchManager() {
  }
  /**
   * Worker thread whose looper runs the loop that search posts.
   */
  HandlerThread handlerThread;
  private void init() {
    handlerThread = new HandlerThread("searchManager");
    handlerThread.start();
    workHandler = new Handler(handlerThread.getLooper());
    // Bound to the looper of the thread that first calls getInstance, which is where completions
    // from other threads get posted.
    handler = new Handler();
    searchableModules = new ArrayList<>();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance and one worker thread.
   */
  public static synchronized SearchManager getInstance() {
    if (searchManager == null) {
      searchManager = new SearchManager();
      searchManager.init();
    }
    return searchManager;
  }

  public void setupSearch(Context context, SearchableModule searchableModule) {
    List<SearchableModule> searchableModules = new ArrayList<>(1);
    searchableModules.add(searchableModule);
    setupSearch(context, searchableModules);
  }

  public void setupSearch(Context context, List<SearchableModule> searchableModules) {
    // An empty list is rejected too, so searchableModulesSize is at least 1 after a successful
    // setup.
    if (context == null || searchableModules == null || searchableModules.isEmpty()) {
      throw new IllegalArgumentException("all args must not be null");
    }
    // A new tag on every setup makes completions still due from the previous setup's modules fail
    // the tag check.
    tag = System.currentTimeMillis();
    this.searchableModulesSize = searchableModules.size();
    this.countDownLatch = new CountDownLatch(searchableModulesSize);
    // The list is cleared and refilled in place, so a list obtained earlier from
    // getSearchableModules sees the new modules.
    this.searchableModules.clear();
    this.searchableModules.addAll(searchableModules);
    for (SearchableModule searchableModule : searchableModules) {
      // This runs after the tag is set, so a module that reads getAttachTag during onInit gets the
      // new value.
      searchableModule.onInit(this, context);
    }
  }

  public void setSearchListener(SearchListener searchListener) {
    this.searchListener = searchListener;
  }

  /**
   * The listener is dropped first, so completions that arrive during or after deinit are not
   * delivered. The tag and latch stay as they are.
   */
  public void shutdownSearch() {
    this.searchListener = null;
    for (SearchableModule searchableModule : searchableModules) {
      searchableModule.onDeInit();
    }
    this.searchableModules.clear();
  }

  public List<SearchableModule> getSearchableModules() {
    return searchableModules;
  }

  /**
   * Returns the first size modules in setup order; a size beyond the list gives all of them, and
   * zero or a negative size gives none. For example, six modules and size 3 give the first three.
   */
  public List<SearchableModule> getTopPriorityModules(int size) {
    List<SearchableModule> results = new ArrayList<>();
    if (searchableModules != null) {
      for (int index = 0; index < size && index < searchableModules.size(); index++)
        results.add(searchableModules.get(index));
    }
    return results;
  }

  /**
   * Unlike search, this runs the module's search on the calling thread, not the worker.
   */
  public void searchByModule(final SearchableModule module, final String keyword) {
    if (searchListener == null) {
      throw new IllegalStateException("searchListener is null");
    }
    this.currentKeyword = keyword;
    // All modules' completion waits for this one module alone.
    countDownLatch = new CountDownLatch(1);
    module.search(keyword);
  }

  public void search(final String keyword) {
    if (searchListener == null) {
      throw new IllegalStateException("searchListener is null");
    }
    this.currentKeyword = keyword;
    countDownLatch = new CountDownLatch(searchableModulesSize);
    // The keyword is stored before posting so that completions can be matched to it. The modules
    // are then searched one after another on the worker thread, from a copy of the list, which
    // setupSearch and shutdownSearch change on this thread.
    final List<SearchableModule> modules = new ArrayList<>(searchableModules);
    workHandler.post(new Runnable() {
      @Override
      public void run() {
        for (SearchableModule searchableModule : modules) {
          searchableModule.search(keyword);
        }
      }
    });
  }

  /**
   * Clearing the keyword is what stops delivery, because any late completion then fails the
   * keyword check. The latch is left as it is until the next search rearms it.
   */
  public void cancelSearch() {
    currentKeyword = null;
    for (SearchableModule searchableModule : searchableModules) {
      searchableModule.cancelSearch();
    }
  }

  public void onModuleSearchComplete(final SearchableModule module, final String keyword,
                                     final List<?> results) {
    // The keyword is read once into a local, so a concurrent cancelSearch cannot null it between
    // the check and the compare.
    String currentKeyword = this.currentKeyword;
    if (currentKeyword != null && currentKeyword.equals(keyword) && tag == module.getAttachTag()) {
      Looper looper = Looper.myLooper();
      // Completions from a thread other than the main one are posted, and the listener is read
      // when the post runs, so a listener removed in between receives nothing.
      if (Looper.getMainLooper() != looper) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (searchListener != null) {
              searchListener.onModuleSearchComplete(module, keyword, results);
            }
          }
        });
      } else {
        // The listener is copied to a local, so it cannot turn null between the check and the
        // call.
        SearchListener searchListener = this.searchListener;
        if (searchListener != null) {
          searchListener.onModuleSearchComplete(module, keyword, results);
        }
      }
      // The count drops on the calling thread for each accepted completion. With six modules, the
      // sixth accepted completion fires onAllModulesSearchComplete and rearms the latch for the
      // next keyword; off the main thread it is posted too, so it follows the last results.
      countDownLatch.countDown();
      if (countDownLatch.getCount() == 0) {
        if (Looper.getMainLooper() != looper) {
          handler.post(() -> onAllModuleSearchComplete(keyword));
        } else {
          onAllModuleSearchComplete(keyword);
        }
        countDownLatch = new CountDownLatch(searchableModulesSize);
      }
    }
  }

  public void onAllModuleSearchComplete(final String keyword) {
    SearchListener searchListener = this.searchListener;
    if (searchListener != null) {
      searchListener.onAllModulesSearchComplete(keyword);
    }
  }

  /**
   * Sub-search starts, result updates and removals are forwarded at once on the calling thread,
   * without the keyword and tag checks that completions go through.
   */
  public void startSubSearch(SearchableModule searchableModule, SearchableModule subSearchModule, String keyword) {
    SearchListener searchListener = this.searchListener;
    if (searchListener != null) {
      searchListener.onStartSubSearch(searchableModule, subSearchModule, keyword);
    }
  }

  public void onSearchResultUpdate(SearchableModule searchModule) {
    SearchListener searchListener = this.searchListener;
    if (searchListener != null) {
      searchListener.onModuleSearchResultUpdate(searchModule);
    }
  }

  public void onSearchResultItemRemoved(SearchableModule searchModule, Object item) {
    SearchListener searchListener = this.searchListener;
    if (searchListener != null) {
      searchListener.onModuleSearchResultRemoved(searchModule, item);
    }
  }

  /**
   * The last setup's tag, which a module's getAttachTag must equal for its completions to count.
   */
  public long getAttachTag() {
    return tag;
  }

}
