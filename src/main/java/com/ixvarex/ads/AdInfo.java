package com.ixvarex.ads;

//功能：广告详情

public final class AdInfo {
		
	/**
	 * Set by AdListParser from whether the package is installed, and changed to Install by
	 * AdInfoStore.markInstalled.
	 */
	private InstallState installState;   	//当前app安装状态

	private String adId;           			//当前广告ID
	private String trackId;           		//跟踪ID
	private String subject;         		//标题
	private String summary;         		//简介
	/**
	 * Written by AdListParser as megabytes with at most one digit after the point, such as "2.3",
	 * or "" when the server sends no size.
	 */
	private String fileSize;        		//APK的大小(MB)
	private String packageName;     		//应用程序包名
	private String copyright;       		//版权
	private String cpaTerm;
	private String description;     		//应用程序描述
	/**
	 * ImageLoadTask reads entries 0 and 1, so each ad shown needs at least two screenshot URLs.
	 */
	private String[] screenshots;   		//预览图片地址
	private String downloadUrl;    			//应用下载链接
	private String iconUrl;   				//应用图标
	/**
	 * 0 when the server sends no point value.
	 */
	private int point;						//应用积分
		
	protected final void setTrackId(String id) 
	{
		trackId = id;
	}
	protected final String getTrackId() 
	{
		return trackId;
	}
		
	protected final void setAdId(String id) 
	{
		adId = id;
	}
	public final String getAdId() 
	{
		return adId;
	}
		
	protected final void setSubject(String sub) 
	{
		subject = sub;
	}
	public final String getSubject() 
	{
		return subject;
	}
		
	protected final void setSummary(String summ) 
	{
		summary = summ;
	}
	public final String getSummary() 
	{
		return summary;
	}
		
	protected final void setFileSize(String size) 
	{
		fileSize = size;
	}
	public final String getFileSize() 
	{
		return fileSize;
	}
		
	protected final void setPackageName(String pkgname) 
	{
		packageName = pkgname;
	}
	public final String getPackageName() 
	{
		return packageName;
	}
		
	protected final void setCopyright(String copyr) 
	{
		copyright = copyr;
	}
		
	
	protected final void setCpaTerm(String term) 
	{
		cpaTerm = term;
	}
		

	protected final void setDescription(String desc) 
	{
		description = desc;
	}
	public final String getDescription() 
	{
		return description;
	}
		
	protected final void setScreenshots(String[] urls) 
	{
		screenshots = urls;
	}
	public final String[] getScreenshots() 
	{
		return screenshots;
	}
		
	protected final void setDownloadUrl(String url) 
	{
		downloadUrl = url;
	}
	protected final String getDownloadUrl() 
	{
		return downloadUrl;
	}

	protected final void setIconUrl(String iconurl) 
	{
		iconUrl = iconurl;
	}
	public final String getIconUrl() 
	{
		return iconUrl;
	}
		
	protected final void setPoint(int point) 
	{
		this.point = point;
	}
	public final int getPoint() 
	{
		return point;
	}
	
	protected final void setInstallState(InstallState installstate) 
	{
		this.installState = installstate;
	}
}
