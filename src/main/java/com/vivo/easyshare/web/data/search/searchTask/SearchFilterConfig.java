/*
 * Turns the web_search_filter XML resource into SearchFilter groups, each pairing a base path with
 * a list of allowed paths. parseFilters walks the pull parser: a black or appCloneBlack tag closes
 * the current group and opens a new one under the internal storage root or the clone root, and
 * white or appCloneWhite tags add paths to the open group. For example, black A, white x, black B,
 * white y yields (root/A, [root/x]) and (root/B, [root/y]). getFilters parses once and then serves
 * the static cache.
 */
package com.vivo.easyshare.web.data.search.searchTask;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.util.StorageManagerUtil;

import org.xmlpull.v1.XmlPullParser;

import app.util.CloneUserUtil;
import app.util.FilePathResolver;
import app.webshare.ShareApi;
import search2.SearchFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFilterConfig {
    /**
     * Resolved when the class loads, so ShareApi must already have an app context by then.
     */
    private static Context appContext = ShareApi.getAppContext().getApplicationContext();
    private static boolean loaded = false;
    private static ArrayList<SearchFilter> cachedFilters = null;

    public static ArrayList<SearchFilter> parseFilters() {
        XmlResourceParser parser = appContext.getResources().getXml(R.xml.web_search_filter);
        ArrayList<SearchFilter> filters = new ArrayList<SearchFilter>();
        // Holds only the internal storage path, the root list that FilePathResolver expands
        // entries against when they contain the web_category_app_configure_str_common string.
        List<String> externalStorages = new ArrayList<>();
        externalStorages.add(StorageManagerUtil.getInternalStoragePath(ShareApi.getAppContext().getApplicationContext()));
        ArrayList<String> paths = new ArrayList<>();
        // Counts the groups opened so far; path and paths always belong to the group opened last.
        int groupCount = 0;
        String path = null;
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("white".equals(name)) {
                            // nextText consumes the element text and leaves the parser on its end
                            // tag, which parser.next() at the bottom of the loop steps past.
                            String storageId = parser.getAttributeValue(1);
                            String relPath = parser.nextText();
                            if (relPath != null) {
                                // Plain entries are joined to the internal storage root, so
                                // relPath a/b gives root/a/b. Entries containing the common string
                                // are expanded instead, and a null result adds nothing.
                                if (!relPath.contains(appContext.getString(R.string.web_category_app_configure_str_common))) {
                                    String whitePath = StorageManagerUtil.getInternalStoragePath(ShareApi.getAppContext().getApplicationContext()) + File.separator + relPath;
                                    paths.add(whitePath);
                                } else {
                                    List<String> allCanonicalPaths = FilePathResolver.resolvePaths(externalStorages, relPath);
                                    if(allCanonicalPaths != null){
                                        paths.addAll(allCanonicalPaths);
                                    }
                                }
                            }
                        } else if (TextUtils.equals("black", name)) {
                            // The open group is stored before a new one starts; white entries seen
                            // before the first black-type tag are dropped here because groupCount
                            // is still 0.
                            if (groupCount >= 1) {
                                filters.add(new SearchFilter(path, paths));
                            }
                            paths = new ArrayList<>();
                            String storageId = parser.getAttributeValue(1);
                            // The group's base path is attribute 1 of the tag, joined to the
                            // internal storage root.
                            path = StorageManagerUtil.getInternalStoragePath(ShareApi.getAppContext().getApplicationContext()) + File.separator + storageId;
                            groupCount++;
                        } else if (TextUtils.equals("appCloneBlack", name)) {
                            if (groupCount >= 1) {
                                filters.add(new SearchFilter(path, paths));
                            }
                            paths = new ArrayList<>();
                            String storageId = parser.getAttributeValue(1);
                            // Works like a black tag, but the base path sits under the clone root.
                            path = CloneUserUtil.getCloneRootPath() + File.separator + storageId;
                            groupCount++;
                        } else if ("appCloneWhite".equals(name)) {
                            String storageId = parser.getAttributeValue(1);
                            String relPath = parser.nextText();
                            if (relPath != null) {
                                if (!relPath.contains(appContext.getString(R.string.web_category_app_configure_str_common))) {
                                    // Clone white entries are joined to the clone root, while
                                    // common-string entries still resolve against internal
                                    // storage.
                                    String whitePath = CloneUserUtil.getCloneRootPath() + File.separator + relPath;
                                    paths.add(whitePath);
                                } else {
                                    List<String> allCanonicalPaths = FilePathResolver.resolvePaths(externalStorages, relPath);
                                    if(allCanonicalPaths != null){
                                        paths.addAll(allCanonicalPaths);
                                    }
                                }
                            }
                        }
                        break;
                }
                parser.next();
            }
            // No later tag closes the last open group, so it is stored here; an exception before
            // this point loses that group while the earlier groups are still returned.
            if (groupCount >= 1){
                filters.add(new SearchFilter(path, paths));
            }                // 完成解析
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        // Set even when parsing failed, so getFilters does not retry.
        loaded = true;
        return filters;
    }

    public static ArrayList<SearchFilter> getFilters() {
        if (!loaded) {
            loadFilters();
        }
        return cachedFilters;
    }

    private static void loadFilters() {
        // The cache list is created on first use, and the parsed filters are appended to it.
        if (cachedFilters == null) {
            cachedFilters = new ArrayList<>();
        }
        ArrayList<SearchFilter> filters = parseFilters();
        if (filters != null) {
            cachedFilters.addAll(filters);
        }
    }
}
