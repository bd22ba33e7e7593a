package com.brineza.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brineza.jianr_mg.Banner;
import com.brineza.jianr_mg.R;

import java.io.File;
import java.util.ArrayList;

public class PagerAdapter extends android.support.v4.view.PagerAdapter{
    ArrayList<View> viewList;
    Context context;
    ImageLoader loader;
    /**
     * volatile because a background thread may write it in the constructor while the UI thread
     * reads it in click handlers.
     */
    volatile Banner banner;
    public PagerAdapter(ArrayList<View> viewList, Context context, Banner banner) {
        this.viewList = viewList;
        this.context = context;
        // loader is an instance field that starts out null, so this branch runs for every new
        // adapter and calls init on the shared singleton each time.
        if(loader == null){
            loader = ImageLoader.getInstance();
            loader.init(initImageLoader());
        }
        // With no Banner supplied, one is built on a background thread. Until that finishes, the
        // banner field is null, and a tap on an image in that time does nothing.
        if(banner == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PagerAdapter.this.banner = new Banner();
                }
            }).start();
        }else{
            this.banner = banner;
        }
    }
    public ImageLoaderConfiguration initImageLoader(){//加载配置
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.denyCacheImageMultipleSizesInMemory();// 不缓存内存缓存多尺寸图像
        builder.diskCacheSize(5*1024*1024);//缓存到sd卡上的大小:5M
        builder.threadPoolSize(3);//线程池内线程的数量

        // Downloaded images are cached under jianRMG/imageTmp on external storage. The directory
        // is created if absent, and the mkdirs result is not checked.
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/imageTmp/");
        if(!file.exists()){
            file.mkdirs();
        }
        builder.diskCache(new UnlimitedDiskCache(file));
        return builder.build();
    }
    public  DisplayImageOptions initDisplayImageOptions(){
        //初始化图片显示效果配置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);//允许在内存中缓存图像
        // A failed download shows the noicon drawable in place of the banner.
        builder.showImageOnFail(R.drawable.noicon);

        return builder.build();
    }
    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in viewList, so instantiateItem can add the same
        // view again later.
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = viewList.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.bannerView);
        String url = null;
        // The lock file is checked on each instantiation and selects the test host. Either way,
        // position 0 loads image1.png, position 1 loads image2.png, and so on.
        File testLock = new File(Environment.getExternalStorageDirectory().getPath()+"/jianRMG/wifi.lock");
        if(testLock.exists())
            url = "http://test.banner-host.example:8088/jianr_user/banner/image" + (position+1) + ".png";
        else
            url = "http://www.banner-host.example/jianr_user/banner/image" + (position+1) + ".png";
        try {
            loader.displayImage(url, imageView, initDisplayImageOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until the Banner exists, and for pages that have no
                    // matching link.
                    if(banner == null || banner.getBanner().size() <= position) return;
                    if(banner.getBanner().get(position).contains("http")){
                        Toast.makeText(context, "正在打开连接，请稍后", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if(new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/wifi.lock").exists() && banner.getBanner().get(position).contains("sampleuser")){
                            intent.setData(Uri.parse(banner.getBanner().get(position).split(".cn")[0] + ".cn:8088" + banner.getBanner().get(position).split(".cn")[1]));
                            context.startActivity(intent);
                        }else {
                            intent.setData(Uri.parse(banner.getBanner().get(position)));
                            context.startActivity(intent);
                        }
                    }else if(banner.getBanner().get(position).contains("message://")){
                        // Shows the text after "://" as a toast, with no navigation.
                        Toast.makeText(context, banner.getBanner().get(position).split("://")[1], Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }
}
