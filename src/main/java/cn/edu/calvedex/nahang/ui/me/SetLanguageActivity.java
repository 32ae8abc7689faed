/*
 * Lets the user pick Chinese or US English as the IM kit's app locale. The locale in force when
 * the screen opens is read once into originalLocale. Each row tap goes through selectLocale, which
 * moves the checkmark, records selectedLocale and enables the Save text only when the choice
 * differs from the original. Save applies the choice with switchLocale and then rebuilds the back
 * stack down to the settings screen.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utilities.LangUtils.RCLocale;

public class SetLanguageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView chineseCheckbox;
    private ImageView englishCheckbox;
    private TextView saveOptionTextView;
    /**
     * The baseline used to decide whether Save is enabled.
     */
    private RCLocale originalLocale;
    /**
     * Stays null if the current locale is neither China nor US and no row has been tapped. Save
     * then switches nothing and only rebuilds the stack.
     */
    private RCLocale selectedLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);

        setContentView(R.layout.activity_set_language);

        findViewById(R.id.ll_chinese).setOnClickListener(this);
        findViewById(R.id.ll_english).setOnClickListener(this);

        chineseCheckbox = findViewById(R.id.img_chinese_checkbox);
        englishCheckbox = findViewById(R.id.img_english_checkbox);

        originalLocale = RongConfigurationManager.getInstance().getAppLocale(this);

        // Any other locale leaves both checkboxes empty.
        if (originalLocale == RCLocale.LOCALE_CHINA) {
            selectLocale(RCLocale.LOCALE_CHINA);
        } else if (originalLocale == RCLocale.LOCALE_US) {
            selectLocale(RCLocale.LOCALE_US);
        }

        // Save starts disabled because the selection still equals the original.
        setSaveOptionTextViewClickable(false);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        view.findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = view.findViewById(R.id.tv_custom_nav_title);
        titleTv.setText(R.string.rce_setting_language);
        saveOptionTextView = view.findViewById(R.id.tv_custom_nav_option);
        saveOptionTextView.setText(R.string.rce_save);
        // Touch clicks reach onClick only while the view is clickable, so Save acts only after
        // setSaveOptionTextViewClickable(true) has run.
        saveOptionTextView.setOnClickListener(this);
    }

    private void selectLocale(RCLocale locale) {
        if (locale == RCLocale.LOCALE_CHINA) {
            englishCheckbox.setImageDrawable(null);
            chineseCheckbox.setImageResource(R.drawable.rce_ic_checkbox_full);
            selectedLocale = RCLocale.LOCALE_CHINA;
        } else if (locale == RCLocale.LOCALE_US) {
            chineseCheckbox.setImageDrawable(null);
            englishCheckbox.setImageResource(R.drawable.rce_ic_checkbox_full);
            selectedLocale = RCLocale.LOCALE_US;
        }

        // For example, a screen opened in China with English tapped enables Save. Tapping Chinese
        // again disables it, so the unchanged original can never be saved.
        if (selectedLocale == originalLocale) {
            setSaveOptionTextViewClickable(false);
        } else {
            setSaveOptionTextViewClickable(true);
        }
    }

    /**
     * Clickability and text color change together, so a disabled Save also shows the disable
     * color.
     */
    private void setSaveOptionTextViewClickable(boolean clickable) {
        if (clickable) {
            saveOptionTextView.setClickable(true);
            saveOptionTextView.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            saveOptionTextView.setClickable(false);
            saveOptionTextView.setTextColor(getResources().getColor(R.color.color_button_disable));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_chinese) {
            selectLocale(RCLocale.LOCALE_CHINA);
        } else if (v.getId() == R.id.ll_english) {
            selectLocale(RCLocale.LOCALE_US);
        } else if (v.getId() == R.id.tv_custom_nav_option) {
            // selectLocale only ever stores China or US, so these two branches cover every
            // non-null selection.
            if (RCLocale.LOCALE_CHINA == selectedLocale) {
                RongConfigurationManager.getInstance().switchLocale(RCLocale.LOCALE_CHINA, this);
            } else if (RCLocale.LOCALE_US == selectedLocale) {
                RongConfigurationManager.getInstance().switchLocale(RCLocale.LOCALE_US, this);
            }
            backToSettingActivity();
        }
    }

    /**
     * TaskStackBuilder.startActivities launches the intents as a new task and clears the current
     * one. MainActivity opens on tab index 4 with SettingActivity on top, so Back from settings
     * lands on that tab. overridePendingTransition(0, 0) removes the switch animation.
     */
    private void backToSettingActivity() {
        Intent parentIntent = new Intent(this, MainActivity.class);
        parentIntent.putExtra(MainActivity.INITIAL_TAB_INDEX, 4);
        Intent intent = new Intent(this, SettingActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntent(parentIntent);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
        overridePendingTransition(0, 0);
    }
}
