/*
 * Supplies the list of search modules for the search center, in the order they are added. Staff,
 * group and conversation modules are always included, and position, organization and app modules
 * are added only when the current user's cached staff info is not a visitor.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import cn.edu.calvedex.nahang.ui.widget.searchx.modules.AppSearchModule;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.ConversationSearchModule;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.GroupSearchModule;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.OrganizationSearchModule;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.PositionSearchModule;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.StaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

public class SearchCenterFragment extends BaseSearchCenterFragment {

  public SearchCenterFragment() {
    super();
  }

  @Override
  protected List<SearchableModule> onResolveSearchableModules() {
    List<SearchableModule> searchableModules = new ArrayList<>();
    searchableModules.add(new StaffSearchModule());
    // The user type is read from the cached staff info each time the modules are resolved.
    UserType userType = CacheTask.getInstance().getMyStaffInfo().getUserType();
    // A visitor gets three modules (staff, group, conversation), and any other user type gets six,
    // in the order staff, position, organization, app, group, conversation.
    if (userType != UserType.VISITOR) {
      searchableModules.add(new PositionSearchModule());
      searchableModules.add(new OrganizationSearchModule());
      searchableModules.add(new AppSearchModule());
    }
    searchableModules.add(new GroupSearchModule());
    searchableModules.add(new ConversationSearchModule());
    return searchableModules;
  }
}
