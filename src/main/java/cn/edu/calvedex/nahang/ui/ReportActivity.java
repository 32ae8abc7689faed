/*
 * Shows a report form and checks its text before showing a submit flow. Clicking the report button
 * checks the entered text, and a non-cancelable dialog asks for more if it is too short. Otherwise
 * a progress dialog appears, and a one-shot Timer later swaps it for a success dialog. The action
 * bar gets a back button that closes the screen and a fixed title.
 */
package cn.edu.calvedex.nahang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.edu.calvedex.nahang.ui.widget.SimpleDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Bound in onCreate and read on every click of the report button, so onCreate must run before
     * any click.
     */
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.acticity_report_layout);
        // The activity is its own listener, so onClick checks the view id and ignores every other
        // view.
        findViewById(R.id.report_button).setOnClickListener(this);
        editText = findViewById(R.id.report_edittext);
    }

    @Override
    public void onCreateActionBar(final ActionBar actionBar) {
        // setActionBar returns the inflated custom bar, and the back button and title are looked
        // up inside that view.
        View actionbar = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton imgBtn = actionbar.findViewById(R.id.imgbtn_custom_nav_back);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportActivity.this.finish();
            }
        });
        TextView tv_title = actionbar.findViewById(R.id.tv_custom_nav_title);
        tv_title.setText("举报");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_button) {
            // length() counts UTF-16 units with no trimming, so nine Chinese characters (9 < 10)
            // show the dialog, while ten spaces pass.
            if (editText.getText().toString().length() < 10) {
                // The text is left in place, so the user can go on editing after dismissing.
                new SimpleDialog.Builder(this)
                        .setMessage("举报内容不能少于10个字，请认真填写")
                        .setPositiveButton(getResources().getString(R.string.rce_know), new SimpleDialog.OnClickListener() {
                            @Override
                            public void onClick(SimpleDialog dialog) {
                                dialog.dismiss();
                            }

                        }).setPositiveTextColor(R.color.rce_blue)
                        .setCancelable(false).build().show(getFragmentManager(), "dialog");
            } else {
                final LoadingDialog loadingDialog = LoadingDialog.create(this).setDetailLabel("正在提交");
                loadingDialog.show();
                // Inside the anonymous TimerTask, this means the task, so the activity is kept in
                // that for the dialog builder.
                final ReportActivity that = this;
                final Timer timer = new Timer();
                // This runs once on the Timer's own background thread, 2000 ms after the progress
                // dialog appears, and then ends that thread. The success dialog reuses the "dialog"
                // tag of the validation dialog.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        loadingDialog.dismiss();
                        new SimpleDialog.Builder(that).setMessage("举报成功，我们会认真核实")
                                .setPositiveButton(getResources().getString(R.string.rce_know), new SimpleDialog.OnClickListener() {
                                    @Override
                                    public void onClick(SimpleDialog dialog) {
                                        dialog.dismiss();
                                    }

                                }).setPositiveTextColor(R.color.rce_blue)
                                .setCancelable(false).build().show(getFragmentManager(), "dialog");
                    }
                }, 2000);


            }
        }
    }
}
