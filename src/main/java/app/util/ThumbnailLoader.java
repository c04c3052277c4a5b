/*
 * Binds a preview image for one shared file into an ImageView with Glide, choosing the source from
 * the compound extension of the file's display name. Documents and images load the file's content
 * URI as a bitmap, APK files load an icon bitmap fetched through FileUtils, and other known types
 * load a bundled type icon; anything else gets a generic unknown-file icon. One shared instance
 * serves all callers and holds no fields.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.easyshare.web.R;

import app.media.FileInfo2;
import app.webshare.ShareApi;
import app.scroll.ScrollUtils;

public class ThumbnailLoader {

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static final ThumbnailLoader instance = new ThumbnailLoader();

    public static ThumbnailLoader getInstance() {
        return instance;
    }

    /**
     * Every request uses the application context, so Glide ties it to the application's lifecycle
     * rather than to an activity or fragment.
     */
    public void bindThumbnail(ImageView preview, FileInfo2 info) {
        RequestOptions requestOptions = null;
        Context context = ShareApi.getAppContext().getApplicationContext();
        RequestOptions errorRequestOptions = new RequestOptions().centerCrop();
        // Bitmaps for documents and images are requested at 200 by 200 px, since override with one
        // argument sets both width and height, then centre-cropped and given 10 dp rounded
        // corners.
        int defaultTransformResolution = 200;

        // The tests below run in order and the first match decides the source; the generic archive
        // test comes after the 7z, zip and rar tests.
        String extension = FileUtils.getCompoundExtension(info.displayName);
        RequestBuilder<?> request;
        if (FileUtils.isDocumentPath(extension)) {
            request = Glide.with(context).asBitmap().apply(new RequestOptions().placeholder(R.drawable.web_image_file).override(defaultTransformResolution).transforms(new CenterCrop(), new RoundedCorners(ScrollUtils.dpToPx(context, 10)))).load(Uri.parse(info.uri));
        } else if (FileUtils.isImagePath(extension)) {
            request = Glide.with(context).asBitmap().apply(new RequestOptions().placeholder(R.drawable.web_video_file).override(defaultTransformResolution).transforms(new CenterCrop(), new RoundedCorners(ScrollUtils.dpToPx(context, 10)))).load(Uri.parse(info.uri));
        } else if (FileUtils.isAudioFile(extension)) {
            request = Glide.with(context).load(R.drawable.web_vivoshare_audio).apply(errorRequestOptions);
        } else if (FileUtils.isVcfExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_vivoshare_contact).apply(errorRequestOptions);
        } else if (FileUtils.isXlsExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_xls_file).apply(errorRequestOptions);
        } else if (FileUtils.isDocExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_doc_file).apply(errorRequestOptions);
        } else if (FileUtils.isPptExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_ppt_file).apply(errorRequestOptions);
        } else if (FileUtils.isPdfExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_pdf_file).apply(errorRequestOptions);
        } else if (FileUtils.isApkExtension(extension)) {
            Bitmap bitmap = FileUtils.getApkIconFromSystemDesktop(ShareApi.getAppContext().getApplicationContext(), info.location);
            //平板上调整apk图标的显示尺寸
            if(DeviceTypeUtils.isTablet() && bitmap != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)preview.getLayoutParams();
                params.width = ScrollUtils.dpToPx(context, 62);
                params.height = ScrollUtils.dpToPx(context, 62);
                params.setMarginStart(ScrollUtils.dpToPx(context, 34));
                params.topMargin = ScrollUtils.dpToPx(context, 11);
                params.bottomMargin = ScrollUtils.dpToPx(context, 41);
                preview.setLayoutParams(params);
            }
            // The APK icon bitmap itself is the Glide model, with the APK placeholder shown while
            // it loads.
            requestOptions = new RequestOptions().placeholder(R.drawable.web_apk_file).centerCrop().transforms(new CenterCrop(), new RoundedCorners(ScrollUtils.dpToPx(context, 10)));
            request = Glide.with(context).load(bitmap).apply(requestOptions);
        } else if (FileUtils.isSevenZipExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_7z_file).apply(errorRequestOptions);
        } else if (FileUtils.isZipExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_zip_file).apply(errorRequestOptions);
        } else if (FileUtils.isRarExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_rar_file).apply(errorRequestOptions);
        } else if (FileUtils.isArchiveExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_compress_file).apply(errorRequestOptions);
        } else if (FileUtils.isTxtExtension(extension)) {
            request = Glide.with(context).load(R.drawable.web_txt_file).apply(errorRequestOptions);
        } else {
            request = Glide.with(context).load(R.drawable.web_unknown_file).apply(errorRequestOptions);
        }
        // Starts the chosen request into the preview; Glide also clears any earlier request made
        // for that view.
        request.into(preview);
    }

}
