/*
 * Gson model of the app list reply. type2 holds a list of groups, each group a list of apps, and
 * each app its id, name, description, logo address and home page address. Gson fills the fields by
 * their names, so each name must equal its JSON key, and any of them stays null when its key is
 * absent.
 */
package cn.edu.calvedex.nahang.ui.utils;

import java.util.List;

/**
 * The reply of /api/apps/all: the OA apps, in groups under type2.
 */
public class OAWebAppBean {
    private Type2Bean type2;

    public Type2Bean getType2() {
        return type2;
    }

    public static class Type2Bean {
        /**
         * A missing "types" key leaves null here, not an empty list.
         */
        private List<TypesBean> types;

        public List<TypesBean> getTypes() {
            return types;
        }

        public static class TypesBean {
            private List<AppsBean> apps;

            public List<AppsBean> getApps() {
                return apps;
            }

            public static class AppsBean {
                private String id;
                private String name;
                private String description;
                /**
                 * Field names are in snake_case because they must equal the reply keys "logo_url"
                 * and "home_page_url"; renaming them stops Gson from filling them.
                 */
                private String logo_url;
                private String home_page_url;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getDescription() {
                    return description;
                }

                public String getLogo_url() {
                    return logo_url;
                }

                public String getHome_page_url() {
                    return home_page_url;
                }
            }
        }
    }
}
