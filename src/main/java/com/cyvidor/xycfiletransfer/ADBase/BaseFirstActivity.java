/*
 * Runs the first-launch flow. showTip reads a stored first-tip flag; while it is true a
 * non-cancelable agreement dialog is shown whose links open service and privacy pages in
 * BaseWebViewBackActivity, whose cancel closes this screen and whose confirm, once the checkbox is
 * ticked, clears the flag and continues. Either way MyApp.startInit runs before first00, which
 * asks ADSDK to show an ad and on any result opens FileMainBackActivity and finishes.
 */
package com.cyvidor.xycfiletransfer.ADBase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseView.BaseWebViewBackActivity;
import com.cyvidor.xycfiletransfer.BaseView.FileMainBackActivity;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.DataUtil;
import com.cyvidor.xycfiletransfer.Util.LayoutDialogUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class BaseFirstActivity extends Activity {

    private static final String TAG = "SplashActivity00";


    /**
     * Shared by both link handlers and overwritten on each click.
     */
    private Intent mIntent;
    /**
     * Kept so a second showTip call can dismiss the dialog it showed before.
     */
    private Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态


        setContentView(R.layout.activity_base_splash);

        showTip();


    }



    private void showTip(){

        // True means the agreement has not been accepted yet; only the confirm handler below sets
        // it to false.
        boolean mTip = DataUtil.getFisrtTip(this);

        if(mTip){

            if(mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDailog(this,R.layout.dialog_xy_agreement);
            // Without cancel, back or an outside tap can't close the dialog, so the user must pick
            // cancel or confirm.
            mDialog.setCancelable(false);


            // These lookups assume the dialog layout contains every id; a missing one gives null
            // and the later setText or setOnClickListener throws.
            TextView idContent = mDialog.findViewById(R.id.id_content);
            TextView tvServer = mDialog.findViewById(R.id.tv_server);
            TextView tvPrivate = mDialog.findViewById(R.id.tv_private);
            TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
            TextView tvSure = mDialog.findViewById(R.id.tv_sure);
            final CheckBox idCheckbox = mDialog.findViewById(R.id.id_checkbox);


            idContent.setText("感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。");

            tvServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(BaseFirstActivity.this,BaseWebViewBackActivity.class);
                    mIntent.putExtra("title","《服务协议》");
                    // A version string starting with "VV", say "VV2", selects /serverv.html; any
                    // other selects /server.html. The privacy link below makes the same choice.
                    if(ADSDK.nowCheckVersion.startsWith("VV")){
                        mIntent.putExtra("url",ADSDK.HOST+"/serverv.html");
                    }else{
                        mIntent.putExtra("url",ADSDK.HOST+"/server.html");
                    }


                    startActivity(mIntent);
                }
            });
            tvPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mIntent = new Intent(BaseFirstActivity.this,BaseWebViewBackActivity.class);
                    mIntent.putExtra("title","《隐私政策》");
                    if(ADSDK.nowCheckVersion.startsWith("VV")){
                        mIntent.putExtra("url",ADSDK.HOST+"/privatev.html");
                    }else{
                        mIntent.putExtra("url",ADSDK.HOST+"/private.html");
                    }

                    startActivity(mIntent);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the flag untouched, so the dialog comes back on the next
                    // launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unticked box keeps the dialog open and only shows an error.
                    if(!idCheckbox.isChecked()){
                        ToastUtil.err("请先勾选同意按钮才可继续！");
                        return;
                    }

                    // The flag is saved before init and the ad, so acceptance persists even if a
                    // later step does not complete.
                    DataUtil.setFisrtTip(BaseFirstActivity.this,false);
                    MyApp.getInstance().startInit();
                    mDialog.dismiss();



                    first00();
                }
            });

        }else{

            MyApp.getInstance().startInit();

            first00();
        }
    }




    private void first00(){

        // The listener ignores isOk, so success and failure of the ad both lead to the main
        // screen.
        ADSDK.getInstance().showAD(BaseFirstActivity.this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean isOk) {
                jumMain();
            }
        });


    }

    private void jumMain(){

        startActivity(new Intent(BaseFirstActivity.this,FileMainBackActivity.class));
        // Finishing after the start removes this screen from the back stack.
        finish();
    }


    /**
     * 禁用返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) ||(keyCode == KeyEvent.KEYCODE_HOME)) {
            // Returning true consumes the key, so back can't leave this screen during the dialog
            // or the ad.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
