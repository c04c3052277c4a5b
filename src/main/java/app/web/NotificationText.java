/*
 * Builds localized notification strings from app resources. fileTypeText turns a type code and a
 * count into a plural phrase, and the other helpers wrap that phrase into uploading or result
 * messages. The result helpers choose their wording from whether the success count, the failure
 * count or both are positive.
 */
package app.web;

import com.vivo.easyshare.web.R;

import app.webshare.ShareApi;

public class NotificationText {

    /**
     * Type codes 1 to 4 each select their own plural resource. Any other code, including the mixed
     * type 7 from the download manager, falls back to the generic file wording. The count both
     * picks the plural form and fills the format argument.
     */
    protected static String fileTypeText(int count, int type) {
        String ret = null;
        switch (type) {
            case 1:
                ret = ShareApi.getAppContext().getResources().getQuantityString(R.plurals.web_image_type, count, count);
                break;
            case 2:
                ret = ShareApi.getAppContext().getResources().getQuantityString(R.plurals.web_doc_type, count, count);
                break;
            case 3:
                ret = ShareApi.getAppContext().getResources().getQuantityString(R.plurals.web_video_type, count, count);
                break;
            case 4:
                ret = ShareApi.getAppContext().getResources().getQuantityString(R.plurals.web_audio_type, count, count);
                break;
            default:
                ret = ShareApi.getAppContext().getResources().getQuantityString(R.plurals.web_file_type, count, count);
        }
        return ret;
    }

    protected static String uploadingText(int count, int type) {
        return ShareApi.getAppContext().getResources().getString(R.string.web_notification_uploading_file, fileTypeText(count, type));
    }

    protected static String uploadResultText(int success, int failed, int type) {
        String result;
        // With a mixed outcome the plural form follows the failed count, while the success count
        // becomes a typed phrase. For example, 3 succeeded and 1 failed gives the phrase for 3
        // files together with the singular form for 1 failure.
        if (success > 0 && failed > 0) {
            result = ShareApi.getAppContext().getResources()
                    .getQuantityString(R.plurals.web_notification_upload_file_success_and_failed,
                            failed,
                            fileTypeText(success, type),
                            failed);
        } else if (success > 0) {
            result = ShareApi.getAppContext().getResources().getString(R.string.web_notification_upload_file_success, fileTypeText(success, type));
        } else {
            result = ShareApi.getAppContext().getResources().getString(R.string.web_notification_upload_file_failed, fileTypeText(failed, type));
        }
        return result;
    }

    protected static String sendResultText(int success, int failed) {
        String result;
        if (success > 0 && failed > 0) {
            result = ShareApi.getAppContext().getResources().getString(R.string.web_notification_send_complete);
        } else if (success > 0) {
            result = ShareApi.getAppContext().getResources().getString(R.string.web_notification_send_success);
        } else {
            result = ShareApi.getAppContext().getResources().getString(R.string.web_notification_send_failed);
        }
        return result;
    }
}
