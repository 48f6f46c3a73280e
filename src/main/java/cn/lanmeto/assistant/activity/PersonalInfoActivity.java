/*
 * Opens the personal centre screen. start launches it, and onCreate sets a title with a back icon
 * and adds a PersonalInfoFragment. Activity results are handed straight to that fragment.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.PersonalInfoFragment;
import cn.lanmeto.assistant.view.TitleBarView;

public class PersonalInfoActivity extends BaseActivity {

    public static void start(Context context){
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }
    
    private PersonalInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_titlebar);

        initTitleBar();
        
        fragment = PersonalInfoFragment.newInstance();
        addFragment(R.id.id_container_fragment,fragment);
    }
    
    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.id_container_title);
        titleBarView.setBackIcon(this,true);
        titleBarView.setTitle("个人中心");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called here, so only the fragment receives the result; the
        // fragment is set in onCreate, before any result can arrive.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
