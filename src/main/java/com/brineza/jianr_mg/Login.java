/*
 * Signs the user in. The button checks both fields against an allowed character class, then sends
 * the name, password and device ID through Network.login. The reply comes back through setData,
 * where "-2", "-3" and "-4" select specific error toasts and an "error" label forces the generic
 * "-1" message. Any other reply counts as success. On success, the name and password are saved as
 * JSON in user.ini and the activity finishes.
 */
package com.brineza.jianr_mg;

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

public class Login extends AppCompatActivity implements ContextLin {
    private MaterialEditText name;
    private MaterialEditText pass;
    private ButtonRectangle button;
    private Network net;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setData(String label, String data) {
        String msg = data.trim();
        Logs.printf("登陆", msg);
        // data is trimmed before matching, so " -2 " still selects the "-2" case. An "error" label
        // selects the unknown-error case whatever data holds.
        switch (label.equals("error") ? "-1" : msg) {
            case "-2":
                Toast.makeText(this, "登陆失败/账号密码可能错误", Toast.LENGTH_LONG).show();
                break;
            case "-3":
                Toast.makeText(this, "提瑟桑~不来注册一个嘛？", Toast.LENGTH_LONG).show();
                break;
            case "-4":
                Toast.makeText(this, "换设备了？请联系我们更换设备", Toast.LENGTH_LONG).show();
                break;
            case "-1":
                Toast.makeText(this, "提瑟桑！我们与总部失去了联系！\n(未知错误)", Toast.LENGTH_LONG).show();
                break;
            // Any reply other than the four codes is treated as a successful login.
            default:
                Toast.makeText(this, "欢迎回来，提瑟桑", Toast.LENGTH_LONG).show();
                try {
                    // A failed createNewFile is only logged. PrintWriter then throws
                    // FileNotFoundException if the file still cannot be opened, that is also only
                    // logged, and finish() runs either way.
                    File fs = new File("/data/data/" + getPackageName() + "/user.ini");
                    if (!fs.exists()) {
                        try {
                            fs.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject json = new JSONObject();
                    json.put("name", this.name.getText().toString());
                    json.put("pass", this.pass.getText().toString());
                    // PrintWriter truncates any existing content, so the file holds only the
                    // latest login.
                    PrintWriter pw = new PrintWriter(fs);
                    pw.write(json.toString());
                    pw.flush();
                    pw.close();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        net = new Network(this);
        name = (MaterialEditText) findViewById(R.id.accountEt);
        pass = (MaterialEditText) findViewById(R.id.pwdEt);
        button = (ButtonRectangle) findViewById(R.id.subBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // split with a pattern anchored to the whole string returns an empty array only
                // when the entire text matches. An empty field, or one containing any character
                // outside the class, yields one element. Both fields must therefore match before
                // the request is sent.
                if (name.getText().toString().split("^[A-Za-z'\\d'-._]+$").length == 0 && pass.getText().toString().split("^[A-Za-z'\\d'-._]+$").length == 0) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    net.login(name.getText().toString(), pass.getText().toString(), tm.getDeviceId());
                }
                else {
                    new SnackBar(Login.this, "用户名和密码只能用英文和数字").show();
                }

            }
        });
    }
}
