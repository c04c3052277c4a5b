/*
 * Keeps two process-wide lookup tables for gallery folders on the device's storage roots. One maps
 * folder paths to display names: loadNames reads a name table and an album-id list from bundled
 * XML assets, joins each album id onto the primary, secondary and clone roots, and stores the name
 * under each joined path. translateName and containsName trigger that load once through
 * ensureLoaded and then look paths up. The other is a set of static int fields holding
 * case-insensitive hashes of known camera, screenshot and other folder paths, filled lazily by
 * initPathHashes, which categorizeFolder compares a bucket id against.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vivo.easyshare.web.util.StorageManagerUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.webshare.ShareApi;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GalleryPathTable {
	/**
	 * Each of these fields holds -1 until initPathHashes assigns hashOf of a storage root joined
	 * with a fixed folder name; primaryRoot doubles as the not-yet-computed marker.
	 */
	public static int primaryRoot = -1;
	public static int secondaryRoot = -1;
	public static int primaryCameraDir = -1;
	public static int primaryCameraNew = -1;
	public static int secondaryCameraDir = -1;
	public static int secondaryCameraNew = -1;
	public static int primaryCameraChild = -1;
	public static int secondaryCameraChild = -1;
	public static int primaryDcimCameraChild = -1;
	public static int secondaryDcimCameraChild = -1;
	public static int primaryCollageCn = -1;
	public static int primaryCollageDir = -1;
	public static int primaryViewerDir = -1;
	public static int primaryViewerAlt = -1;
	public static int primaryDownloadMmsCn = -1;
	public static int secondaryDownloadMmsCn = -1;
	public static int primaryDcimCamera = -1;
	public static int secondaryDcimCamera = -1;
	public static int secondaryDcimCameraNew = -1;
	public static int primaryDcimCameraNew = -1;
	public static int primaryDownloadMms = -1;
	public static int secondaryDownloadMms = -1;
	public static int primaryScreenshotCn = -1;
	public static int secondaryScreenshotCn = -1;
	public static int primaryDcimScreenshots = -1;
	public static int secondaryDcimScreenshots = -1;
	public static int primaryScreenshotNewDir = -1;
	public static int secondaryScreenshotNewDir = -1;
	public static int primaryScreenshotDir = -1;
	public static int secondaryScreenshotDir = -1;
	public static int primaryScreenshotNew = -1;
	public static int secondaryScreenshotNew = -1;
	public static int primaryMvDir = -1;
	public static int primaryMvNew = -1;
	public static int primaryPhotoMovie = -1;
	public static int primaryPhotoMovieNew = -1;
	public static int primaryNotesCn = -1;
	public static int primaryNotesDir = -1;

	/**
	 * Set by ensureLoaded after the first loadNames call, whether or not the assets parsed; it is
	 * what stops translateName and containsName from loading again.
	 */
	private static boolean loaded;
	/**
	 * Folder path to display name, replaced with a fresh map at the start of loadNames and read
	 * through lowercased keys. Album ids missing from the name table are stored with an empty
	 * string, so a present key with an empty value differs from an absent path.
	 */
	private static ConcurrentHashMap<String, String> cnNames;

	/**
	 * Case-insensitive hash: for example "/Sd/DCIM" and "/sd/dcim" give the same value. A null
	 * path gives -1, the same value the hash fields hold before initialisation.
	 */
	public static int hashOf(String path) {
		if (path == null) {
			return -1;
		}
		return path.toLowerCase().hashCode();
	}
	
	/**
	 * Loads the tables through the application context from ShareApi if needed, then looks up the
	 * lowercased path. It returns null for a null path or an unknown path, and an empty string for
	 * a known folder with no name.
	 */
	public static String translateName(String path) {
		if (!loaded) {
			Context context = ShareApi.getAppContext().getApplicationContext();
			ensureLoaded(context);
		}
		
		String result = null;
		if (path != null) {
			if (cnNames != null) {
				result = cnNames.get(path.toLowerCase());
			}
		}
		return result;
	}

	/**
	 * Runs in two passes: first the name table, keyed by lowercased id, then the album list, each
	 * entry of which is turned into keys under every available storage root. Failures in either
	 * pass are printed and swallowed, leaving cnNames with whatever was stored so far.
	 */
	private static void loadNames(Context context) {
		AssetManager am = context.getAssets();
		cnNames = new ConcurrentHashMap<String, String>();
		// Starts as an empty map, so the second pass still runs with empty names when the name
		// asset cannot be opened; a null from parseCnNames is handled by the flag below.
		ConcurrentHashMap<String, String> tempCnNames = new ConcurrentHashMap<String, String>();
		// 应先解析cnname,得到全部中文名
		//获取简单的名称在cnname里
		InputStream inCnName = null;
		try {
			inCnName = am.open("settings/cnname.xml");
			if (inCnName != null) {
				tempCnNames = parseCnNames(inCnName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			FileUtils.closeQuietly(inCnName);
		}
		// False only when parseCnNames returned null after a parse failure; it guards the lookup
		// below against a null map.
		boolean parseIdListResult = (tempCnNames != null);
		//再获取以id为名称的文件夹，通过id在cnname里取到中文名
		InputStream input = null;
		try {
			input = am.open("settings/com.vivo.filemanager.gallery.xml");
			if (input != null && cnNames != null) {
				//获取以数字为id文件夹名
				ArrayList<String> albumList = parseAlbumList(input, 0);
				if (albumList != null) {
					for (int i = 0; i < albumList.size(); i++) {
						String namePrefix = albumList.get(i).toLowerCase();
						//从cnname中取到文件夹对应的中文名
						String result = null;
						if (parseIdListResult) {
							result = tempCnNames.get(namePrefix);
						}
						// An album id missing from the name table still gets a key, with an empty
						// name.
						if (result == null) {
							result = "";
						}
						//内置存储路径下的名称
						String primaryPath = StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext()
							.getApplicationContext());
						// Each root is skipped when its path is null or empty, so a device without
						// a secondary root only gets primary and clone keys.
						if (!TextUtils.isEmpty(primaryPath)) {
							// Root and id are joined with a separator. For example, "/sd" and
							// "12" give "/sd/12".
							String item = primaryPath + "/" + namePrefix;
							cnNames.put(item, result);
						}
						//SD卡路径下的名称
						String secondaryPath = StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext()
										.getApplicationContext());
						if (!TextUtils.isEmpty(secondaryPath)) {
							// The secondary and clone keys are lowercased as a whole, to match the
							// lowercased lookups in translateName and containsName.
							String item = (secondaryPath + "/" + namePrefix).toLowerCase();
							cnNames.put(item, result);
						}
						//其他路径下的名称
						String otherPath = CloneUserUtil.getCloneRootPath();
						if (!TextUtils.isEmpty(otherPath)) {
							String item = (otherPath + "/" + namePrefix).toLowerCase();
							cnNames.put(item, result);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(input);
		}
	}

	/**
	 * Returns the parent of path, or null when path ends with the separator or has none. With '/'
	 * as separator, "/sdcard/DCIM" has its last slash at 7, which is not the first one, so the
	 * result is "/sdcard". For "/sdcard" the only slash is at 0 and starts the path, so it is kept
	 * and the result is "/". path must not be null, since its length is read first.
	 */
	public static String parentPath(String path) {
		int len = path.length();
		int one = 0;
		// The drive-letter branch applies only where the separator is a backslash; there "C:x" has
		// no separator, so slash becomes 2 and the result is "C:".
		if ((File.separatorChar == '\\') && (len > 2) && (path.charAt(1) == ':')) {
			one = 2;
		}
		int slash = path.lastIndexOf(File.separatorChar);
		if ((slash == -1) && (one > 0)) {
			slash = one;
		}
		if ((slash != -1) && ((path.charAt(len - 1) != File.separatorChar))) {
			if ((path.indexOf(File.separatorChar) == slash) && (path.charAt(one) == File.separatorChar)) {
				return path.substring(0, slash + 1);
			}
			return path.substring(0, slash);
		}
		return null;
	}

	/**
	 * Computes every folder hash from the primary and secondary storage roots. categorizeFolder
	 * calls it before each comparison, so after the first run it only does the guard check.
	 */
	public static void initPathHashes() {
		// primaryRoot is the marker: if the primary storage path is null, hashOf gives -1 again
		// and the whole block runs again on the next call. A null secondary path does not stop
		// this; string concatenation then hashes text that begins with "null/".
		if (primaryRoot == -1) {
            primaryRoot=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext()));
            secondaryRoot=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext()));
            primaryCameraDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/相机");
            primaryCameraNew=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/相机/new photo");
            secondaryCameraDir=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/相机");
            secondaryCameraNew=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/相机/new photo");
            primaryDownloadMmsCn=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/下载/彩信");
            secondaryDownloadMmsCn=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/下载/彩信");
            primaryDcimCamera=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Camera");
            secondaryDcimCamera=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Camera");
            secondaryDcimCameraNew=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Camera/new photo");
            primaryDcimCameraNew=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Camera/new photo");
            primaryDownloadMms=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Download/MMS");
            secondaryDownloadMms=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Download/MMS");
            primaryScreenshotCn=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/截屏");
            secondaryScreenshotCn=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/截屏");
            primaryDcimScreenshots=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Screenshots");
            secondaryDcimScreenshots=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Screenshots");
            primaryScreenshotNewDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/截屏/new screenshot");
            secondaryScreenshotNewDir=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/截屏/new screenshot");
            primaryScreenshotDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Screenshot");
            secondaryScreenshotDir=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Screenshot");
            primaryScreenshotNew=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Screenshot/new screenshot");
            secondaryScreenshotNew=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Screenshot/new screenshot");
            primaryCameraChild=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/相机/child photo");
            secondaryCameraChild=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/相机/child photo");
            primaryDcimCameraChild=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Camera/child photo");
            secondaryDcimCameraChild=GalleryPathTable.hashOf(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/DCIM/Camera/child photo");
            primaryPhotoMovie=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/照片电影");
            primaryPhotoMovieNew=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/照片电影/new photomovie");
            primaryMvDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/MV");
            primaryMvNew=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/MV/new photomovie");
            primaryCollageCn=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/拼图");
            primaryCollageDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Collage");
            primaryViewerDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/阅图");
            primaryViewerAlt=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/阅图");
            primaryNotesCn=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/便签");
            primaryNotesDir=GalleryPathTable.hashOf(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())+"/Notes");		}
	}

	/**
	 * loaded is set after loadNames returns, also when it swallowed a parse error, so later calls
	 * never read the assets again.
	 */
	public static void ensureLoaded(Context context) {
		if (!loaded) {
			loadNames(context);
			loaded = true;
		}
	}

	/**
	 * Loads the tables with the given context if needed, then tests the lowercased path as a key.
	 * A null path gives false, and a known folder with an empty name still counts as present.
	 */
	public static boolean containsName(Context context, String path) {
		boolean res = false;
		ensureLoaded(context);
		ConcurrentHashMap<String, String> values = cnNames;
		if (path != null) {
			if (values.containsKey(path.toLowerCase())) {
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * Maps a bucket id to a folder category by comparing it with the precomputed hashes: 1 for the
	 * primary camera folders, 2 for the secondary camera folders, 4 for the primary screenshot
	 * folders plus the secondary DCIM/Screenshots, 5 for the other secondary screenshot folders,
	 * and -1 for anything else. For example, an id equal to hashOf of the primary root plus
	 * "/DCIM/Camera" gives 1. The id must be computed the way hashOf does for any of these to
	 * match.
	 */
	public static int categorizeFolder(int bucketId) {
		int category = -1;

		initPathHashes();
		if ((bucketId == GalleryPathTable.primaryCameraDir) || (bucketId == GalleryPathTable.primaryDcimCamera)) {
			category = 1;
		} else if ((bucketId == GalleryPathTable.secondaryCameraDir) || (bucketId == GalleryPathTable.secondaryDcimCamera)) {
			category = 2;
		} else if ((bucketId == GalleryPathTable.primaryScreenshotCn) || (bucketId == GalleryPathTable.primaryScreenshotDir)
				|| (bucketId == GalleryPathTable.primaryDcimScreenshots) || (bucketId == GalleryPathTable.secondaryDcimScreenshots)) {
			category = 4;
		} else if ((bucketId == GalleryPathTable.secondaryScreenshotCn) || (bucketId == GalleryPathTable.secondaryScreenshotDir)) {
			category = 5;
		}
		return category;
	}
	
	/**
	 * Pull-parses an album-list XML stream into a flat list of strings: the first attribute of an
	 * albumlists tag as a normalised integer, followed by the text of each item tag in document
	 * order. It returns null for a null stream, on any parse or number-format exception, or when
	 * id is at least the bundle id, so the bundle id must be greater than id.
	 */
	public static ArrayList<String> parseAlbumList (InputStream stream, int id) {
		if (stream == null) {
			return null;
		}
		ArrayList<String> albums = new ArrayList<String>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if ("albumlists".equals(nodeName)) {
						// The attribute is taken by position, not by name, so the bundle id must
						// be the tag's first attribute.
						String bundleid = parser.getAttributeValue(0);
						int bid = Integer.parseInt(bundleid);
						if (id >= bid) {
							return null;
						}
						albums.add(Integer.toString(bid));
					} else if ("item".equals(nodeName)) {
						// nextText reads the item's text and leaves the parser on its end tag, so
						// the next() below moves past the item.
						String path = parser.nextText();
						albums.add(path);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			return albums;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Pull-parses the name-table XML into a map from the lowercased first attribute of each item
	 * tag to that tag's text, plus a "version" entry from the cnstring tag. Exceptions give null;
	 * the declared Throwable lets errors that are not Exceptions reach the caller, which loadNames
	 * catches separately.
	 */
	public static ConcurrentHashMap<String,String> parseCnNames(InputStream stream) throws Throwable {

		if (stream == null) {
			return null;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");
			int eventType = parser.getEventType();
			
			ConcurrentHashMap<String,String> tempCn = new ConcurrentHashMap<String,String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if ("cnstring".equals(nodeName)) {
						String version = parser.getAttributeValue(0);
						// Parsing and printing again normalises the text, for example "007" is
						// stored as "7"; a value that is not a number throws, and the whole table
						// becomes null.
						int bid = Integer.parseInt(version);
						tempCn.put("version",Integer.toString(bid));
					} else if ("item".equals(nodeName)) {
						// Keys are lowercased so loadNames can look up album ids
						// case-insensitively; a repeated name keeps the text of the last item.
						String name = parser.getAttributeValue(0).toLowerCase();
						String cnName = parser.nextText();
						tempCn.put(name,cnName);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		return tempCn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
