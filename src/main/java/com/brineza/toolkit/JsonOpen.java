/*
 * Converts JSON text into DataModel objects and writes a per-mod list.json to external storage.
 * getMainData filters a catalogue array by a power setting, and getData reads one mod's details.
 * getDownload reads the file list that createJson writes, using the same keys for file names, md5
 * sums, install paths, version and mod fields. Each method catches its own parse failures and
 * returns null or a partly filled model rather than throwing. The class holds no state, so calls
 * can come in any order.
 */
package com.brineza.toolkit;

import android.os.Environment;

import com.brineza.net.DataModel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonOpen {

    /**
     * 获取主目录数组
     */
    public List<DataModel> getMainData(String data,String power) {
        // Stays null only when data itself is not valid JSON. If the "array" key is missing, the
        // caught exception leaves an empty list, since the list is created first.
        List<DataModel> model = null;
        int lastIndex=0;
        try {
            JSONObject object = new JSONObject(data);
            model= new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("array");
            for (int i=0; i<jsonArray.length(); i++) {
                lastIndex=i;
                try {
                    JSONObject modObject = jsonArray.getJSONObject(i);
                    // Filters by the caller's power setting. With "false", only entries marked
                    // "true" pass. With "R18", only "R18" entries pass. With any other value,
                    // every entry except "R18" passes, so power "true" with an entry marked "R18"
                    // is skipped by the next line.
                    if (power.equals("false")&&!modObject.getString("power").equals("true")) continue;
                    if(power.equals("R18")?!modObject.getString("power").equals("R18"):modObject.getString("power").equals("R18")) continue;
                    DataModel dataModel = new DataModel();
                    dataModel.setClassName(modObject.getString("className"));
                    dataModel.setModName(modObject.getString("name"));
                    dataModel.setUserName(modObject.getString("by"));
                    dataModel.setModType(modObject.getString("type"));
                    dataModel.setModJJ(modObject.getString("info"));
                    dataModel.setTime(modObject.getString("time"));
                    dataModel.setIconImage(modObject.getString("icon"));
                    dataModel.setRead(modObject.getString("power"));
                    // comments and attribute are optional. Because getInt comes first, a missing
                    // comments key also leaves the attribute unset.
                    try{
                        dataModel.setComments(modObject.getInt("comments"));
                        dataModel.setJianType(modObject.getString("attribute"));
                    }catch (Exception e){
                    }
                    model.add(dataModel);
                }catch (Exception e){
                }
            }
        }
        catch (JSONException e) {

            // On a parse failure the raw text is written to tmp.txt in the external storage root,
            // replacing any earlier dump.
            File dumpFile =new File(Environment.getExternalStorageDirectory().getPath()+"/tmp.txt");
            try {
                dumpFile.createNewFile();
                PrintWriter out =new PrintWriter(dumpFile);
                out.write(data);
                out.flush();
                out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            System.out.println(lastIndex);
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 单MOD下载读取列表
     */
    public DataModel getDownload(String data){
        // Returns null when the text or a key read before the model is built fails. A failure
        // after that returns the partly filled model: a missing "type", for example, leaves type,
        // name, info and icon unset.
        DataModel model=null;
        try {
            JSONObject object = new JSONObject(data);
            // Read into lists by index, matching the index-aligned arrays createJson writes, so
            // entry i of each list describes the same file.
            JSONArray jsonArray=object.getJSONArray("filesName");
            List<String> fileNames=new ArrayList<>();
            List<String> md5_list=new ArrayList<>();
            List<String> path_list=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                fileNames.add(jsonArray.get(i).toString());
            }
            jsonArray=object.getJSONArray("md5");
            for(int i=0;i<jsonArray.length();i++){
                md5_list.add(jsonArray.get(i).toString());
            }
            jsonArray=object.getJSONArray("installPath");
            for(int i=0;i<jsonArray.length();i++){
                path_list.add(jsonArray.get(i).toString());
            }
            model=new DataModel();
            model.setModNameFile(fileNames);
            model.setClassName(object.getString("className"));
            model.setMd5(md5_list);
            model.setModInstallPath(path_list);
            model.setVersion(object.getInt("version"));
            // webPath and id are optional: a miss is only logged and the remaining keys still
            // load.
            try {
                model.setServerPath(object.getString("webPath"));
            }catch (Exception e){
                Logs.printf("JSONOpen","webPath读取失败");
            }
            try {
                model.setJian_Id(object.getString("id"));
            }catch (Exception e){
                Logs.printf("JSONOpen","id读取失败");
            }
            model.setModType(object.getString("type"));
            model.setModName(object.getString("modName"));
            model.setModJJ(object.getString("info"));
            model.setIconImage(object.getString("icon"));
        } catch (Exception e) {
            e.printStackTrace();
            Logs.printf("JSONOpen","list.json读取失败:"+e.getMessage());
        }

        return model;
    }

    /**
     * 生成单模组下载列表
     */
    public void createJson(DataModel fileData,DataModel modData){
        File baseDir =new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/");
        File listFile =new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/"
                +fileData.getClassName() +"/list.json");
        try {
            // Canonical paths resolve ".." segments, so a className such as "../x" lands outside
            // jianRMG and is refused. The IOException is caught below and nothing is written.
            if (!listFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                throw new IOException("list.json路径不在jianRMG目录内:" + fileData.getClassName());
            }
            // The className directory must already exist, because createNewFile makes no parent
            // directories and throws otherwise.
            listFile.createNewFile();
            JSONObject object =new JSONObject();
            JSONArray jsonArray1 =new JSONArray();
            JSONArray jsonArray2 =new JSONArray();
            JSONArray jsonArray3 =new JSONArray();
            // The file-name list sets the count. The md5 and install-path lists must hold at least
            // as many entries, or get throws an exception that neither catch below handles.
            for(int i=0;i<fileData.getModNameFile().size();i++){
                jsonArray1.put(fileData.getModNameFile().get(i));
                jsonArray2.put(fileData.getMd5().get(i));
                jsonArray3.put(fileData.getModInstallPath().get(i));
            }
            // Keys match what getDownload reads, so the file can be loaded back. webPath is not
            // written, so that read logs its miss.
            object.put("installPath",jsonArray3);
            object.put("md5",jsonArray2);
            object.put("filesName", jsonArray1);
            object.put("version",modData.getVersion());
            object.put("className",fileData.getClassName());
            object.put("modName",modData.getModName());
            object.put("info",modData.getModJJ());
            object.put("icon",modData.getIconImage());
            object.put("type",modData.getModType());
            object.put("id",modData.getJian_Id());
            PrintWriter out =new PrintWriter(listFile);
            out.write(object.toString());
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获得模组信息
     */
    public DataModel getData(String data){
        // Any missing key or wrong type stops reading at that point and the partly filled model is
        // still returned. Null comes back only when data is not valid JSON.
        DataModel dataModel=null;
        try {
            JSONObject object= new JSONObject(data);
            dataModel = new DataModel();
            dataModel.setClassName(object.getString("className"));
            dataModel.setModName(object.getString("name"));
            dataModel.setUserName(object.getString("by"));
            dataModel.setModType(object.getString("type"));
            dataModel.setModJJ(object.getString("info"));
            dataModel.setTime(object.getString("time"));
            dataModel.setIconImage(object.getString("icon"));
            dataModel.setRead(object.getString("power"));
            dataModel.setModInfo(object.getString("message"));
            dataModel.setJianType(object.getString("jianType"));
            dataModel.setJian_Id(object.getString("jianId"));
            dataModel.setPowerImage(object.getString("image"));
            // Id is always "-1" here rather than read from the JSON.
            dataModel.setId("-1");
            dataModel.setDownloads(object.getInt("downloads"));
            dataModel.setVersion(object.getInt("version"));
            JSONArray jsonArray =object.getJSONArray("tag");
            List<String> tag_list=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                tag_list.add(jsonArray.getString(i));
            }
            dataModel.setUserComments(object.getString("userComments"));
            dataModel.setGameVersion(object.getString("gameVersion"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return dataModel;
    }
}
