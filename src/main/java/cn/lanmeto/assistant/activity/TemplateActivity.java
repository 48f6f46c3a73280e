/*
 * Base screen with a title bar and one fragment container; subclasses set the title, add
 * fragments, and can make the back icon and Back key dismiss the soft keyboard.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.widget.inputbox.SoftInput;

public class TemplateActivity extends BaseActivity {
    protected TitleBarView titleBarView;
    /**
     * Set only by enableBackIcon; once true, Back key presses hide the keyboard instead of
     * reaching the base class.
     */
    protected boolean backIconEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_titlebar);
        titleBarView = (TitleBarView) findViewById(R.id.id_container_title);
        backIconEnabled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setTitle(String title, boolean enableBackIcon) {
        titleBarView.setTitle(title);
        titleBarView.setBackIcon(this, enableBackIcon);
    }

    public void addFragment(BaseFragment fragment) {
        // Fixes the target to the layout's fragment area, so callers pass only the fragment.
        addFragment(R.id.id_container_fragment, fragment);
    }

    protected void enableBackIcon() {
        backIconEnabled = true;
        // A view holds a single click listener, so this replaces whatever setBackIcon attached and
        // the icon then only hides the keyboard.
        titleBarView.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backIconEnabled) {
            hideSoftInput();
            // Returning here without calling super keeps the base class's Back handling from
            // running for this press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void hideSoftInput() {
        SoftInput.hideSoftInput(TemplateActivity.this, titleBarView);
    }
}
