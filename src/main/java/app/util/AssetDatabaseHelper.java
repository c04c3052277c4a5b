/*
 * Keeps the app's SQLite database in the app's databases directory in step with a copy shipped in
 * assets under db/. Creating a helper runs checkDatabase at once. A missing database file is
 * copied in, and an existing one is replaced only when its stored user_version is above zero and
 * below the number read from the asset version file. getInstance keeps one shared helper built on
 * the application context, so the first call may copy the file on the calling thread.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.webshare.ShareApi;

public class AssetDatabaseHelper {

    /**
     * Both versions stay 0 unless checkDatabase reaches its else branch, and each read method also
     * returns 0 on any failure.
     */
    private int localVersion = 0;
    private int assetVersion =0;
    private Context context;
    private static AssetDatabaseHelper instance;
    private final String databaseName = "app_dir_name.db";
    private final String versionFileName = "assert_database_version.txt";
    private final String assetVersionKey = "assert_database_version";
    private final String versionPrefix = "user_version=";

    public AssetDatabaseHelper(Context context){
        this.context = context;
        checkDatabase();
    }

    /**
     * 执行shell脚本
     *
     */
    private void execShell(String cmd) {
        // Runs the command through sh -c, so the shell expands wildcards in it. The call blocks
        // until the process exits, and failures are only printed.
        String[] cmds = new String[]{"sh", "-c", cmd};
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmds);
            process.waitFor();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 读取assets/db/assert_database_version.txt 文件中的版本号
     */
    private int readAssetVersion(){
        int version = 0;
        try {
            InputStream inputStream = this.context.getAssets().open("db/"+versionFileName);
            String versionStr = readStream(inputStream);
            // Lines are joined with no separator and then the prefix is stripped, so a file
            // holding user_version=3 gives 3. A missing file, or text that is not a plain integer,
            // gives 0.
            version = Integer.parseInt(versionStr.replace(versionPrefix,""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    private String readStream(InputStream is) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        String result = "";
        try {
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            StringBuffer bs = new StringBuffer();
            while ((result = br.readLine()) != null) {
                bs.append(result);
            }
            result = bs.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (isr != null) isr.close();
                if (br != null) br.close();
            } catch (Exception e) {
                e.printStackTrace();// 输出前面的异常栈轨迹
            }
        }

        return result;
    }

    public synchronized static AssetDatabaseHelper getInstance()
    {
        if (instance == null)
        {
            instance = new AssetDatabaseHelper(ShareApi.getAppContext().getApplicationContext());
        }
        return instance;
    }

    /**
     * 读取系统数据库版本号
     */
    private int readLocalVersion(){
        int version = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            File databaseFile = context.getDatabasePath(databaseName);
            sqLiteDatabase = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            version = sqLiteDatabase.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(sqLiteDatabase !=null){
                sqLiteDatabase.close();
            }
        }
        return version;
    }

    /**
     * 检查系统数据库版本号
     */
    private void checkDatabase(){
        if(!context.getDatabasePath(databaseName).exists()){
            copyFromAssets();
        }else {
            localVersion = readLocalVersion();
            assetVersion = readAssetVersion();
            LogUtils.logDebugWithTag("InitializeAppName", "localDatabasesVersion = " + localVersion);
            LogUtils.logDebugWithTag("InitializeAppName", "assetDatabasesVersion = " + assetVersion);
            // Example: local 2 and asset 3 copies, while local 3 and asset 3 does not. Local 0,
            // which is also what a failed read gives, never copies, whatever the asset says.
            if(localVersion <assetVersion && localVersion > 0){
                copyFromAssets();
            }
        }
    }

    /**
     * Returns false if any step throws, and the partial file is then removed so a later check copies again.
     */
    public boolean copyFromAssets() {

        InputStream ins = null;
        FileOutputStream fos = null;
        boolean success = false;
        try {

            File dstFile = context.getDatabasePath(databaseName);
            // When the database already exists, the shell command removes every file in the
            // databases directory whose name starts with app_dir_name, the database itself
            // included, before the fresh copy is written.
            if (dstFile.exists()) {
                // remove the old one
                execShell("rm " + context.getDatabasePath("app_dir_name*").getAbsolutePath());
            } else if (!dstFile.getParentFile().exists()) {
                // create parent directory
                dstFile.getParentFile().mkdir();
            }

            ins = context.getAssets().open("db/"+databaseName);
            fos = new FileOutputStream(dstFile.getAbsolutePath());
            final byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes just
            // the bytes read into the 1024-byte buffer.
            for (int count = ins.read(buffer); count > 0; count = ins.read(buffer)) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (ins != null){
                    ins.close();
                }

                if (fos != null){
                    fos.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (!success) context.getDatabasePath(databaseName).delete();
        return success;
    }

    public String getDatabaseName(){
        return databaseName;
    }
}
