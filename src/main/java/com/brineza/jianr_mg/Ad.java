/*
 * A screen with no content of its own. In onCreate it shows a hint toast, sets app credentials and
 * this activity as the earnings listener on the shared Conn instance, launches the points wall and
 * finishes at once. Its resume and pause hooks feed MobclickAgent session statistics, while the
 * click handler and the points callbacks leave everything unchanged.
 */
package com.brineza.jianr_mg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.raltetia.points.Conn;
import com.qm.pw.inter.QEarnNotifier;
import com.umeng.analytics.MobclickAgent;

public class Ad extends Activity implements View.OnClickListener,QEarnNotifier {

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(Ad.this, "安装应用并完成任务才算哦~", Toast.LENGTH_LONG).show();

        // The credentials and the listener are both set on the same Conn instance before launch is
        // called.
        Conn.getInstance(this).set("YOUR_APP_ID", "YOUR_APP_SECRET");
        Conn.getInstance(this).setEnListener(this);
        // 展示获取积分墙
        Conn.getInstance(this).launch();
        // Finishes right after launching; no layout is ever set, so this activity shows nothing
        // itself.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getPoints(float pointsSum) {
    }

    @Override
    public void getPointsFailed(String desc) {
        // 领取失败回调函数，传入失败描述信息。
    }

    @Override
    public void earnedPoints(float pointsEarned, float pointsSum) {
    }
}
