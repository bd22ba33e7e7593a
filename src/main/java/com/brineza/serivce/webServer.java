/*
 * Runs a floating web browser as a started service, drawing an inflated layout with a WebView and
 * a toolbar over other apps through WindowManager. init builds one LayoutParams object, initView
 * wires every toolbar button and dialog, loadConfig applies saved settings, and only then is the
 * layout added as an overlay. Every handler shares and mutates that single params object, the
 * layout, the WebView and homeUrl, and pushes changes with updateViewLayout. Bookmarks and browser
 * settings are kept as small JSON files in a folder on external storage and are re-read from disk
 * on each use. The window can collapse to a draggable icon and expand again.
 */
package com.brineza.serivce;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.brineza.jianr_mg.R;
import com.brineza.toolkit.tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class webServer extends Service {
	
	
	Intent intent;
	int startId;
	
	/**
	 * Looked up once in init; every later resize, move or alpha change goes through it.
	 */
	private WindowManager windows;
	/**
	 * The single set of window parameters for the overlay; handlers edit its fields and then call
	 * updateViewLayout, so edits have no visible effect until that call.
	 */
	private LayoutParams params;
	/**
	 * Reassigned each time the bookmark dialog is opened, because each dialog inflates a new list.
	 */
	private ListView bookmark;
	private boolean webflags = false;
	private LinearLayout layout;
	private WebView webView;
	/**
	 * Default start page, loaded by initView; loadConfig replaces it with the saved web_url when
	 * the config file has one, and saving the settings dialog replaces it too.
	 */
	private String homeUrl = "http://www.baidu.com";
	/**
	 * Read once in init, so later rotations do not refresh it; the show handler swaps the values
	 * itself in landscape.
	 */
	private DisplayMetrics metrics;
	private HorizontalScrollView scrollView;
	private ButtonFlat sq ;
	private ButtonFlat back;
	private ButtonFlat flags;
	private ButtonFlat home;
	private ButtonFlat config;
	private ButtonFlat close;
	private ButtonFlat urlGo;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		this.intent = intent;
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		try{
			// init throws when addView is refused, which this catch treats as a missing overlay
			// permission: it opens the permission screen, shows a toast and stops the service.
			init();
		}catch(Exception e){
			e.printStackTrace();
			Intent win = new Intent(this,com.brineza.com.brineza.config.windows.class);
			// A service has no activity task of its own, so starting an activity from here needs
			// NEW_TASK.
			win.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(win);
			Toast.makeText(getApplicationContext(), "没有悬浮窗权限~，请在“在其他应用的上层显示”中允许本应用", Toast.LENGTH_LONG).show();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		return super.onStartCommand(intent, flags, startId);
	}

	private void init() {
		params = new LayoutParams();
		
		windows = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		
		// TYPE_PHONE lets the view float above other apps, which is why addView needs the overlay
		// permission.
		params.type = LayoutParams.TYPE_PHONE;
		
		params.format = PixelFormat.RGBA_8888;
		
		// Without focus, key events and the soft keyboard stay with the app underneath; the input
		// checkbox in the settings dialog switches this flag.
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		
		// With top-left gravity, params.x and params.y are plain pixel offsets from the screen
		// corner, which DragListener depends on.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.alpha = 0.5f;
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.web,null);
		
		metrics = new DisplayMetrics();
		windows.getDefaultDisplay().getMetrics(metrics);
		// initView must run before loadConfig, because loadConfig touches webView; both run before
		// addView, so the window first appears with the loaded alpha.
		initView();
		loadConfig();
		windows.addView(layout, params);
		webView.setVisibility(View.VISIBLE);
	}
	
	
	public void initView(){
		// A one-element array so anonymous listeners can change it. Row 0 of the bookmark list
		// sets it before loading the login URL, and the next load that reaches 100% clears it and
		// opens the profile page.
		final boolean[] isData = {false};
		final ImageButton back = (ImageButton)layout.findViewById(R.id.breaks);
		final ImageButton to = (ImageButton)layout.findViewById(R.id.gotos);
		final ImageButton refresh = (ImageButton)layout.findViewById(R.id.flash);
		final ImageButton home = (ImageButton)layout.findViewById(R.id.home);
		final ImageButton show = (ImageButton)layout.findViewById(R.id.show_Button);
		final ImageButton collection = (ImageButton)layout.findViewById(R.id.collection);
		final ImageButton menu = (ImageButton)layout.findViewById(R.id.menu);
		final EditText address = (EditText)layout.findViewById(R.id.address);
		final LinearLayout window = (LinearLayout)layout.findViewById(R.id.window);
		final ImageView imageview = (ImageView)layout.findViewById(R.id.imageView7);
		webView = (WebView)layout.findViewById(R.id.webView);
		imageview.setImageResource(R.drawable.background_login);
		back.setImageResource(R.drawable.web_arrow_reverse);
		to.setImageResource(R.drawable.web_arrow);
		refresh.setImageResource(R.drawable.web_flash);
		home.setImageResource(R.drawable.web_home);
		collection.setImageResource(R.drawable.web_collection);
		menu.setImageResource(R.drawable.web_menu);
		show.setImageResource(R.drawable.icon);
		
	
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAppCacheEnabled(true); // Cache
		settings.setRenderPriority(RenderPriority.HIGH);
		webView.setWebViewClient(new WebViewClient() {
			
			// Returning true after loading the URL here keeps link navigation inside this WebView
			// instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				view.loadUrl(url);
				return true;
			}
			
		}); 
		webView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN stops one press from going back twice. The key only reaches
				// the WebView while the window is focusable.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()){
					webView.goBack();
					return true;
				}
				return false;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			// Looked up once when the client is created and reused on every progress callback.
			ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// The bar is hidden at 100. Below that it shows progress, and the address field
				// follows the current URL while loading.
				if(newProgress == 100){
					if(isData[0] ){
						isData[0] = false;
						webView.loadUrl("http://www.box-portal.example/users/Profile.html");
					}
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
					address.setText(webView.getUrl());
				}
			}
		});
		
		// Loads the default homeUrl; loadConfig, called right after initView, loads the saved one
		// again if the config file exists.
		webView.loadUrl(homeUrl);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
		to.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});
		
		refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads the config file first, so Home uses the last saved start page even if
				// it was changed in this session.
				loadConfig();	
				System.out.println("读取主页："+homeUrl);
				webView.loadUrl(homeUrl);
			}
		});
		show.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Expands from the icon back to the full window, sized to the metrics read in
				// init.
				show.setVisibility(View.GONE);
				window.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				// For example, a reading of 1080x1920 becomes width 1920 and height 1080 here.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					//横向，宽高交换
					params.height = metrics.widthPixels;
					params.width = metrics.heightPixels;
				}else {
					params.width = metrics.widthPixels;
					params.height = metrics.heightPixels;
				}
				
				windows.updateViewLayout(layout, params);
			}
		});
		
		address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The field starts with the current URL, and the entered text is loaded exactly as
				// typed, with no scheme added.
				final EditText urlInput = new EditText(webServer.this);
				urlInput.setText(webView.getUrl());
				AlertDialog ad = new Builder(webServer.this).setTitle("请输入网址").setPositiveButton("跳转", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						webView.loadUrl(urlInput.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setView(urlInput).create();
				
				// Dialogs shown from a service have no activity window to attach to, so they need
				// a system window type to appear over the overlay.
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				
				ad.show();
			}
		});
		
		collection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final View bookmarkView = LayoutInflater.from(webServer.this).inflate(R.layout.bookmark,null);
				// Built fresh from getBookmark on every open. When the file exists, that list
				// starts with a fixed header row followed by the saved URLs.
				bookmark = (ListView)bookmarkView.findViewById(R.id.bookmark);
				
				bookmark.setAdapter(new ArrayAdapter<String>(webServer.this, android.R.layout.simple_list_item_1,getBookmark()));
				bookmark.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the header row, not a URL. It logs in with the stored name and
						// password, or opens the profile page with a toast when either is null.
						if(position == 0){
							String userName = tool.getUserName(getApplicationContext());
							String userPass = tool.getUserPass(getApplicationContext());
							if(userName != null && userPass != null){
								isData[0] = true;
								// Encoding both values keeps characters such as & or = from
								// breaking the query string.
								webView.loadUrl("http://www.box-portal.example/users/login.do?id="+Uri.encode(userName)+"&pw="+Uri.encode(userPass));
								
							}else{
								Toast.makeText(getBaseContext(), "请登陆/注册盒子账号 ", Toast.LENGTH_SHORT).show();
								webView.loadUrl("http://www.box-portal.example/users/Profile.html");
							}
						}else{
							// The index can be used directly, because getBookmark returns the same
							// header-first list the adapter shows.
							webView.loadUrl(getBookmark().get(position));
						}
					}
					
				});
				bookmark.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Re-reads the file to map the row to a URL, removes the first matching
						// entry, then rebuilds the adapter so the list matches the file.
						removeBookmark(getBookmark().get(position));
						bookmark.setAdapter(new ArrayAdapter<String>(webServer.this
								, android.R.layout.simple_list_item_1,getBookmark()));
						return true;
					}
					
				});
				AlertDialog ad = new Builder(webServer.this).setTitle("书签，长按删除").setPositiveButton("添加当前页面到书签", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Appends the current URL; the open list is not refreshed until the dialog
						// is opened again.
						addBookmark(webView.getUrl());
					}
				}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setView(bookmarkView).create();
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				
				ad.show();
			}
		});
		
		menu.setOnClickListener(new OnClickListener() {
			
			// A field of this listener, so the input choice survives between openings of the
			// settings dialog and restores the checkbox.
			boolean isInput = false;
			@Override
			public void onClick(View v) {
				final  View configView = LayoutInflater.from(webServer.this).inflate(R.layout.web_config, null);
				final TextView alphas = (TextView)configView.findViewById(R.id.alphas);
				final SeekBar alpha = (SeekBar)configView.findViewById(R.id.seekBar1);
				final CheckBox cache = (CheckBox)configView.findViewById(R.id.cache);
				final CheckBox zoom = (CheckBox)configView.findViewById(R.id.zoom);
				final CheckBox check_input = (CheckBox)configView.findViewById(R.id.check_input);
				final EditText web_url = (EditText)configView.findViewById(R.id.web_url);
				Button hide_windows = (Button)configView.findViewById(R.id.hide_windows);
				Button end = (Button)configView.findViewById(R.id.end);
				
				// Alpha 0..1 maps to the 0..100 bar; 0.5 shows as 50.
				alpha.setProgress((int)(params.alpha*100));
				alphas.setText((int)(params.alpha*100)+"");
				check_input.setChecked(isInput);
				// Kept so Cancel can undo the live alpha preview made by dragging the bar.
				final float alphaBack = params.alpha;
				web_url.setText(homeUrl);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					web_url.setVisibility(View.GONE);
					zoom.setVisibility(View.GONE);
				}else{
					web_url.setVisibility(View.VISIBLE);
					zoom.setVisibility(View.VISIBLE);
				}
				// The cache box reflects only these two modes; any other mode leaves the box as
				// the layout sets it.
				if(webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT){
					cache.setChecked(true);
				}else if(webView.getSettings().getCacheMode() == WebSettings.LOAD_NO_CACHE){
					cache.setChecked(false);
				}
				if(webView.getSettings().getBuiltInZoomControls()){
					zoom.setChecked(true);
				}else{
					zoom.setChecked(false);
				}
				alpha.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						System.out.println(progress);
						// A progress of 0 is bumped to 1 so the window never becomes fully
						// invisible; setProgress calls this listener again, giving alpha 0.01.
						if(progress==0){
							alpha.setProgress(1);
							return;
						}
						alphas.setText(progress+"");
						// Applied immediately as a preview, e.g. progress 35 gives alpha 0.35.
						params.alpha = progress/100f;
						windows.updateViewLayout(layout, params);
					}
				});
				
				check_input.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked) {
							// Replacing NOT_FOCUSABLE lets the window take focus, so the keyboard
							// can type into pages. Touches outside the window still pass to the
							// apps behind it.
							params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
							windows.updateViewLayout(layout, params);
							Toast.makeText(webServer.this, "监听输入法，实体按键将失效", Toast.LENGTH_SHORT).show();
							isInput = true;
						}else {
							params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
							windows.updateViewLayout(layout, params);
							isInput = false;
							Toast.makeText(webServer.this, "不监听输入法，网页不能输入文本", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				final AlertDialog ad = new Builder(webServer.this).setTitle("浏览器设置")
						.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// params.alpha must be set before saveConfig, which reads it from
								// params rather than from an argument.
								params.alpha = alpha.getProgress()/100f;
								if(cache.isChecked() ){
									webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
								}else{
									webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								}
								if(zoom.isChecked() ){
									webView.getSettings().setBuiltInZoomControls(true);
								}else{
									webView.getSettings().setBuiltInZoomControls(false);
								}
								
								
								windows.updateViewLayout(layout, params);
								System.out.println("保存主页："+web_url.getText().toString());
								
								homeUrl = web_url.getText().toString();
								saveConfig(cache.isChecked(),zoom.isChecked(),homeUrl);
								
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Restores the alpha from when the dialog opened. Cache and zoom
								// need no undo, because they are applied only on Save.
								params.alpha = alphaBack;
								windows.updateViewLayout(layout, params);
								
							}
						}).setView(configView).create();
				
				hide_windows.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Collapses to the show icon, sizing the overlay from the window view and
						// leaving the page loaded in the WebView.
						window.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						show.setVisibility(View.VISIBLE);
						params.width = window.getWidth();
						params.height = window.getHeight() ;
						windows.updateViewLayout(layout, params);
						ad.dismiss();
					}
				});
				end.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Shuts down in order: stop and destroy the WebView, detach the overlay,
						// then stop the service.
						webView.stopLoading();
						webView.destroy();
						windows.removeView(layout);
						stopSelf();
						ad.dismiss();
					}
				});
				
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				ad.show();

			}
		});
		// DragListener consumes every touch on the icon, so a tap reaches show's click handler
		// only through its performClick call.
		show.setOnTouchListener(new DragListener());
	}
	/**
	 * Moves the overlay with the finger and turns a near-still press and release into a click.
	 */
	class DragListener implements OnTouchListener{
		float downX, downY;
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Centres the layout on the finger, e.g. rawX 500 with width 100 gives x 450; y is
			// also lifted 40 px.
			params.x = (int) e.getRawX() - layout.getWidth() / 2;
			params.y = (int) e.getRawY() - layout.getHeight()/2 - 40;
			windows.updateViewLayout(layout, params);
			if(e.getAction() == MotionEvent.ACTION_DOWN){
				downX = e.getRawX();
				downY = e.getRawY();
			}else if(e.getAction() == MotionEvent.ACTION_UP && Math.abs(e.getRawX() - downX) + Math.abs(e.getRawY() - downY) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()){
				v.performClick();
			}
			return true;
		}
	}
	
	
	/**
	 * Reads bookmark.json, appends the URL without checking for duplicates, and rewrites the whole
	 * object. A missing file is created empty and gets a new object with one entry.
	 */
	private void addBookmark(String url) {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/bookmark.json");
		JSONObject fileJSON = new JSONObject();
		JSONArray bookmarks = new JSONArray();
		try {
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {}
			}else{
				fileJSON = new JSONObject(tool.getFileJSON(file));
				bookmarks = fileJSON.getJSONArray("bookmark");
			}
			
			bookmarks.put(url);
			
			fileJSON.put("bookmark", bookmarks);
			
			PrintWriter pw = new PrintWriter(file);
			pw.write(fileJSON.toString());
			pw.flush();
			pw.close();
			
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * JSONArray.remove exists only from API 19, hence the KitKat target.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	private void removeBookmark(String url) {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/bookmark.json");
		JSONObject fileJSON = new JSONObject();
		JSONArray bookmarks = new JSONArray();
		try {
			if(!file.exists()){
				try {
					file.createNewFile();
					return;
				} catch (IOException e) {}
			}else{
				fileJSON = new JSONObject(tool.getFileJSON(file));
				bookmarks = fileJSON.getJSONArray("bookmark");
			}
			int index = -1;
			for (int j = 0; j < bookmarks.length(); j++) {
				if(bookmarks.getString(j).equals(url)){
					index = j;
					break;
				}
			}
			if(index == -1){
				Toast.makeText(this, "没有找到该网址", Toast.LENGTH_LONG).show();
				return;
			}
			bookmarks.remove(index);
			fileJSON.put("bookmark", bookmarks);
			
			PrintWriter pw = new PrintWriter(file);
			pw.write(fileJSON.toString());
			pw.flush();
			pw.close();
			
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the header row followed by the stored URLs in file order. A missing file is created
	 * as {"bookmark":[]} and an empty list is returned, with no header. After a JSON error,
	 * whatever rows were already added are returned.
	 */
	private List<String> getBookmark() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/bookmark.json");
		JSONObject fileJSON;
		JSONArray bookmarks;
		List<String> data = new ArrayList<String>();
		try {
			if(!file.exists()){
				try {
					fileJSON = new JSONObject();
					bookmarks = new JSONArray();
					fileJSON.put("bookmark", bookmarks);
					file.createNewFile();
					PrintWriter pw = new PrintWriter(file);
					pw.write(fileJSON.toString());
					pw.flush();
					pw.close();
					
				} catch (IOException e) {}
			}else{
				bookmarks = new JSONObject(tool.getFileJSON(file)).getJSONArray("bookmark");
				data.add("查看我的数据（仅专用客户端）");
				for(int i = 0 ; i < bookmarks.length() ;i++ ){
				
					data.add(bookmarks.getString(i));
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Overwrites webConfig.json with the current params.alpha and the given values; createNewFile
	 * does nothing when the file already exists.
	 */
	public void saveConfig(boolean cache,boolean zoom,String web_url){
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/webConfig.json");
		JSONObject data = new JSONObject();
		try {
			data.put("alpha", params.alpha);
			data.put("cache", cache);
			data.put("zoom", zoom);
			data.put("web_url", web_url);
			try {
				file.createNewFile();
			
				PrintWriter pw = new PrintWriter(file);
				pw.write(data.toString());
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With no file, it applies defaults: no cache, no zoom controls and alpha 0.5, and leaves
	 * homeUrl alone. Otherwise each key is applied in turn, and a missing key throws, leaving the
	 * earlier keys applied.
	 */
	public void loadConfig(){
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/webConfig.json");
		
		if(!file.exists()){
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setBuiltInZoomControls(false);
			params.alpha = 0.5f;
			
		}else{
			try {
				JSONObject data = new JSONObject(tool.getFileJSON(file));
				if(data == null){
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.getSettings().setBuiltInZoomControls(false);
					params.alpha = 0.5f;
				}else{
					// Only params is changed here; the window shows the new alpha at the next
					// addView or updateViewLayout.
					params.alpha = (float) data.getDouble("alpha");
					if(data.getBoolean("cache")){
						webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					}else{
						webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					}
					if(data.getBoolean("zoom")){
						webView.getSettings().setBuiltInZoomControls(true);
					}else{
						webView.getSettings().setBuiltInZoomControls(false);
					}
					homeUrl = data.getString("web_url");
					// Loads the saved start page as soon as it is read, so every call with a valid
					// file also navigates.
					webView.loadUrl(homeUrl);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
