/*
 * Handles the answer to one asset's download request. A successful body is streamed into a file
 * under the download's dlPath, and only then is the asset reported done through onAssetOK. A
 * failed request, a non-2xx status, or an IOException while writing ends instead in retryAsset for
 * the same asset.
 */
package com.albetia.hotfix;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okio.BufferedSink;
import org.cocos2dx.okio.Okio;

/**
 * Writes one downloaded asset to dlPath + asset.name and reports it to the HotfixDownload; a
 * failed request, an unsuccessful status or a failed write retries the asset.
 */
public class DlCallBack implements Callback {
    private final HotfixDownload download;
    private final ProjectManifest.Asset asset;

    public DlCallBack(HotfixDownload download, ProjectManifest.Asset asset) {
        this.download = download;
        this.asset = asset;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("hotfix", "download fail:" + asset.name + ", " + e);
        download.retryAsset(asset);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("status " + response.code());
            }
            // The asset name is appended to dlPath as is, so a name such as src/settings.js lands
            // in a matching subfolder, which the next line creates.
            File file = new File(download.dlPath + asset.name);
            file.getParentFile().mkdirs();
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(response.body().source());
            sink.close();
        } catch (IOException e) {
            // The response is closed before the retry so its connection is released, then the
            // failure path queues the same asset again.
            response.close();
            onFailure(call, e);
            return;
        }
        // onAssetOK comes only after the sink is closed, so the file is complete on disk when the
        // download counts it.
        response.close();
        download.onAssetOK(asset);
    }
}
