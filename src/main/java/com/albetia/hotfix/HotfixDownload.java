/*
 * Runs the app's hot-update cycle. It picks the active manifest from the bundled assets or the
 * patch folder, and asks a version service whether a forced app upgrade or a newer patch exists.
 * Changed assets are downloaded into a download folder and then moved into the patch folder. The
 * intended order is CheckForceUpdate first, which loads the manifests and versionInfo, then
 * CheckHotfix and Update; StartCheck finishes a batch whose completion marker an earlier run left
 * behind. Download callbacks report through onAssetOK on the UI thread, and the final move runs on
 * a background thread. The shared state lives in progress, downing, localVersion, downloadVersion
 * and versionInfo.
 */
package com.albetia.hotfix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppUtils;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okhttp3.internal.io.FileSystem;
import org.cocos2dx.okio.BufferedSink;
import org.cocos2dx.okio.BufferedSource;
import org.cocos2dx.okio.Okio;
import org.json.JSONObject;

public class HotfixDownload {
    /**
     * Chunk size used by readBytesFromInputStream for each read from an asset stream.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Counters for the current download batch: null until Update starts one, and set back to null
     * once copyFilesToPatch has moved the files.
     */
    public Progress progress;
    public Activity context;

    /**
     * Both working folders sit under the app's internal files directory, e.g. ".../files" gives
     * ".../files/patch/" and ".../files/download/"; the trailing-slash check keeps the later
     * string concatenation correct.
     */
    public HotfixDownload(Activity act) {
        context = act;
        client = new OkHttpClient();
        patchPath = context.getFilesDir().getAbsolutePath();
        if (!patchPath.endsWith("/")) {
            patchPath = patchPath + "/";
        }
        // dlPath must be derived before patchPath is reassigned, because both start from the same
        // base path.
        dlPath = patchPath+"download/";
        patchPath = patchPath+"patch/";
        new File(patchPath).mkdir();
        new File(dlPath).mkdir();
        downing = false;
        Log.i("hotfix", "patch path:" + patchPath);
    }

    /**
     * Makes a synchronous HTTP request through getVersionInfo, so it blocks the calling thread
     * until the service answers or fails.
     */
    public CheckRes CheckForceUpdate() {
        getAssetConfig();

        Log.i("hotfix, serviceUrl = ", serviceUrl);

        // Manifests are loaded only on the first call; later calls refresh versionInfo alone.
        if (localVersion == null) {
            // The bundled manifest is the baseline; a patch manifest replaces it only when it is
            // not older, so a patch at 1.0.2 under a bundle at 1.0.3 is wiped.
            setLocalVersion(getAssetManifest());
            ProjectManifest manifest = getPatchManifest();
            if (manifest != null) {
                if (compareVersion(manifest.version, localVersion.version) < 0) {
                    clearPatchFolder();
                    manifest = null;
                }
            }
            if (manifest != null) {
                setLocalVersion(manifest);
            }

            // Manifest of a batch left in the download folder, used by CheckDownloadVersion to
            // decide whether those files can be reused.
            downloadVersion = getDownloadManifest();
        }

        versionInfo = getVersionInfo(serviceUrl);
        CheckRes res = new CheckRes();
        // A null versionInfo means the request or the JSON parse failed, and is reported as a
        // network error.
        if (versionInfo == null) {
            res.flag = false;
            res.netError = true;
        }
        else {
            res.netError = false;
            String appBuild = versionInfo.optString("appVersion");
            String appUrl = versionInfo.optString("appUrl");

            if (appBuild.isEmpty() || appBuild==null) {
                Log.i("appBuild", "version:");
                if (!versionInfo.has("version")) {
                    Log.i("appBuild", "version res:"+res);
                }
            }else{
                Log.i("appBuild", appBuild);
                // Kept in a static field so the force-update dialog can pass it to
                // AppActivity.applyUpdate later.
                forceURI = appUrl.isEmpty()||appUrl==null?"":appUrl;
                Log.i("forceURI", appUrl);
                int appBuildCode = AppActivity.appGetVersionCode();
                // appVersion is an integer compared with the installed version code, e.g. "12"
                // against 11 sets flag; a non-numeric value makes Integer.parseInt throw
                // NumberFormatException out of this method.
                res.flag = Integer.parseInt(appBuild) > appBuildCode;
                Log.i("appBuild", "res.flag:"+res.flag);
            }
        }
        return res;
    }

    /**
     * False while a download runs; true when a finished batch still awaits its move; otherwise
     * compares versions, e.g. server "1.2.10" against local "1.2.9" gives true because 10 > 9.
     */
    public boolean CheckHotfix() {
        if (downing) {
            return false;
        }
        if (progress != null && progress.finish) {
            return true;
        }
        if (versionInfo == null) {
            return false;
        }
        if (!versionInfo.has("version")) {
            return false;
        }
        return compareVersion(versionInfo.optString("version"), localVersion.version) > 0;
    }

    /**
     * True only when the download folder's manifest has exactly the server version; any other case
     * wipes the download folder so files of another version are never reused.
     */
    public boolean CheckDownloadVersion() {
        if (versionInfo == null) {
            return false;
        }
        if (!versionInfo.has("version")) {
            return false;
        }
        String s = versionInfo.optString("version");
        if (downloadVersion == null || compareVersion(s, downloadVersion.version) != 0) {
            clearDownloadFolder();
            return false;
        }
        return true;
    }

    /**
     * The download folder holds the finished batch's manifest together with its assets, so after
     * the move getPatchManifest reads the new version; clearing the download folder also removes
     * the marker file.
     */
    public void StartCheck() {
        if (readDownloadOk()) {
            Log.i("hotfix", "find hotfix download ok! move files to patch");
            if (moveFilesToPatch(null)) {
                clearDownloadFolder();
                setLocalVersion(getPatchManifest());
                cleanAllNoNeedFile(new File(patchPath));
                Log.i("hotfix", "StartCheck move files ok");
            }
        }
    }

    /**
     * Handles three states: a finished batch is moved, a running download only reports progress,
     * and otherwise a new batch is started.
     */
    public void Update() {
        if (progress != null && progress.finish ) {
            HotfixPanel.onHotfixProgress(progress.totalSize, progress.totalSize, progress.finishFile, progress.totalFile, false, progress.error);
            copyFilesToPatch();
        } else if (downing) {
            HotfixPanel.onHotfixProgress(0, 0, 0, 0, true, false);
        } else {
            downing = true;
            String url = versionInfo.optString("url");
            String appBuild = versionInfo.optString("appVersion");
            Log.i("hotfix, baseUrl", url);
            Log.i("hotfix, appBuild", appBuild);
            // Fetches the remote manifest synchronously from the base url given by the service.
            netVersion=getNetManifest(url+"/project.manifest");
            List<ProjectManifest.Asset> updateFiles = localVersion.diff(netVersion);
            if (updateFiles != null) {
                // Keeps only asset names that resolve inside dlPath, e.g. "res/a.png" is kept and
                // "../patch/x" is dropped.
                List<ProjectManifest.Asset> inFolder = new ArrayList<ProjectManifest.Asset>();
                for (ProjectManifest.Asset asset: updateFiles) {
                    if (isInsideDownloadFolder(asset.name)) {
                        inFolder.add(asset);
                    } else {
                        Log.e("hotfix", "skip asset outside download folder:" + asset.name);
                    }
                }
                updateFiles = inFolder;
            }
            // With nothing to fetch, downing is cleared here because onAssetOK will never run to
            // clear it.
            if (updateFiles == null || updateFiles.size() == 0) {
                HotfixPanel.onHotfixProgress(0, 0, 0, 0, true, false);
                downing = false;
                return;
            }
            // A folder for another version has just been wiped by CheckDownloadVersion, so the
            // remote manifest is written there to let a later run resume this batch.
            boolean versionOk = CheckDownloadVersion();
            if (! versionOk) {
                writeDownloadManifest();
            }
            // Totals are summed before any download starts, so the first progress report already
            // carries the full size and file count.
            progress = new Progress();
            for (ProjectManifest.Asset asset: updateFiles) {
                progress.totalSize += asset.size;
                progress.totalFile++;
            }
            HotfixPanel.onHotfixProgress(0, progress.totalSize, 0, progress.totalFile, false, false);
            for (ProjectManifest.Asset asset: updateFiles) {
                asset.url = url + "/" + asset.name;
                // Resume only when the folder's version matched: a file with exactly the expected
                // size counts as done without a request, and a size mismatch is deleted and
                // fetched again.
                if (versionOk) {
                    String path = dlPath + asset.name;
                    File f = new File(path);
                    if (f.exists()) {
                        if (f.length() == asset.size) {
                            this.onAssetOK(asset);
                            continue;
                        }
                        else {
                            Log.i("hotfix", "download file fail:" + asset.name);
                            f.delete();
                        }
                    }
                }
                // Asynchronous: the request is enqueued and DlCallBack receives this instance and
                // the asset.
                downloadAsset(asset);
            }
        }
    }

    /**
     * The dialog is built on the UI thread; its only button passes forceURI to
     * AppActivity.applyUpdate and then kills the app's own process.
     */
    public void OpenForceUpdateDlg(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("版本更新！");
                builder.setMessage("当前游戏版本过低，已停止服务，请前往相应渠道或应用商店更新为游戏最新版本，再重新进入本游戏，感谢您的支持和配合！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("forceURI","URLLLLLLL");
                        AppActivity.applyUpdate(forceURI);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the appended separator stops a sibling
     * such as "download2" from matching the "download" prefix; an IOException counts as outside.
     */
    private boolean isInsideDownloadFolder(String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(dlPath).getCanonicalPath() + File.separator;
            return new File(dlPath, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Splits on dots into integers, e.g. "1.2.10" gives [1, 2, 10]; null or "" gives null, and a
     * non-numeric segment throws NumberFormatException.
     */
    private int[] convertVersion(String version) {
        if (version == null || version.equals("")) {
            return null;
        }
        String[] versions = version.split("\\.");
        int[] result = new int[versions.length];
        for(int i = 0; i < versions.length; i++) {
            result[i] = Integer.parseInt(versions[i]);
        }
        return result;
    }

    /**
     * Compares segment by segment; when the shared prefix is equal, the longer version wins, e.g.
     * "1.2" against "1.2.0" gives difference -1, and -1 / 1 returns -1.
     */
    private int compareVersion(String version1, String version2){

        int[] intArray1 = convertVersion(version1);
        int[] intArray2 = convertVersion(version2);

        int minLength = Math.min(intArray1.length, intArray2.length);
        for(int i = 0; i < minLength; i++) {
            if(intArray1[i] > intArray2[i])
                return 1;
            else if(intArray1[i] < intArray2[i])
                return -1;
        }

        if(intArray1.length == intArray2.length)
            return 0;

        int difference = intArray1.length - intArray2.length;
        return difference / Math.abs(difference);
    }

    /**
     * Reads the manifest packaged in the APK's assets, decoded as UTF-8.
     */
    private ProjectManifest getAssetManifest() {
        String content = readAssetsAsString(context, "project.manifest", "UTF-8");
        return new ProjectManifest(content);
    }

    /**
     * Returns null on any failure, including a missing file or an exception from ProjectManifest.
     */
    private ProjectManifest getPatchManifest() {
        String file = patchPath + "project.manifest";
        try {
            Log.i("hotfix","read file " + file);
            BufferedSource bs = Okio.buffer(FileSystem.SYSTEM.source(new File(file)));
            String str = bs.readUtf8();
            bs.close();
            return new ProjectManifest(str);
        } catch (Exception e) {
            Log.e("hotfix", "Can not read file: " + e.toString());
            return null;
        }
    }

    /**
     * Same read as getPatchManifest, but for the manifest of a batch stored in the download
     * folder.
     */
    private ProjectManifest getDownloadManifest() {
        String file = dlPath + "project.manifest";
        try {
            Log.i("hotfix","read file " + file);
            BufferedSource bs = Okio.buffer(FileSystem.SYSTEM.source(new File(file)));
            String str = bs.readUtf8();
            bs.close();
            return new ProjectManifest(str);
        } catch (Exception e) {
            Log.e("hotfix", "Can not read file: " + e.toString());
            return null;
        }
    }

    /**
     * Saves the remote manifest's raw text and makes it downloadVersion; if the write fails,
     * downloadVersion keeps its old value.
     */
    private void writeDownloadManifest() {
        try {
            String file = dlPath + "project.manifest";
            Log.i("hotfix","write "+file);
            BufferedSink bs = Okio.buffer(Okio.sink(new File(file)));
            bs.writeUtf8(netVersion.rawData);
            bs.close();
            downloadVersion = netVersion;
        } catch (IOException e) {
            Log.e("hotfix", "File write failed: " + e.toString());
        }
    }

    /**
     * Synchronous GET; a non-2xx response or any exception gives null.
     */
    public ProjectManifest getNetManifest(String url){
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String str=response.body().string();
                return new ProjectManifest(str);
            }
            response.close();
        }catch (Exception e){
            Log.e("hotfix","getNetManifest e");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The service URL can be overridden through a JVM system property; otherwise the built-in
     * default is used.
     */
    public void getAssetConfig() {
        serviceUrl = System.getProperty("hotfix.serviceUrl", "https://hotfix-service.example/center/version");
    }

    /**
     * POSTs {"platType": ...} with a value chosen by AppUtils.getHotfixStatus; the body is parsed
     * as JSON whatever the HTTP status, and any failure returns null.
     */
    private JSONObject getVersionInfo(String url) {
        try {
            String platType = AppUtils.getHotfixStatus(AppActivity.app)?"test":"testYL";
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject json_object = new JSONObject();
            json_object.put("platType", platType);
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json_object.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String content = response.body().string();
            Log.i("hotfix, getVersionInfo", content);
            return new JSONObject(content);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posted to the UI thread, so the progress counters change on one thread only; the last asset
     * marks the batch finished, clears downing and writes the completion marker.
     */
    public void onAssetOK(final ProjectManifest.Asset asset) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                progress.finishFile++;
                progress.finishSize += asset.size;
                Log.i("hotfix", "download progress totalFile=" + progress.totalFile + ", finishFile=" + progress.finishFile
                        + ", " + progress.finishSize + "," + progress.totalSize+","+asset.name);
                if (progress.finishFile == progress.totalFile) {
                    progress.finish = true;
                    downing = false;
                    writeDownloadOk();
                }
                // While flagNew is true, no manifest has been accepted by setLocalVersion, and
                // neither a progress report nor the move happens.
                if (! flagNew) {
                    HotfixPanel.onHotfixProgress(progress.finishSize, progress.totalSize, progress.finishFile, progress.totalFile, false, progress.error);
                    if (progress.finish) {
                        copyFilesToPatch();
                    }
                }
            }
        });
    }

    /**
     * Runs the move on a new thread; setLocalVersion must come before clearDownloadFolder, because
     * clearing sets downloadVersion to null.
     */
    private void copyFilesToPatch() {
        new Thread(new Runnable() {
            public void run() {
                if (moveFilesToPatch(null)) {
                    setLocalVersion(downloadVersion);
                    clearDownloadFolder();
                    Log.i("hotfix", "copyFilesToPatch ok");
                    cleanAllNoNeedFile(new File(patchPath));
                    HotfixPanel.onHotfixProgress(progress.totalSize, progress.totalSize, progress.finishFile, progress.totalFile, true, progress.error);
                    progress = null;
                }
            }
        }).start();
    }

    /**
     * Sleeps two seconds on the calling thread, ignoring interruption, before enqueuing the same
     * asset again.
     */
    public void retryAsset(ProjectManifest.Asset asset) {
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
        }
        Log.i("hotfix", "retry ---> " + asset.name);
        downloadAsset(asset);
    }

    /**
     * Exceptions raised while building the request, such as for a malformed url, are only printed.
     */
    public void downloadAsset(ProjectManifest.Asset asset) {
        try {
            Request request = new Request.Builder()
                    .url(asset.url)
                    .build();
            client.newCall(request).enqueue(new DlCallBack(this, asset));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPatchFolder() {
        Log.i("hotfix", "clearPatchFolder");
        deleteSubFolders(patchPath);
    }

    /**
     * Resetting downloadVersion makes CheckDownloadVersion fail until a new manifest is written.
     */
    public void clearDownloadFolder() {
        Log.i("hotfix", "clearDownloadFolder");
        deleteSubFolders(dlPath);
        downloadVersion = null;
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete fails on a
     * non-empty directory; the root folder itself stays, and a missing folder returns at once.
     */
    private void deleteSubFolders(String path) {
        File[] files = new File(path).listFiles();
        if(files == null){
            return;
        }

        for (File file : files){
            if(file.isDirectory()){
                deleteSubFolders(file.toString());
            }
            file.delete();
        }
    }

    /**
     * Returns null when the asset is missing or unreadable, decodes with the platform default when
     * charsetName is blank, and returns "" for an unsupported charset.
     */
    public static String readAssetsAsString(final Context context, final String assetsFilePath, final String charsetName) {
        InputStream is;
        try {
            is = context.getAssets().open(assetsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = readBytesFromInputStream(is);
        if(bytes == null){
            return null;
        }
        if (isSpace(charsetName)) {
            return new String(bytes);
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * True for null, for "" and for strings made only of whitespace.
     */
    private static boolean isSpace(final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads until read returns -1 and closes the input stream in finally on every path; an
     * IOException gives null.
     */
    private static byte[] readBytesFromInputStream(final InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] b = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(b, 0, BUFFER_SIZE)) != -1) {
                os.write(b, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each target swaps the dlPath prefix for patchPath, e.g. ".../download/res/a.png" becomes
     * ".../patch/res/a.png"; an existing target is deleted first so renameTo can take its place.
     */
    private boolean moveFilesToPatch(File parent) {
        File fDownload = parent;
        if (fDownload == null) {
            fDownload = new File(dlPath);
        }
        File[] files = fDownload.listFiles();
        String str;
        try {
            for(int i = 0; i < files.length; i++) {
                str = files[i].getAbsolutePath();
                // Relies on getAbsolutePath starting with dlPath exactly as stored.
                str = patchPath + str.substring(dlPath.length());
                if (files[i].isFile()) {
                    File f = new File(str);
                    if (f.exists()) {
                        Log.e("hotfix", "move find exist file:" + str);
                        f.delete();
                    }
                    if (!files[i].renameTo(f)) {
                        Log.e("hotfix", "moveFilesToPatch fail:" + str);
                        // The first failed rename stops the walk, leaving files already moved in
                        // place.
                        return false;
                    }
                }
                else if(files[i].isDirectory()) {
                    new File(str).mkdir();
                    if( !moveFilesToPatch(files[i]) ) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("hotfix", "moveFilesToPatch fail:" + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Keys are paths relative to patchPath, e.g. "res/a.png"; files ending in "manifest" are
     * always kept, and directories are entered but never removed.
     */
    private void cleanAllNoNeedFile(File parent) {
        if (parent.isDirectory()) {
            File[] subFiles = parent.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                if (subFiles[i].isFile()) {
                    String str = subFiles[i].getAbsolutePath();
                    str = str.substring(patchPath.length());
                    if (str.endsWith("manifest")) {
                        continue;
                    }
                    if (!localVersion.assetMap.containsKey(str)) {
                        Log.e("delete hotfix cache",str);
                        subFiles[i].delete();
                        continue;
                    }
                } else if (subFiles[i].isDirectory()) {
                    cleanAllNoNeedFile(subFiles[i]);
                }
            }
        }
    }

    /**
     * 文件写入：记录是否已经下载完成
     **/
    private void writeDownloadOk() {
        try {
            // The marker lives inside dlPath, so clearDownloadFolder removes it along with the
            // batch.
            String file = this.dlPath + "downloadOk.dat";
            BufferedSink bs = Okio.buffer(Okio.sink(new File(file)));
            bs.writeUtf8("1");
            Log.i("hotfix", "writeDownloadOk: ok");
            bs.close();
        } catch (Exception e) {
            Log.e("hotfix", "writeDownloadOk: fail:" + e.getMessage());
        }
    }

    /**
     * 文件读取: 读取是否已经下载完成
     **/
    private boolean readDownloadOk() {
        try {
            // Any content other than exactly "1", or a missing file, reads as not finished.
            String file = this.dlPath + "downloadOk.dat";
            BufferedSource bs = Okio.buffer(FileSystem.SYSTEM.source(new File(file)));
            String str = bs.readUtf8();
            bs.close();
            Log.i("hotfix", "readDownloadOk:" + str);
            return str.equals("1");
        } catch (Exception e) {
            Log.e("hotfix", "readDownloadOk: fail:" + e.getMessage());
            return false;
        }
    }

    /**
     * If dtFile is an existing directory, children are copied one by one by name; otherwise the
     * source name is appended straight to the destination path with no separator.
     */
    private static void copyFolder(File srFile, File dtFile) {
        if (dtFile.isDirectory()) {
            if(!dtFile.exists()) {
                dtFile.mkdirs();
            }
            for (File file : srFile.listFiles()) {
                if (file.isDirectory()) {
                    File srcTemp = new File(srFile.getAbsolutePath() + "/" + file.getName());
                    File dstTemp = new File(dtFile.getAbsolutePath() + "/" + file.getName());
                    copyFolder(srcTemp, dstTemp);
                } else {
                    File srcTemp = new File(srFile.getAbsolutePath() + "/" + file.getName());
                    File dstTemp = new File(dtFile.getAbsolutePath() + "/" + file.getName());
                    copyFile(srcTemp, dstTemp);
                }
            }
        }else{
            copyFile(srFile, new File(dtFile.getAbsolutePath()+srFile.getName()));
        }
    }

    /**
     * The whole file goes through a UTF-8 String in memory; any exception returns false.
     */
    private static boolean copyFile(File srFile, File dtFile) {
        try {
            BufferedSource bs = Okio.buffer(FileSystem.SYSTEM.source(srFile));
            String str = bs.readUtf8();
            BufferedSink bf = Okio.buffer(Okio.sink(dtFile));
            bf.writeUtf8(str);
            bf.close();
            bs.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stays true until setLocalVersion accepts a manifest, and gates reporting in onAssetOK.
     */
    public boolean flagNew = true;
    public OkHttpClient client;
    private String serviceUrl;
    public String patchPath;
    public String dlPath;
    /**
     * Static, so it is shared by every instance; set by CheckForceUpdate and read by the dialog.
     */
    private static String forceURI;

    public ProjectManifest downloadVersion;
    /**
     * A null manifest is ignored, so the previous localVersion stays active.
     */
    private void setLocalVersion(ProjectManifest pm) {
        if (pm != null) {
            localVersion = pm;
            flagNew = false;
            Log.i("hotfix", "use flagNew:"+flagNew);
        }
    }

    /**
     * The active manifest: Update diffs it against netVersion, and its assetMap decides which
     * patch files survive cleanup.
     */
    public  ProjectManifest localVersion;
    public  ProjectManifest netVersion;
    /**
     * Parsed service reply; null after a failed request, which makes CheckHotfix and
     * CheckDownloadVersion return false.
     */
    public JSONObject versionInfo;
    /**
     * True from the start of a batch in Update until the last asset is reported, or until Update
     * finds nothing to fetch.
     */
    public boolean downing;
}
