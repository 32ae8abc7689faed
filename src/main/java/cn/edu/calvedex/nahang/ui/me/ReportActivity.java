/*
 * Collects report text for a user profile and, when the report button is tapped, rejects empty
 * input with a toast. Otherwise it shows a loading dialog and posts a runnable that, 2000 ms
 * later, closes the dialog, clears the input and shows a success toast.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;

public class ReportActivity extends BaseActivity {

    private EditText mContentEt;
    private LoadingDialog mLoadingDg;
    /**
     * Created on the thread that builds the activity, which is the main thread, so the delayed
     * runnable runs there and may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_report);
        mContentEt = findViewById(R.id.edit_report_content);
        mLoadingDg = LoadingDialog.create(this);
        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mContentEt.getText().toString();
                // Only a zero-length string is rejected, so text made only of spaces passes this
                // check.
                if (content == null || content.isEmpty()) {
                    Toast.makeText(ReportActivity.this, "举报内容不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    mLoadingDg.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed and the text cleared only while the dialog
                            // is still showing. The success toast appears in either case.
                            if (mLoadingDg != null && mLoadingDg.isShowing()) {
                                mLoadingDg.dismiss();
                                mContentEt.setText("");
                            }
                            Toast.makeText(ReportActivity.this, "举报成功！", Toast.LENGTH_LONG).show();
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_actionbar_report);
        TextView titleTv = view.findViewById(R.id.tv_actionbar_report_name);
        titleTv.setText("举报");
        view.findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
