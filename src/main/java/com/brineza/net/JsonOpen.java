/*
 * Parses JSON text from the server into DataModel objects and writes one model back to disk as a
 * per-class list.json. getMainData turns the "array" listing into filtered summary models, and
 * getData reads one detailed entry. getDownload reads the parallel file-name, md5 and install-path
 * arrays, which createJson later writes under /sdcard/jianRMG/<className>. Every method catches
 * JSONException itself, so callers get null or a partly filled result instead of an exception.
 */
package com.brineza.net;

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
	 * Builds models from the "array" entries, filtered by power against each entry's "power".
	 */
	public List<DataModel> getMainData(String jsonData, String power){
		// Stays null only if the top-level text fails to parse; a bad entry later on aborts the
		// loop and returns the models built so far.
		List<DataModel> list = null;
		int i = 0;
		try {
			JSONObject json = new JSONObject(jsonData);
			list = new ArrayList<>();
			JSONArray array = json.getJSONArray("array");
			for (i = 0; i < array.length(); i++){
				JSONObject jsonA = array.getJSONObject(i);
				// "false" keeps only entries whose power is "true"
				if(power.equals("false") && !jsonA.getString("power").equals("true")){
					continue;
				}
				// "R18" keeps only R18 entries, any other type drops them
				if (!power.equals("R18") ? jsonA.getString("power").equals("R18") : !jsonA.getString("power").equals("R18")){
					continue;
				}
				DataModel model = new DataModel();
				model.setClassName(jsonA.getString("className"));
				model.setModName(jsonA.getString("name"));
				model.setUserName(jsonA.getString("by"));
				model.setModType(jsonA.getString("type"));
				model.setModJJ(jsonA.getString("info"));
				model.setTime(jsonA.getString("time"));
				model.setIconImage(jsonA.getString("icon"));
				model.setRead(jsonA.getString("power"));
				// "comments" and "attribute" are optional, and a missing one leaves the rest of
				// the model intact.
				try{
					model.setComments(jsonA.getInt("comments"));
					model.setJianType(jsonA.getString("attribute"));
				} catch(Exception e){}
				list.add(model);
			}
		} catch (JSONException e) {
			// Saves the raw text that failed to parse, and i records the array index that was
			// being read.
			File file = new File("/sdcard/tmp.txt");
			try {
				file.createNewFile();
				PrintWriter w = new PrintWriter(file);
				w.write(jsonData);
				w.flush();
				w.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
			System.out.println(i);
			e.printStackTrace();
		}
		return list;
	}
	public DataModel getDownload(String jsonData)
	{
		// Returned as null when any of the three arrays or "className" is missing.
		DataModel model = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			JSONArray jsonArray = jsonObj.getJSONArray("filesName");
			List<String> filesName = new ArrayList<String>();
			List<String> md5 = new ArrayList<String>();
			List<String> installPath = new ArrayList<String>();
			for(int i = 0; i < jsonArray.length(); i++)
			{
				filesName.add(jsonArray.get(i).toString());
			}
			jsonArray = jsonObj.getJSONArray("md5");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				md5.add(jsonArray.get(i).toString());
			}
			jsonArray = jsonObj.getJSONArray("installPath");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				installPath.add(jsonArray.get(i).toString());
			}
			model = new DataModel();
			model.setModNameFile(filesName);
			model.setClassName(jsonObj.getString("className"));
			model.setMd5(md5);
			model.setModInstallPath(installPath);
			try{
				// "webPath" is optional and is skipped silently when absent.
				model.setServerPath(jsonObj.getString("webPath"));
			} catch(Exception e){}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	public void createJson(DataModel model){
		File baseDir = new File("/sdcard/jianRMG");
		File file = new File("/sdcard/jianRMG/"+model.getClassName()+"/list.json");
		try {
			// The trailing separator keeps a sibling such as "/sdcard/jianRMGx" from passing the
			// prefix test.
			String basePath = baseDir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				throw new IOException("Invalid class name: " + model.getClassName());
			}
			// The class directory must already exist, because createNewFile does not create parent
			// folders.
			file.createNewFile();
			JSONObject json = new JSONObject();
			JSONArray fileArray = new JSONArray();
			JSONArray md5Array = new JSONArray();
			JSONArray instPath = new JSONArray();
			// The md5 and install-path lists are indexed by position, so each must hold at least
			// as many items as the file-name list.
			for(int i = 0; i < model.getModNameFile().size(); i++)
			{
				fileArray.put(model.getModNameFile().get(i));
				md5Array.put(model.getMd5().get(i));
				instPath.put(model.getModInstallPath().get(i));
			}
			json.put("className", model.getClassName());
			json.put("modName", model.getModName());
			json.put("icon",model.getIconImage());
			json.put("filesName", fileArray);
			json.put("installPath", instPath);
			json.put("md5", md5Array);
			PrintWriter w = new PrintWriter(file);
			w.write(json.toString());
			w.flush();
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public DataModel getData(String jsonData)
	{
		DataModel m = null;
		try {
			JSONObject json = new JSONObject(jsonData);
			DataModel model = new DataModel();
			// Assigned before the fields are read, so a missing key still returns the fields set
			// up to that point.
			m = model;
			model.setClassName(json.getString("className"));
			model.setModName(json.getString("name"));
			model.setUserName(json.getString("by"));
			model.setModType(json.getString("type"));
			model.setModJJ(json.getString("info"));
			model.setTime(json.getString("time"));
			model.setIconImage(json.getString("icon"));
			model.setRead(json.getString("power"));
			model.setModInfo(json.getString("message"));
			model.setJianType(json.getString("jianType"));
			model.setJian_Id(json.getString("jianId"));
			model.setPowerImage(json.getString("image"));
			model.setId(json.getString("id"));
			model.setDownloads(json.getInt("downloads"));
			JSONArray jsonTag = json.getJSONArray("tag");
			List<String> tags = new ArrayList<String>();
			for(int i = 0; i < jsonTag.length(); i++)
			{
				tags.add(jsonTag.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}
}
