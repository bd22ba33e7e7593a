package com.brineza.net;

import java.util.List;

/**
 * One mod as the service describes it. toolkit.JsonOpen fills it from three answers: the main
 * list (getMainData/search), the download record (getDownload, also list.json) and the full
 * record (getDataList/getData); each sets only the fields its answer carries.
 */
public class DataModel {
    private String className;     // className
    private String modName;       // name / modName
    private String userName;      // by: the uploader
    private String modType;       // type: ui, music, cv, live2d, lh, qlh
    private String modJJ;         // info: the short text
    private String time;          // "yyyy-MM-dd HH:mm"
    private String iconImage;     // icon URL or "null"
    private String read;          // power: "true", "false", "no" or "R18"
    private int comments;         // number of comments
    private String jianType;      // attribute / jianType: ship type such as DD, or ui/music/cv
    private List<String> modNameFile;     // filesName
    private List<String> md5;
    private List<String> modInstallPath;  // installPath
    private String serverPath;    // webPath: URL prefix of the files
    private int version;
    private String jian_Id;       // ship id, or for CV a JSON array of CIDs as text
    private String modInfo;       // message: the long text
    private String powerImage;    // image: the preview image URL or "null"
    private String id;
    private int downloads;
    private String userComments;  // JSON array of comments, as text
    private String gameVersion;

    public DataModel() {
    }

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getModName() { return modName; }
    public void setModName(String modName) { this.modName = modName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getModType() { return modType; }
    public void setModType(String modType) { this.modType = modType; }
    public String getModJJ() { return modJJ; }
    public void setModJJ(String modJJ) { this.modJJ = modJJ; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getIconImage() { return iconImage; }
    public void setIconImage(String iconImage) { this.iconImage = iconImage; }
    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
    public int getComments() { return comments; }
    public void setComments(int comments) { this.comments = comments; }
    public String getJianType() { return jianType; }
    public void setJianType(String jianType) { this.jianType = jianType; }
    public List<String> getModNameFile() { return modNameFile; }
    public void setModNameFile(List<String> modNameFile) { this.modNameFile = modNameFile; }
    public List<String> getMd5() { return md5; }
    public void setMd5(List<String> md5) { this.md5 = md5; }
    public List<String> getModInstallPath() { return modInstallPath; }
    public void setModInstallPath(List<String> modInstallPath) { this.modInstallPath = modInstallPath; }
    public String getServerPath() { return serverPath; }
    public void setServerPath(String serverPath) { this.serverPath = serverPath; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getJian_Id() { return jian_Id; }
    public void setJian_Id(String jian_Id) { this.jian_Id = jian_Id; }
    public String getModInfo() { return modInfo; }
    public void setModInfo(String modInfo) { this.modInfo = modInfo; }
    public String getPowerImage() { return powerImage; }
    public void setPowerImage(String powerImage) { this.powerImage = powerImage; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getDownloads() { return downloads; }
    public void setDownloads(int downloads) { this.downloads = downloads; }
    public String getUserComments() { return userComments; }
    public void setUserComments(String userComments) { this.userComments = userComments; }
    public String getGameVersion() { return gameVersion; }
    public void setGameVersion(String gameVersion) { this.gameVersion = gameVersion; }

    @Override
    public String toString() {
        return "DataModel{className=" + className + ", modName=" + modName + ", userName=" + userName
                + ", modType=" + modType + ", modJJ=" + modJJ + ", time=" + time + ", iconImage=" + iconImage
                + ", read=" + read + ", comments=" + comments + ", jianType=" + jianType
                + ", modNameFile=" + modNameFile + ", md5=" + md5 + ", modInstallPath=" + modInstallPath
                + ", serverPath=" + serverPath + ", version=" + version + ", jian_Id=" + jian_Id
                + ", modInfo=" + modInfo + ", powerImage=" + powerImage + ", id=" + id
                + ", downloads=" + downloads + ", userComments=" + userComments + ", gameVersion=" + gameVersion + "}";
    }
}
