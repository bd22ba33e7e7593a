/*
 * Registration screen: when the account and password fields pass a character check, it sends them
 * with the phone's device ID through Network. setData treats a reply of "1" as success: it shows a
 * toast, saves the name and password as JSON to user.ini in the app's data directory and closes
 * the screen. Any other reply shows the reply text when the label is "error", or else a
 * duplicate-name message. Resume and pause are forwarded to Umeng analytics for session tracking.
 */
package com.brineza.jianr_mg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import com.rengwuxian.materialedittext.MaterialEditText;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.SnackBar;
import com.umeng.analytics.MobclickAgent;
import com.brineza.net.Network;
import com.brineza.toolkit.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class Registered extends AppCompatActivity implements ContextLin
{
    private Network net;
    private MaterialEditText name, pass;
    private ButtonRectangle button;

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
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered);
        // Network is given this activity as its ContextLin, the interface whose setData is
        // implemented below.
        net = new Network(this);
        name = (MaterialEditText) findViewById(R.id.accountEt);
        pass = (MaterialEditText) findViewById(R.id.pwdEt);
        button = (ButtonRectangle) findViewById(R.id.subBtn);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A field passes only when its whole text matches the character class, because
                // split then leaves only empty strings, which are dropped, so the length is 0. An
                // empty field splits into one empty string (length 1) and is rejected, as is "ab
                // c", whose space stops the whole-text match and leaves the text unsplit.
                if (name.getText().toString().split("^[A-Za-z'\\d'-._]+$").length == 0 && pass.getText().toString().split("^[A-Za-z'\\d'-._]+$").length == 0)
                {
                    // getDeviceId needs the READ_PHONE_STATE permission.
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    net.reg(name.getText().toString(), pass.getText().toString(), tm.getDeviceId());
                } else
                {
                    new SnackBar(Registered.this, "用户名和密码只能用英文和数字").show();
                }
                // Logged on every click, whether or not the check passed.
                Logs.printf("注册", "尝试注册");
            }
        });


    }

    @Override
    public void setData(String label, String data)
    {
        if (data.trim().equals("1"))
        {//验证结果 验证通过则弹出提示框
            Toast.makeText(this, "注册成功，提督桑，这下我们就永远在一起了呢~", Toast.LENGTH_LONG).show();
            Logs.printf("注册", "注册成功");
            try
            {
                File f = new File("/data/data/com.brineza.jianr_mg/user.ini");
                if (!f.exists())
                {
                    try
                    {
                        f.createNewFile();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                JSONObject json = new JSONObject();
                json.put("name", name.getText().toString());
                json.put("pass", pass.getText().toString());
                // PrintWriter truncates the file, so each success replaces any earlier saved
                // account; a JSON or file failure is only printed, and finish still runs.
                PrintWriter p = new PrintWriter(f);
                p.write(json.toString());
                p.flush();
                p.close();
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finish();
        } else
        {//注册失败 用户名重名时弹出提示
            Toast.makeText(this, label.equals("error") ? data : "注册失败，提督桑，好像总督府里有个和你名字一样的家伙呢", Toast.LENGTH_LONG).show();
            Logs.printf("注册", "注册失败，用户名重名");

        }
    }
}
