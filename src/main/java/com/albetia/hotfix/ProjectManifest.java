/*
 * Parses a manifest JSON string into a name-to-Asset map. The string holds a version and an assets
 * object keyed by file name, each entry giving a size and an md5. Two manifests are then compared
 * to list assets that are new or changed. The parser never sets url or ok.
 */
package com.albetia.hotfix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManifest {
    public String version;

    public static class Asset{
        public String name;//名字
        public String url;//下载路径
        public long size;//文件大小
        public String md5;//MD5
        public boolean ok = false;//下载完毕
    }

    public Map<String, Asset> assetMap;

    public String rawData;

    public ProjectManifest(String manifest){
        assetMap = new HashMap<>();

        try {
            rawData = manifest;
            // A null manifest leaves version null and the map empty, so diff on this object
            // reports every server asset.
            if(manifest == null){
                return;
            }

            // Any JSON error is caught below, including a missing version or assets key or a bad
            // entry. The map keeps whatever entries were added before the error.
            JSONObject jobj = new JSONObject(manifest);
            version = jobj.getString("version");

            JSONObject assetJObj = jobj.getJSONObject("assets");
            if(assetJObj == null){
                return;
            }

            Iterator<String> iter = assetJObj.keys();
            while (iter.hasNext()){
                String name = iter.next();
                JSONObject aobj = assetJObj.getJSONObject(name);

                Asset ast = new Asset();
                ast.name = name;
                ast.size = aobj.getLong("size");
                ast.md5 = aobj.getString("md5");

                assetMap.put(name, ast);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //与新版本对比
    public List<Asset> diff(ProjectManifest newServer){
        if(newServer == null){
            return null;
        }

        // Only server assets are walked, so files removed on the server never appear. An asset
        // counts when its name is absent locally or its md5 string differs. Example: local {a: x}
        // against server {a: y, b: z} yields a and b, in map iteration order.
        List<Asset> diffList = new ArrayList<>();
        Iterator<Asset> iter = newServer.assetMap.values().iterator();
        while (iter.hasNext()){
            Asset ast = iter.next();
            Asset oldAst = assetMap.get(ast.name);
            if(oldAst == null){
                diffList.add(ast);
            }
            else{
                if(!oldAst.md5.equals(ast.md5)){
                    diffList.add(ast);
                }
            }
        }
        return diffList;
    }
}
