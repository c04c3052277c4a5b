package app.media2;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Info;

/**
 * Implementations build their result on each call. PhotoHandler also keeps state between calls.
 */
public interface InfoHandler<T extends Info> {
	/**
	 * 查询分类信息
	 *
	 * @param sortType   排序方式
	 * @param path       文件路径
	 * @param nameFilter 文件名筛选关键字
	 * @return 分类查询结果
	 */
	T load(int sortType, String path, String nameFilter);
}
