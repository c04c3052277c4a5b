package com.vivo.easyshare.web.data.search.searchTask;

/**
 * 本地存储查询接口
 *
 * @param <T> 查询关键字类型
 * @param <E> 对应在本地文件中查询的数据类型
 */

public interface Searcher<T, E> {

    /**
     * Implementations may return null. FileSearchTask does so for an empty key or a failed
     * searcher.
     */
    E search(T key);
}
