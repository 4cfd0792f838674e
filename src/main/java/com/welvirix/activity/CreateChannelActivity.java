/*
 * Screen for creating a cloud channel from a name field and a profile field. If the intent carries
 * "modify" set to 1, it shows the modify title instead and fills both fields from a Channel in the
 * "ChannelBundle" extra. In both modes, the confirm button checks that the profile is not empty
 * and shows a loading dialog that can't be cancelled. It then calls createChannel on the cloud
 * controller. A result code of 1 returns RESULT_OK and closes the screen; any other code is shown
 * as a cloud error.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.foreamcloud.R;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.Channel;

public class CreateChannelActivity extends BaseActivity {
    private Intent              mIntent;
    private ViewGroup           rl_main_container;
    private ViewGroup           ll_main;
    private ViewGroup           rl_title_container;
    private TitleBar            mTitleBar;
    private TextView            tv_confirm;
    private EditText            et_title, et_content;
    private Channel             mChannel; 
    /**
     * Read from the "modify" extra: 1 selects the modify title and prefilled fields; -1 (default
     * or missing) and any other value select the create title.
     */
    private int                 type = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   
        mIntent = getIntent();
        
        View view = LayoutInflater.from(this).inflate(com.perfectmemory.video.R.layout.activity_createchannel, null);
        this.setContentView(view);
        
        rl_title_container = this.findViewById(com.perfectmemory.video.R.id.rl_title_container);
        ll_main = this.findViewById(com.perfectmemory.video.R.id.ll_main);
        tv_confirm = this.findViewById(com.perfectmemory.video.R.id.tv_confirm);
        et_title = this.findViewById(com.perfectmemory.video.R.id.et_name);
        et_content = this.findViewById(com.perfectmemory.video.R.id.et_profile);
        
        
        mTitleBar = new TitleBar(this);
        // Any exception while reading the extras falls back to the create title. For example, a
        // bundle without a "Channel" entry leaves mChannel null, getTitle throws, and the catch
        // sets the create title; any text already filled stays.
        try {
            if(mIntent != null) {
                type = mIntent.getIntExtra("modify", -1);
                if(type == 1) {
                    mTitleBar.setTitle(com.perfectmemory.video.R.string.modify_channel, false);
                    if(mIntent.getBundleExtra("ChannelBundle") != null) {
                        // The Channel is read from the bundle under the key "Channel"; if
                        // "ChannelBundle" is absent, both fields stay empty.
                        mChannel = (Channel) mIntent.getBundleExtra("ChannelBundle").get("Channel");
                        et_title.setText(mChannel.getTitle());
                        et_content.setText(mChannel.getContent());
                    }
                } else {
                    mTitleBar.setTitle(com.perfectmemory.video.R.string.create_channel, false);
                }
            }  else {
                mTitleBar.setTitle(com.perfectmemory.video.R.string.create_channel, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTitleBar.setTitle(com.perfectmemory.video.R.string.create_channel, false);
            }
        
        
        // The title is set before the bar is attached to its container.
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
        mTitleBar.setTitleBarRunner(runner);
        // Passing 0 as the resource leaves no icon on the right.
        mTitleBar.setRightIconRes(0);
        

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the profile field is checked; an empty name is still sent as an empty
                // title.
                if(TextUtils.isEmpty(et_content.getText())) {
                    Toast.makeText(CreateChannelActivity.this, com.perfectmemory.video.R.string.not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(CreateChannelActivity.this.getActivity(), com.perfectmemory.video.R.string.loading);
                    loadingDlg.show();
                    // Not cancelable, so the dialog stays until the request's callback dismisses
                    // it.
                    loadingDlg.setCancelable(false);
                        // The typed name is sent as the title. Both texts are joined with ""
                        // to turn the Editable into a String.
                        WelvirixApp.getInstance().getCloudController().createChannel(et_title.getText()+"",et_content.getText()+"", new CloudController.OnCreateChannelListener() {

                            @Override
                            public void onCreateChannel(int resultCode,
                                                        int channel_id,
                                                        int post_id) {
                                // Dismissed first, so the dialog goes away on both success and
                                // error.
                                loadingDlg.dismiss();
                                // 1 means success, and the caller sees an OK result.
                                if (resultCode == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                    Toast.makeText(CreateChannelActivity.this.getActivity(), com.perfectmemory.video.R.string.success, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any code other than 1 is shown as an error dialog; the
                                    // screen stays open with the typed text so the user can retry.
                                    AlertDialogHelper.showCloudError(CreateChannelActivity.this.getActivity(), resultCode);
                                }

                            }
                        });
                    }
                }
        });
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View btn, int btnid) {
            switch (btnid) {
                case 0:
                    // Button id 0 closes with the slide-out animation and sets no result.
                    finish();
                    CreateChannelActivity.this.overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
                    break;
                default:
                    break;
            }
        }
    };
}
