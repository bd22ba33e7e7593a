/*
 * Scans a QR code with the camera and asks the server whether the text names a known item. The
 * camera permission is checked first, and init, which sets the layout, reader view and network
 * object, runs only once the permission is granted. The first decoded text goes to net.getData,
 * and a flag blocks further reads until setData gets the reply. A reply of "null" clears the flag
 * for another try; any other reply opens MessageView with the scanned text as "className" and
 * closes this screen.
 */
package com.brineza.jianr_mg;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.umeng.analytics.MobclickAgent;
import com.brineza.net.Network;
import com.brineza.toolkit.Logs;

public class Qrcode extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener,ContextLin {


    Network net;
    /**
     * True while a lookup is pending, so repeated reads of the same code trigger only one request.
     */
    boolean isGetQrCode = false;

    /**
     * Keeps the scanned text until the reply arrives, because setData receives only the server
     * data.
     */
    String className;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The view is null until init runs, so resuming while the permission prompt is open does
        // not touch the camera.
        if (mydecoderview != null) {
            mydecoderview.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mydecoderview != null) {
            mydecoderview.stopCamera();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫码二维码");
        // 判断是否有摄像头权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            System.out.println("没有摄像头权限");
            // Request code 0 is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }else{
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println(requestCode + " " + grantResults[0]); // 获取摄像头权限请求的响应码
        // Denial, or any other request code, leads to the toast and closes the activity.
        if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 摄像头权限

            init();
        }else{
            Toast.makeText(this, "没有摄像头权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The layout is set only here, so the screen has no content until the permission is granted.
     */
    public void init(){
        setContentView(R.layout.qrcode);
        mydecoderview = (QRCodeReaderView)findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
        mydecoderview.setQRDecodingEnabled(true); // 启用QR码的解码
        // Value is in milliseconds: 2000L is every two seconds.
        mydecoderview.setAutofocusInterval(2000L); // 自动对焦的时间间隔:（毫秒）
        mydecoderview.setTorchEnabled(true); // 手电筒
        mydecoderview.setFrontCamera(); // 使用前置摄像头
        mydecoderview.setBackCamera();
        // Created here rather than in onCreate, which is safe because reads can only arrive after
        // the reader view exists.
        net = new Network(this);
    }



    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed in View
    private QRCodeReaderView mydecoderview;
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Ignores further decodes while a lookup is in flight.
        if (!isGetQrCode){
            Logs.printf("扫二维码", "扫描到：" + text);
            className = text;
            net.getData(text);
            isGetQrCode = true;
        }

    }

    @Override
    public void setData(String label, String data) {
        data = data.trim();
        // The server signals an unknown code with the literal text "null".
        if(data == null || data.equals("null")){
            Logs.printf("扫二维码","扫描失败，非mod内容，二维码值："+className);
            // Clearing the flag lets the next decoded frame start a new lookup.
            isGetQrCode = false;
            Toast.makeText(this, "嗨，你在扫啥？不要扫非盒子指定二维码以外的东西哦~", Toast.LENGTH_SHORT).show();
        }else {
            Logs.printf("扫二维码","扫描成功，该mod是："+className);
            Intent intent = new Intent(Qrcode.this, MessageView.class);
            intent.putExtra("className", className);
            startActivity(intent);
            // Closing the scanner means returning from MessageView skips this screen.
            Qrcode.this.finish();
        }
    }
}
