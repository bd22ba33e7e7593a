/*
 * Donation screen: it loads a QR image from the server into imageView, whose tap opens an Alipay
 * link, and lists seven amounts from getList. Tapping a row maps its position to a title,
 * description and amount in the switch and hands them to pay. pay calls BP.pay with the toggle's
 * state and a PListener whose callbacks report the outcome as SnackBars. One failure code adds an
 * install action for a bundled or downloadable APK. The button opens the Ad activity, and resume
 * and pause are forwarded to Umeng analytics.
 */
package com.brineza.jianr_mg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import c.b.BP;
import c.b.PListener;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.SnackBar;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class zfb extends Activity
{
	/**
	 * Set to true when the PListener's orderId callback runs.
	 */
	boolean isPlay = false;
	ImageLoader loader;
	ImageView imageView;
	ListView listView2;
	ButtonRectangle button;
	ToggleButton tButton;
	/**
	 * Mirrors the toggle's checked state and is passed as the fourth argument of BP.pay.
	 */
	boolean isCheckedPlay = false;
	// Replaces the list contents with the Vector carried in the message
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			listView2.setAdapter(new ArrayAdapter<String>(zfb.this, android.R.layout.simple_list_item_1, (Vector<String>) msg.obj));
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfb);
		imageView = (ImageView) findViewById(R.id.imageView);
		listView2 = (ListView) findViewById(R.id.listView2);
		button = (ButtonRectangle) findViewById(R.id.button);
		tButton = (ToggleButton) findViewById(R.id.toggleButton);
		// ImageLoader is a singleton and must be given a configuration before displayImage is
		// called below.
		if (loader == null)
		{
			loader = ImageLoader.getInstance();
			loader.init(initImageLoader());
		}
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(zfb.this, Ad.class));
			}
		});
		tButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					isCheckedPlay = true;
				} else
				{
					isCheckedPlay = false;
				}
			}
		});
		// Set after the listener is attached, so any change of state reaches isCheckedPlay.
		tButton.setChecked(true);
		loader.displayImage("http://" + tool.getWegUrl() + "/zfb.png", imageView);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent("android.intent.action.VIEW");
				i.setData(Uri.parse("https://qr.alipay.com/examplepaycode"));
				startActivity(i);
			}
		});
		// Rows come from getList in the order the switch below expects, so positions 0 to 6 stand
		// for 1, 5, 10, 20, 50, 100 and 500.
		listView2.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getList()));
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				System.out.println(position);
				String title = "";
				String spital = "";
				double money = 0;
				// Each case must match the row at that position in getList. For example, tapping
				// the third row gives position 2, so 10 is sent with its title and description;
				// any other position would send empty strings and 0.
				switch (position)
				{
					case 0:
						System.out.println("1元");
						title = "支持1元";
						spital = "支持1元盒子";
						money = 1;
						break;
					case 1:
						title = "支持5元";
						spital = "支持盒子5元";
						money = 5;
						break;
					case 2:
						title = "支持10元";
						spital = "支持10元盒子";
						money = 10;
						break;
					case 3:
						title = "支持20元";
						spital = "支持20元盒子";
						money = 20;
						break;
					case 4:
						title = "支持50元";
						spital = "支持50元盒子";
						money = 50;
						break;
					case 5:
						title = "支持100元";
						spital = "支持100元盒子";
						money = 100;
						break;
					case 6:
						title = "支持500元";
						spital = "支持500元盒子";
						money = 500;
						break;
				}
				pay(title, spital, money);
			}
		});
	}

	void pay(String title, String spital, double money)
	{
		// isCheckedPlay is read when the call is made, so flipping the toggle afterwards only
		// affects the next call.
		BP.pay(title, spital, money, isCheckedPlay,
				new PListener()
				{
					@Override
					public void orderId(String orderId)
					{
						isPlay = true;
					}

					@Override
					public void succeed()
					{
						SnackBar s = new SnackBar(zfb.this, "支付成功，感谢您的支持！");
						s.show();
					}

					@Override
					public void fail(int code, String msg)
					{
						// Code -3 gets a SnackBar with an install action; every other code shows
						// msg and code.
						if (code == -3)
						{
							Logs.printf("捐赠", "比目支付插件未安装");
							SnackBar s = new SnackBar(zfb.this, "安全控件未安装或者不是最新版", "安装", new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The action depends on BP.getPluginVersion: 0 copies the
									// bundled APK out of assets and opens the installer, any other
									// value below 7 opens the download URL, and 7 or above does
									// nothing.
									if (BP.getPluginVersion(zfb.this) == 0)
									{
										// The copy is written to jianRMG on external storage so
										// the installer can open it by file URI. If creating the
										// file throws, the tap ends here; an existing file is kept
										// and truncated by the stream below.
										File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/BmobPayPlugin_7.apk");
										try
										{
											f.createNewFile();
										} catch (IOException e)
										{
											e.printStackTrace();
											return;
										}
										try
										{
											InputStream in = zfb.this.getResources().getAssets().open("BmobPayPlugin_7.apk");
											FileOutputStream out = new FileOutputStream(f);
											byte[] buf = new byte[1024];
											int len;
											// Copies in 1 KB chunks until read returns -1 at the
											// end of the asset.
											while ((len = in.read(buf)) > 0)
											{
												out.write(buf, 0, len);
											}
											out.close();
											in.close();
											Intent i = new Intent(Intent.ACTION_VIEW);
											// The Android package MIME type makes the system offer
											// its package installer for the file.
											i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/BmobPayPlugin_7.apk")), "application/vnd.android.package-archive");
											startActivity(i);
										} catch (FileNotFoundException e)
										{
											e.printStackTrace();
										} catch (IOException e)
										{
											e.printStackTrace();
										}

									} else if (BP.getPluginVersion(zfb.this) < 7)
									{
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse("http://" + tool.getWegUrl() + "/BmobPayPlugin.apk"));
										startActivity(intent);
									}
								}
							});
							s.show();
						} else
						{
							SnackBar s = new SnackBar(zfb.this, "支付失败：" + msg + "。代码：" + code);
							s.show();
						}
					}

					@Override
					public void unknow()
					{
						SnackBar s = new SnackBar(zfb.this, "网络错误");
						s.show();
					}
				});
	}

	public ImageLoaderConfiguration initImageLoader()
	{
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// Keeps only one decoded size of each image in memory.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheSize(5 * 1024 * 1024); // 5 Mb
		config.threadPoolSize(3);
		// Images are cached on external storage under jianRMG/imageTmp, which is created here if
		// missing.
		File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/imageTmp/");
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		config.diskCache(new UnlimitedDiskCache(cacheDir));
		return config.build();
	}

	public Vector<String> getList()
	{
		// Order must match the switch in onCreate; each label gives the amount and 95% of it, e.g.
		// 10 and 9.5.
		Vector<String> list = new Vector<>();

		list.add("+1s：1RMB (盒子实际收入：0.95)");
		list.add("小小支援：5RMB (盒子实际收入：4.75)");
		list.add("感谢提督：10RMB (盒子实际收入：9.5)");
		list.add("主人万岁：20RMB (盒子实际收入：19)");
		list.add("为服务器续一秒：50RMB (盒子实际收入：47.5)");
		list.add("啊！神啊！：100RMB (盒子实际收入：95)");
		list.add("爸爸！：500RMB (盒子实际收入：475)");
		return list;
	}
}
