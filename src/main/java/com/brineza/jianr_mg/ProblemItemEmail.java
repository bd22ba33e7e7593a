/*
 * Screen showing one problem record, passed in as a JSON string extra named "json", where a reply
 * with a new status can be sent. The record's title, details, time and email are shown, and its
 * repair code is mapped to a label: "0" unfixed, "1" fixed, "2" in progress, anything else
 * unknown. The button sends the record id, reply title, reply text, status code and device id to
 * net.updateProblem. setData is empty, so server replies cause no UI change.
 */
package com.brineza.jianr_mg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.SnackBar;
import com.brineza.net.Network;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemItemEmail extends AppCompatActivity implements ContextLin {

    TextView title;
    TextView info;
    TextView time;
    TextView email;
    TextView repair;
    EditText title_Edit;
    EditText info_Edit;
    RadioButton re1;
    RadioButton re2;
    Button button;
    Network net;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_send_email);

        title = (TextView) findViewById(R.id.title);
        info = (TextView) findViewById(R.id.info);
        time = (TextView) findViewById(R.id.time);
        email = (TextView) findViewById(R.id.email);
        repair = (TextView) findViewById(R.id.repair);
        title_Edit = (EditText) findViewById(R.id.title_Edit);
        info_Edit = (EditText) findViewById(R.id.info_Edit);
        re1 = (RadioButton) findViewById(R.id.re1);
        re2 = (RadioButton) findViewById(R.id.re2);
        button = (Button) findViewById(R.id.button_Update);

        // If the extra is missing, nothing is filled in and the button gets no listener.
        String jsonString = getIntent().getStringExtra("json");
        net = new Network(this);

        if (jsonString != null) {
            try {
                // Final so the click listener can read the id later. A missing key jumps to the
                // catch and leaves the screen partly filled.
                final JSONObject json = new JSONObject(jsonString);
                title.setText("标题:" + json.getString("title"));
                info.setText("内容:" + json.getString("info"));
                time.setText("时间:" + json.getString("time"));
                email.setText("E-mail:" + json.getString("email"));
                // Pre-fills a default reply title that the user can edit.
                title_Edit.setText("盒子回复");
                switch (json.getString("repair")) {
                    case "0":
                        repair.setText("状态:未修复");
                        break;
                    case "1":
                        repair.setText("状态:已修复");
                        // A record already marked fixed cannot be updated from this screen.
                        button.setEnabled(false);
                        break;
                    case "2":
                        repair.setText("状态:跟进中");
                        break;
                    default:
                        repair.setText("状态:未知状态");
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // re1 maps to "2" (in progress), otherwise "1" (fixed). The check below
                        // rejects the case where neither radio button is checked, so "1" is sent
                        // only when re2 is chosen.
                        String repair = "1";
                        if (re1.isChecked()) {
                            repair = "2";
                        }
                        // Unlike the submit form, these fields are not trimmed, so whitespace-only
                        // text passes.
                        if ((title_Edit.getText().toString().length() == 0) || (info_Edit.getText().toString().length() == 0) || ((!re1.isChecked()) && (!re2.isChecked()))) {
                            new SnackBar(ProblemItemEmail.this, "请填写标题、内容、状态").show();
                        } else {
                            try {
                                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                // The device id is passed as the last argument of the update.
                                final String tmDevice = tm.getDeviceId();
                                Toast.makeText(ProblemItemEmail.this, "" + json.getInt("id"), Toast.LENGTH_LONG).show();
                                net.updateProblem(String.valueOf(json.getInt("id")), title_Edit.getText().toString(), info_Edit.getText().toString(), repair, tmDevice);
                                // Shown right after the call is issued, not after a server reply,
                                // because setData ignores replies.
                                new SnackBar(ProblemItemEmail.this, "邮件发送完毕").show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new SnackBar(ProblemItemEmail.this, "邮件发送失败").show();
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies to updateProblem land here and are dropped.
     */
    @Override
    public void setData(String label, String data) {

    }
}
