package app.util;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件绝对路径形成,业务层使用
 *
 */
public class FilePathResolver {

    /**
     * Holds directory listings keyed by path. Nothing here removes entries, so a directory listed
     * once is not reread, while empty or failed listings are not stored.
     */
    private static HashMap<String, File[]> fileCache = new HashMap<>();

    /**
     * 遍历路径从前面集合中获取带判断的文件路径
     * 以特殊前缀字符开头的路径段按正则表达式（忽略大小写）匹配目录下的文件名
     *
     * @param publicPaths 当前可路径集合 肯定是全路径
     * @param subPath  相对路径
     * @return 匹配到的路径集合，某一段没有匹配时返回 null
     */
    public static List<String> resolvePaths(List<String> publicPaths, String subPath) {
        List<String> pathFinder = new LinkedList<>();
        if (publicPaths == null) {
            return null;
        }

        if (publicPaths.size() == 0) {
            return null;
        }

        // subPath must be non-empty, and a leading separator makes the call return null.
        if (File.separatorChar == subPath.charAt(0)) {
            //在java.io包中定义的分隔符string形式, 用separatorChar: char形式表示
            return null;
        }

        for (int i = 0, size = publicPaths.size(); i < size; i++) {
            pathFinder.add(publicPaths.get(i));
        }

        int currentItemSize = 0;
        String[] subPathItem = subPath.split(File.separator);
        for (String subpath : subPathItem) {

            currentItemSize = pathFinder.size();
            int ret = 0;
            if ('\u534d' != subpath.charAt(0)) {
                ret += appendExistingPath(subpath, pathFinder);
            } else {
                subpath = subpath.substring(1, subpath.length());
                ret = matchFilesByPattern(subpath, pathFinder);
            }

            // Example: with bases /a and /b and segment x, /a/x and /b/x are appended if they
            // exist. The two bases are then removed from the front, leaving only the new paths,
            // and if neither exists the whole call returns null.
            for (int i = 0; i < currentItemSize; i++) {
                pathFinder.remove(0);
            }

            if (0 == ret) {
                return null;
            }
        }

        return pathFinder;
    }

    private static int appendExistingPath(String subpath, List<String> pathFinder) {
        int ret = 0;
        int currentSize = pathFinder.size();
        for (int i = 0; i < currentSize; i++) {
            String path = pathFinder.get(i) + File.separator + subpath;
            File file = new File(path);
            if (file.exists()) {
                pathFinder.add(pathFinder.get(i) + File.separator + subpath);
                ret++;
            }
        }
        return ret;
    }

    private static int matchFilesByPattern(String subpath, List<String> pathFinder) {
        int ret = 0;
        int basePathSize = pathFinder.size();
        for (int i = 0; i < basePathSize; i++) {
            File directory = new File(pathFinder.get(i));
            if (directory.exists()) {
                File[] files = null;
                String directoryPath = pathFinder.get(i);
                if (null != fileCache.get(directoryPath)) {
                    files = fileCache.get(directoryPath);
                } else {
                    files = directory.listFiles();
                    if (null == files || 0 == files.length) {
                        continue;
                    } else {
                        fileCache.put(directoryPath, files);
                    }
                }

                Pattern pattern = Pattern.compile(subpath, Pattern.CASE_INSENSITIVE);
                if (null != files) {
                    Matcher matcher;
                    for (File tempFile : files) {
                        matcher = pattern.matcher(tempFile.getName());
                        // matches() needs the whole file name to fit the pattern, with case
                        // ignored, and each match adds its absolute path.
                        if (matcher.matches()) {
                            pathFinder.add(tempFile.getAbsolutePath());
                            ret++;
                        }
                    }
                }
            }
        }

        return ret;
    }
}
